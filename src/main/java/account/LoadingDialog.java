/*
 * Builds the loading dialog from three Builder flags that all default to true. enabled decides
 * whether the progress view shows, cancelable goes to the dialog itself, and cancelOutside takes
 * effect only together with cancelable.
 */
package account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.albevex.cloudtvpro.R;

/**
 * The start screens' loading dialog (a spinner over the screen), made by its Builder.
 */
public class LoadingDialog extends Dialog {

    LoadingDialog(Context context, boolean enabled, boolean cancelable) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.loading_dialog);
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the dialog keeps
        // its size when the spinner is off.
        findViewById(R.id.pb_loading).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        setCancelable(cancelable);
    }

    public static class Builder {
        Context context;
        boolean enabled = true;
        boolean cancelable = true;
        boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the spinner shows. */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside closes it (only while it is cancelable). */
        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context, enabled, cancelable);
            // Touch-outside cancelling is the AND of both flags: setCancelable(false) with the
            // default cancelOutside of true still gives false, so a dialog that cannot be
            // cancelled cannot be closed by an outside touch either.
            dialog.setCanceledOnTouchOutside(cancelable && cancelOutside);
            return dialog;
        }
    }
}
