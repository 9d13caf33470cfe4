/*
 * Shows a SyncException to the user after checking that it runs on the UI thread. It first
 * prepares focus on the control tied to the exception's target, then opens a message box on the
 * main shell with the message, the detail and the listener.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

import com.syntevo.dock.gui.ControlFocus;
import com.syntevo.dock.gui.UiThread;

public final class ErrorDisplayer {

    public static void showError(SyncException exc, MessageListener controller) {
        Control control;
        Object target;
        UiThread.checkThread();
        target = exc.getTarget();
        // An ErrorSource that is also a ControlHolder supplies its own control, and any other
        // source supplies its error control. Either way the source is then told the error was
        // shown.
        if (target instanceof ErrorSource) {
            ErrorSource field = (ErrorSource) target;
            if (field instanceof ControlHolder) {
                control = ((ControlHolder) field).getControl();
            } else {
                control = field.getErrorControl();
            }

            ControlFocus.prepare(control);
            field.notifyShown();

            showMessage(exc.getMessage(), exc.getDetail(), controller);

        } else if (target instanceof Control) {
            control = (Control) target;
            ControlFocus.prepare(control);
            control.setFocus();

            showMessage(exc.getMessage(), exc.getDetail(), controller);
        } else {
            showMessage(exc.getMessage(), exc.getDetail(), controller);
        }

    }

    private static void showMessage(String msg, String detail, MessageListener controller) {
        if (msg == null) {
            return;
        }
        MessageBoxes.show(AppContext.getMainShell(), msg, detail, false, controller);

    }
}
