package nortania;

import java.io.File;

/**
 * What the programs share: the settings directory, and the lock file in it.
 */
public final class ApplicationContext {

  private final File settingsDirectory;

  ApplicationContext( File settingsDirectory ) {
    this.settingsDirectory = settingsDirectory;
  }

  /**
   * The lock that NortaNia holds while it runs, and the updater while it writes.
   */
  public AppLockFile createAppLockFile() {
    return new AppLockFile( new File( settingsDirectory, "app.lock" ) );
  }

}
