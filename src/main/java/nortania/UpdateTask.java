package nortania;

import java.io.File;

/**
 * One entry of an update archive, to be written under the installation directory.
 */
public final class UpdateTask {

  private final String name;
  private final boolean directory;
  private final InputStreamSupplier content;
  private final File installationDirectory;

  public UpdateTask( String name, boolean directory, InputStreamSupplier content,
                     File installationDirectory ) {
    this.name = name;
    this.directory = directory;
    this.content = content;
    this.installationDirectory = installationDirectory;
  }

  /** The entry's path inside the archive, with '/' separators. */
  public String getName() {
    return name;
  }

  public boolean isDirectory() {
    return directory;
  }

  public InputStreamSupplier getContent() {
    return content;
  }

  public File getInstallationDirectory() {
    return installationDirectory;
  }

}
