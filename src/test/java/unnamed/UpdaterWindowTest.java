/*
 * Tests UpdaterWindow.run, which is given an archive path and an installation directory. The
 * prepare method points user.home at a temporary directory, initializes VmOptions and ProductInfo,
 * and writes a zip holding a script, a replacement for lib/a.txt and an empty directory entry. The
 * tests then check a full extraction, a refusal when an argument is missing or the lock is held,
 * and a run stopped by an I/O error.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nortania.AppLockFile;
import nortania.ProductInfo;
import nortania.Settings;
import nortania.VmOptions;

class UpdaterWindowTest {

  @TempDir
  Path home;

  @TempDir
  Path installation;

  private Path archive;

  @BeforeEach
  void prepare() throws IOException {
    // This places the settings and the lock file under the temporary home, which the last test
    // checks at .nortania/app.lock.
    System.setProperty( "user.home", home.toString() );
    VmOptions.initialize( "nortania" );
    ProductInfo.initialize( "NortaNia", "NortaNia", "support@vendor.example", "sales@vendor.example", "vendor", "vendor" );
    archive = home.resolve( "update.zip" );
    try( ZipOutputStream zip = new ZipOutputStream( Files.newOutputStream( archive ) ) ) {
      zip.putNextEntry( new ZipEntry( "bin/run.sh" ) );
      zip.write( "echo run\n".getBytes( StandardCharsets.UTF_8 ) );
      zip.putNextEntry( new ZipEntry( "lib/a.txt" ) );
      zip.write( "new".getBytes( StandardCharsets.UTF_8 ) );
      zip.putNextEntry( new ZipEntry( "lib/empty/" ) );
    }
    Files.createDirectories( installation.resolve( "lib" ) );
    // The old text is longer than "new", so an overwrite that did not truncate would leave extra
    // text behind and fail the check.
    Files.writeString( installation.resolve( "lib/a.txt" ), "older and longer" );
  }

  private void runUpdater( String... args ) {
    // Each run uses a new UpdaterWindow built from the shared application context.
    new UpdaterWindow( Settings.getApplicationContext() ).run( args );
  }

  @Test
  void writesEveryEntryOverTheOlderFiles() throws IOException {
    runUpdater( archive.toString(), installation.toString() );
    assertEquals( "echo run\n", Files.readString( installation.resolve( "bin/run.sh" ) ) );
    assertEquals( "new", Files.readString( installation.resolve( "lib/a.txt" ) ) );
    assertTrue( Files.isDirectory( installation.resolve( "lib/empty" ) ) );
  }

  @Test
  void writesNothingWithoutArgumentsOrWhileNortaNiaRuns() throws IOException {
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // stderr is captured to read the usage message and is restored in finally even if the run
    // throws.
    System.setErr( new PrintStream( captured, true ) );
    try {
      runUpdater( archive.toString() );
    }
    finally {
      System.setErr( err );
    }
    assertTrue( captured.toString().startsWith( "Usage: " ) );

    // Holding the lock here stands in for a running instance during the run below.
    AppLockFile running = Settings.getApplicationContext().createAppLockFile();
    assertTrue( running.lock( true ) );
    nortania.SwtSupport.pressEnterLater();
    runUpdater( archive.toString(), installation.toString() );
    running.unlock();
    // The missing bin directory shows that no entry was written.
    assertFalse( Files.exists( installation.resolve( "bin" ) ) );
    assertEquals( "older and longer", Files.readString( installation.resolve( "lib/a.txt" ) ) );
  }

  @Test
  void anIoErrorEndsTheRunAndReleasesTheLock() throws IOException {
    // A directory at the path of the first entry makes writing it fail, so lib/a.txt keeps its old
    // text.
    Files.createDirectories( installation.resolve( "bin/run.sh" ) );
    nortania.SwtSupport.pressEnterLater();
    runUpdater( archive.toString(), installation.toString() );
    assertEquals( "older and longer", Files.readString( installation.resolve( "lib/a.txt" ) ) );
    assertFalse( Files.exists( home.resolve( ".nortania/app.lock" ) ) );
  }

}
