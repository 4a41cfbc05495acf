/*
 * Prompts for an entry code in a dialog that also shows the device MAC and, when one is given, the
 * IP address. The caller supplies a Callback: onConfirm receives the typed code when the confirm
 * button is pressed with non-empty input, and onCancel runs when the dialog is cancelled or the
 * back key is pressed. The dialog does not dismiss itself on confirm, so the caller decides when
 * to close it. Views are wired in onCreate, so the view fields are only set once the dialog has
 * been created.
 */
package app.playback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

public final class EntryCodeDialog extends Dialog {
    private String text;
    private final String mac;
    private final String ip;
    private final Callback callback;
    private Button confirmView;
    private TextView titleView;
    private TextView informationView;
    private TextView macView;
    private TextView ipView;
    private EditText entryCodeInput;

    public EntryCodeDialog(Context context, String text, String mac, String ip, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        this.text = text;
        this.mac = mac;
        this.ip = ip;
    }

    public interface Callback {
        public void onCancel();

        public void onConfirm(String text);
    }

    //重写父类的方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrycode_input);
        // Cancelable, so the back key cancels the dialog through the overridden cancel() and so
        // reaches the callback.
        setCancelable(true);
        setupViews();
    }
    //自定义的程序方法

    /**
     * setupViews:(初始化各个控件的方法)
     */
    private void setupViews() {
        //确定
        confirmView = (Button) findViewById(R.id.diag_confirm);
        //标题
        titleView = (TextView) findViewById(R.id.diag_input_title);
        titleView.setText(R.string.tips);

        //信息
        informationView = (TextView) findViewById(R.id.diag_information);

        entryCodeInput = (EditText) findViewById(R.id.input_entrycode);
        macView = (TextView) findViewById(R.id.mac);
        macView.setText("MAC:" + mac);
        ipView = (TextView) findViewById(R.id.ip);
        // A null or empty IP hides the whole row; its text is still set but never shown.
        if (TextUtils.isEmpty(ip)) {
            ipView.setVisibility(View.GONE);
        }
        ipView.setText("IP:" + ip);

        entryCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks the input method service for the soft keyboard whenever the code field
                    // gains focus, for example when it is reached with the D-pad.
                    InputMethodManager imm0 = (InputMethodManager) MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm0.showSoftInput(entryCodeInput, 0);
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entryCode = entryCodeInput.getText().toString();
                // Empty input is ignored silently: no callback runs, no message is shown and the
                // dialog stays open.
                if (!(TextUtils.isEmpty(entryCode))) {
                    callback.onConfirm(entryCode);
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // super.cancel() runs first, so the dialog has already been asked to close when onCancel
        // fires.
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling and the cancel notification, the whole app is closed
        // through the application instance, so Back here never just returns to the previous
        // screen.
        super.onBackPressed();
        if (callback != null) {
            callback.onCancel();
        }
        MyApp.getInstance().exitApp();
    }
}
