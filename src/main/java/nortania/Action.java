package nortania;

/**
 * A user command, run by a key binding or a menu item.
 */
public abstract class Action {

  protected abstract void perform();

  public final void run() {
    perform();
  }

}
