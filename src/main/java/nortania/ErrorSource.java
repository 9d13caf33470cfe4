package nortania;

import org.eclipse.swt.widgets.Control;

/**
 * A field that can carry an input error.
 */
public interface ErrorSource {

  Control getErrorControl();

  /** Called once the field's error has been brought to the user's attention. */
  void notifyShown();

}
