/*
 * Checks that a lock file admits a single holder. A second AppLockFile on the same path fails
 * until the first unlocks, which deletes the file, and a process that exits without unlocking also
 * leaves no file. The applock property can skip the check, but only for callers passing true.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppLockFileTest {

  @TempDir
  Path directory;

  @AfterEach
  void clearOverride() {
    // Clears the override so it cannot reach other tests.
    System.clearProperty( "applock" );
  }

  @Test
  void holdsTheFileAgainstASecondHolderUntilUnlocked() {
    File file = directory.resolve( "app.lock" ).toFile();
    AppLockFile first = new AppLockFile( file );
    AppLockFile second = new AppLockFile( file );
    assertTrue( first.lock( true ) );
    assertTrue( file.exists() );
    assertFalse( second.lock( true ) );
    assertTrue( file.exists() );

    assertTrue( first.unlock() );
    assertFalse( file.exists() );
    assertTrue( second.lock( true ) );
    second.unlock();
  }

  /** Run in a second JVM: locks the file and exits without unlocking it. */
  public static void main( String[] args ) {
    System.out.print( new AppLockFile( new File( args[ 0 ] ) ).lock( true ) );
  }

  @Test
  void theShutdownHookReleasesTheLockOfAnotherProcess() throws Exception {
    File file = directory.resolve( "app.lock" ).toFile();
    // A child JVM on the same class path runs main above, which locks and exits without unlocking.
    Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
                                          System.getProperty( "java.class.path" ),
                                          AppLockFileTest.class.getName(), file.getPath() ).start();
    assertEquals( "true", new String( process.getInputStream().readAllBytes() ) );
    assertEquals( 0, process.waitFor() );
    // The file is gone after the child exits, so its shutdown hook released the lock.
    assertFalse( file.exists() );
  }

  @Test
  void applockFalseSkipsTheLockWhenHonoured() {
    File file = directory.resolve( "app.lock" ).toFile();
    AppLockFile holder = new AppLockFile( file );
    assertTrue( holder.lock( true ) );
    System.setProperty( "applock", "false" );
    // With applock set to false, lock(true) succeeds despite the holder, while lock(false) still
    // fails.
    assertTrue( new AppLockFile( file ).lock( true ) );
    assertFalse( new AppLockFile( file ).lock( false ) );
    holder.unlock();
  }

}
