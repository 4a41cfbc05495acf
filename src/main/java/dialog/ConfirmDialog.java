package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

/**
 * Asks the user to confirm restricted content, with OK and Cancel. Either button closes the dialog
 * before the listener is told; the back key counts as Cancel. The dialog is centred in the area
 * right of a left panel offsetX pixels wide (0 centres it on the screen).
 */
public class ConfirmDialog extends Dialog {
    private static final String DEFAULT_MESSAGE = "This content is restricted. Do you want to continue?";
    private final int offsetX;
    private final ConfirmListener listener;
    private String message = DEFAULT_MESSAGE;
    private TextView contentView;

    public ConfirmDialog(Context context, int offsetX, ConfirmListener listener) {
        super(context, R.style.CustomDialog);
        this.offsetX = offsetX;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_info_doublebtn);
        contentView = findViewById(R.id.dialogcontent);
        contentView.setText(message);
        Button ok = findViewById(R.id.dialog_ok);
        Button cancel = findViewById(R.id.dialog_cancel);
        ok.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        setOnCancelListener(d -> listener.onCancel());
        ok.requestFocus();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.x = offsetX / 2;
            window.setAttributes(params);
        }
    }

    /**
     * Replaces the text shown, also while the dialog is open.
     */
    protected void showText(String text) {
        message = text;
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
