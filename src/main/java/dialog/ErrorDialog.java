package dialog;

import android.content.Context;

/**
 * Shows an error message with OK and Cancel; the listener decides what each does.
 */
public class ErrorDialog extends ConfirmDialog {

    public ErrorDialog(Context context, Listener listener) {
        super(context, 0, listener);
    }

    public void setMessage(String message) {
        showText(message);
    }

    public interface Listener extends ConfirmListener {
    }
}
