/*
 * Gives access to the SWT control that an object holds.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

public interface ControlHolder {

  Control getControl();

}
