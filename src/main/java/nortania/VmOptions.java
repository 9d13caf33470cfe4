/*
 * initialize must run first: it stores the directory that getSettingsDirectory returns, which is
 * null before then, and creates it if absent. It then reads the options file as UTF-8 and logs
 * each nonblank line that is not -Dkey=value instead of applying it.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

/**
 * Sets up the settings directory, &lt;user.home&gt;/.&lt;name&gt;, and the VM options that its
 * file &lt;name&gt;.vmoptions holds: each line -Dkey=value becomes a system property.
 */
public final class VmOptions {

  private static final Logger LOG = LogFactory.getLogger( "q.vmoptions" );

  private static File settingsDirectory;

  private VmOptions() {
  }

  public static void initialize( String name ) throws IOException {
    settingsDirectory = new File( System.getProperty( "user.home" ), "." + name );
    Files.createDirectories( settingsDirectory.toPath() );
    File optionsFile = new File( settingsDirectory, name + ".vmoptions" );
    if( !optionsFile.isFile() ) {
      return;
    }
    List lines = Files.readAllLines( optionsFile.toPath(), StandardCharsets.UTF_8 );
    for( Iterator it = lines.iterator(); it.hasNext(); ) {
      String line = ( ( String )it.next() ).trim();
      int equals = line.indexOf( '=' );
      // Only the first '=' splits, so "-Da=b=c" sets a to "b=c". The check equals > 2 rejects an
      // empty key as in "-D=x", and a line with no '=' gives -1 and is logged.
      if( line.startsWith( "-D" ) && equals > 2 ) {
        System.setProperty( line.substring( 2, equals ), line.substring( equals + 1 ) );
      } else if( line.length() > 0 ) {
        LOG.warn( "Ignored VM option " + line );
      }
    }
  }

  public static File getSettingsDirectory() {
    return settingsDirectory;
  }

}
