/*
 * Pays the activity's current order with a number typed on a card or phone form. submit checks the
 * input and the order, then postPayment sends the pay request to a random server from the shared
 * MyApp list and moves to another server after each failure. The answer either hands a code to
 * ShowCodeFragment through its static field or opens a checkout page whose result may submit the
 * order. getPayType and getInputHint are what subclasses such as TodayPayInputFragment override.
 */
package app.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;
import com.albevex.cloudtvpro.tv.bean.TodayPayBean;

import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import log.Logger;
import okhttp3.Request;

/**
 * Local card payment (592130): the number entered is sent with the current order (header pay,
 * pay_type from getPayType()). The answer (TodayPayBean) gives a code to scan, shown by
 * ShowCodeFragment, or a checkout page, opened in WebView2Activity.
 */
public class CardPayFragment extends BaseFragment {

    TextView tipsText;
    EditText numberInput;

    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_activation_input_code;
    }

    /**
     * Sent as pay_type. TodayPayInputFragment returns "todaypay" here.
     */
    protected String getPayType() {
        return "card";
    }

    /**
     * Serves as the tip text, the field hint and part of the empty-input toast, so one override
     * renames all three.
     */
    protected String getInputHint() {
        return "Card number";
    }

    @Override
    public void initView() {
        tipsText = contentView.findViewById(R.id.code_tv_tips);
        tipsText.setText(getInputHint());
        numberInput = contentView.findViewById(R.id.input_code);
        numberInput.setHint(getInputHint());
        contentView.findViewById(R.id.input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onResume() {
        numberInput.requestFocus();
        super.onResume();
    }

    /**
     * The input is trimmed, so spaces alone count as empty. Without an order_sign nothing is sent,
     * since the request carries it as order_sign.
     */
    private void submit() {
        String number = numberInput.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastHelper.showToastSafe("Please fill in the " + getInputHint());
            return;
        }
        RenewalAccountOnlineBean order = ((SelectPayActivity) getActivity()).getAccountOnlineBean();
        if (order == null || TextUtils.isEmpty(order.getData().getOrder_sign())) {
            ToastHelper.showToastSafe(R.string.FailedInformation);
            return;
        }
        showLoading(true);
        postPayment(order.getData().getOrder_sign(), number);
    }

    private void postPayment(final String orderSign, final String number) {
        // Only number goes through JSONObject.quote, which adds its quotes and escapes it. The
        // other values are placed between literal quotes as they are.
        String json = "{\"header\":\"pay\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"order_sign\":\"" + orderSign
                + "\",\"pay_type\":\"" + getPayType()
                + "\",\"number\":" + org.json.JSONObject.quote(number)
                + ",\"clientName\":\"" + MyApp.getInstance().getServerName() + "\"}}";
        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(json), serverUrl, new HttpManager.ResultCallback<TodayPayBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failed server is dropped from the list that all callers share. While any
                // server remains, the same order and number are sent again to a random one, so
                // loading stays on until a reply comes or the list is empty.
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    postPayment(orderSign, number);
                    return;
                }
                showLoading(false);
                ToastHelper.showToastSafe(R.string.PayError);
            }

            @Override
            public void onSuccess(TodayPayBean response) {
                // Loading is hidden before the activity check, so it also goes off after the
                // screen was left.
                showLoading(false);
                if (getActivity() == null) return;
                // Anything but error "success" with data shows the server's error text as the
                // toast.
                if (!"success".equals(response.getError()) || response.getData() == null) {
                    ToastHelper.showToastSafe(response.getError());
                } else if (!TextUtils.isEmpty(response.getData().getQrCodeString())) {
                    // ShowCodeFragment reads this static field when it is shown, so it must be set
                    // before showFragment.
                    ShowCodeFragment.code = response.getData().getQrCodeString();
                    ((SelectPayActivity) getActivity()).showFragment(592131);
                } else if (!TextUtils.isEmpty(response.getData().getCheckoutUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("Weburl", response.getData().getCheckoutUrl());
                    intent.putExtra("order_sign", orderSign);
                    intent.setClass(getContext(), WebView2Activity.class);
                    // onActivityResult matches request code 2119 to read the page's result.
                    startActivityForResult(intent, 2119);
                } else {
                    ToastHelper.showToastSafe(R.string.PayError);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2119 && data != null) {
            String result = data.getStringExtra("WebViewResult");
            if (result != null) {
                Logger.debug("WebViewResult - " + result);
                // Only these two exact texts count as paid and submit the order. Any returned
                // text, paid or not, is toasted.
                if ("result:payment successful".equals(result) || "result:The current order has been paid successfully".equals(result)) {
                    ((SelectPayActivity) getActivity()).submitOrder();
                }
                ToastHelper.showToastSafe(result);
            }
        }
    }
}
