package nortania;

import org.eclipse.swt.widgets.Shell;

/**
 * The program's main shell, set when the program creates it.
 */
public final class AppContext {

  private static Shell mainShell;

  private AppContext() {
  }

  public static Shell getMainShell() {
    return mainShell;
  }

  public static void setMainShell( Shell shell ) {
    mainShell = shell;
  }

}
