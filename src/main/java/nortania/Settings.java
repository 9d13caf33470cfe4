package nortania;

public final class Settings {

  private Settings() {
  }

  /**
   * Holds the settings directory that VmOptions.initialize set up.
   */
  public static ApplicationContext getApplicationContext() {
    return new ApplicationContext( VmOptions.getSettingsDirectory() );
  }

}
