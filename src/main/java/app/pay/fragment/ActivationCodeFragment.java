/*
 * Redeems an activation code typed by the user. The code is checked for length, signed together
 * with a timestamp, wrapped in a JSON request and posted asynchronously to a server chosen by
 * MyApp.randomServerUrl. The build variant decides whether the request also carries the combo from
 * the hosting SelectPayActivity. A failed post removes that server from the shared
 * MyApp.serverUrls list and submits again until the list is empty. A success hands control back to
 * the activity through submitOrder. The lastInput field, cleared on pause and before each retry,
 * stops the same code from being posted twice in a row.
 */
package app.pay.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.ActivateGenreBean;

import app.common.AppState;
import app.common.Prefs;
import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import okhttp3.Request;
import top.teltalio.jhelper.enigma.a_2;

public class ActivationCodeFragment extends BaseFragment
{
    /**
     * Bound in initView and null until it runs; onResume dereferences activationCodeEdit.
     */
    TextView tipsText;
    EditText activationCodeEdit;
    ProgressBar progressBar;
    Button submitButton;

    @Override
    public int getLayoutId()
    {
        return R.layout.ly_sport_frg_activation_input_code;
    }

    /**
     * Last code that got past the repeat check. It starts empty, so submitting an empty field
     * first is silently ignored and never reaches the length check's toast.
     */
    String lastInput="";

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing it lets the same code be sent again after the fragment returns.
        lastInput="";
    }

    @Override
    public void onResume()
    {
        activationCodeEdit.requestFocus();
        super.onResume();
    }



    @Override
    public void initView()
    {
        tipsText = (TextView) rootView.findViewById(R.id.code_tv_tips);

        // Only these two variants replace the layout's default tips text.
        if (AppState.buildVariant == 111 || AppState.buildVariant==151)
        	tipsText.setText("Please visit our website  https://store.example/activation to purchase activation code.We will send activation code to your email in 24 hours.if you did not receive the activation code please send email to support@store.example.");

        activationCodeEdit = (EditText) rootView.findViewById(R.id.input_code);
        submitButton = (Button) rootView.findViewById(R.id.input_ok);
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_load_date);
        activationCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's Next action submits just like the button; returning true marks
                // the action as handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    submitActivationCode();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitActivationCode();
            }
        });
    }

    /**
     * Validates, signs and posts the code. onError also calls it to retry on another server, which
     * is why that path resets lastInput first.
     */
    private void submitActivationCode()
    {
        final String code = activationCodeEdit.getText().toString().trim();
        // Ignore a repeated submit of the same code
        if (lastInput.equals(code))
        {
            return;
        }
        lastInput=code;
        // Codes of six characters or fewer are rejected: "ABC123" (6) fails and "ABC1234" (7)
        // passes. lastInput is already set, so submitting the same short code again shows no
        // second toast until the text changes or the fragment pauses.
        if (TextUtils.isEmpty(code) || code.length() <= 6)
        {
            showLoading(false);
            ToastHelper.showToastSafe(R.string.InputError);
            return;
        }

        // Millisecond timestamp that feeds both the signature input and the request body, so both
        // must use this one value.
        final long timestamp = System.currentTimeMillis();
        String sign = a_2.h(a_2.h(timestamp + "YOUR_SIGN_SALT" + code));
        String json;
        // The cast requires the host to be SelectPayActivity; the combo is sent only in the first
        // request shape.
        String combo= ((SelectPayActivity)getActivity()).getCombo();
        // Variants listed here send the buyComboViaCard header with the combo; every other variant
        // sends renewMacAccount without it.
        switch (AppState.buildVariant) {
            case 113:
            case 114:
            case 115:
            case 116:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 112:
            case 111:
            case 3:
            case 11:
            case 13:
            case 131:
            case 157:
            case 158:
            case 159:
            case 160:
                json = "{\"header\":\"buyComboViaCard\",\"uid\":\""+MyApp.getInstance().getOrCreateUserId()+"\"," +
                        "\"data\":{\"account\":\""+ Prefs.getString(MyApp.getInstance(),"qqqqwwww11","")+"\"," +
                        "\"card_secret\":\""+code+"\",\"timestamp\":\""+timestamp+"\"," +
                        "\"combo\":\""+combo+"\",\"sign\":\""+sign+"\"}}";
                break;
            default:
                json = "{\"header\":\"renewMacAccount\",\"uid\":\""+MyApp.getInstance().getOrCreateUserId()+"\"," +
                    "\"data\":{\"account\":\""+ Prefs.getString(MyApp.getInstance(),"qqqqwwww11","")+"\"," +
                    "\"card_secret\":\""+code+"\",\"timestamp\":\""+timestamp+"\"," +
                    "\"sign\":\""+sign+"\"}}";
                break;
        }



        showLoading(true);
        // Picked again on every attempt and kept in a final copy, so the callback removes exactly
        // the URL that failed.
        String serverUrl = MyApp.getInstance().randomServerUrl();
        final String finalServerUrl = serverUrl;
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(json), serverUrl, new HttpManager.ResultCallback<ActivateGenreBean>()
        {
            @Override
            public void onError(final Request request, final Exception e)
            {
                // Drop the failed server and retry with the remaining ones
                MyApp.serverUrls.remove(finalServerUrl);
                if (!MyApp.serverUrls.isEmpty())
                {
                    // Without this reset, the re-entered call would see the same code in lastInput
                    // and return without posting. The loading indicator stays on across retries.
                    lastInput="";
                    ActivationCodeFragment.this.submitActivationCode();
                    return;
                }

                ToastHelper.showToastSafe(R.string.unknown_error);
                showLoading(false);
            }

            @Override
            public void onSuccess(final ActivateGenreBean response)
            {
                // Success is signalled by the error field holding "success"; any other value is
                // shown to the user as the message.
                if ("success".equals(response.getError())) {
                    // Unless the flag is set, the returned expiry time is stored as a string in
                    // currentMenuId before the order is submitted.
                    if(!AppState.skipExpireUpdate) {
                        MyApp.getInstance().currentMenuId = "" + response.getData().getExpire_time();
                    }
                    ((SelectPayActivity)ActivationCodeFragment.this.getActivity()).submitOrder();
                    showLoading(false);
                } else {
                    ToastHelper.showToastSafe(response.getError());
                    ActivationCodeFragment.this.showLoading(false);
                }
            }
        });

    }

    @Override
    public void initData()
    {

    }
}
