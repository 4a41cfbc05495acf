package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

/**
 * A message with an OK button, and a Cancel button once a cancel listener is set. Callers show it
 * first and then set its content; each setter updates the open dialog. A button without a listener
 * just closes the dialog.
 */
public class TipDialog extends Dialog {
    private String title = "";
    private String message = "";
    private String confirmLabel;
    private String cancelLabel;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean singleButton;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public TipDialog(Context context) {
        super(context, R.style.CustomDialog);
        confirmLabel = context.getString(R.string.confirm);
        cancelLabel = context.getString(R.string.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_info_doublebtn);
        contentView = findViewById(R.id.dialogcontent);
        confirmButton = findViewById(R.id.dialog_ok);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton.setOnClickListener(v -> onButton(confirmListener, v));
        cancelButton.setOnClickListener(v -> onButton(cancelListener, v));
        build();
        confirmButton.requestFocus();
    }

    private void onButton(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        } else {
            dismiss();
        }
    }

    /**
     * The title, when not empty, is shown on its own line above the message.
     */
    public TipDialog setContent(String title, String message) {
        this.title = title;
        this.message = message;
        return build();
    }

    public TipDialog setButtonLabels(String confirm, String cancel) {
        confirmLabel = confirm;
        cancelLabel = cancel;
        return build();
    }

    public TipDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return build();
    }

    public TipDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return build();
    }

    public TipDialog singleButton() {
        singleButton = true;
        return build();
    }

    /**
     * Puts the current settings on the dialog's views, once they exist.
     */
    public TipDialog build() {
        if (contentView != null) {
            contentView.setText(TextUtils.isEmpty(title) ? message : title + "\n" + message);
            confirmButton.setText(confirmLabel);
            cancelButton.setText(cancelLabel);
            cancelButton.setVisibility(cancelListener != null && !singleButton ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
