/*
 * Runs the same signed payment flow as CardInputFragment on the same layout, but in initView it
 * hides the EditText_ly and checkboxly groups. Focus starts at the first name, and onClick does
 * not check the card number, expiry or CVC. Those values are still read and passed to
 * submitPayment, but the request body carries no card number, CVV or expiry fields. The rest
 * matches: onClick reuses an order sign younger than 27 minutes or fetches a new one through
 * RenewalRequester, submitPayment signs and posts with server failover, and WebView2Activity
 * results return through onActivityResult under code 2119.
 */
package app.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.common.ToastHelper;
import app.common.CryptoUtil;
import app.api.RenewalRequester;
import log.Logger;
import concurrent.BaseFragment;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.AtomxPayBean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import okhttp3.Request;

import top.teltalio.jhelper.enigma.a_2;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

/**
 * Must be hosted by SelectPayActivity, since the click handler, the callbacks and onActivityResult
 * cast getActivity() to it.
 */
public class CompactCardInputFragment extends BaseFragment implements View.OnClickListener {

    EditText cardNumberInput, monthInput, yearInput, firstNameInput, lastNameInput, cvcInput, emailInput, phoneInput, provinceInput, cityInput, postCodeInput, addressInput;
    ProgressBar progressBar;
    Button submitButton;
    TextView countryCodeView;
    Spinner countrySpinner;
    /**
     * Both layout groups are found only to be set GONE in initView.
     */
    RelativeLayout editTextLayout;
    LinearLayout checkboxLayout;
    /**
     * Indexes country_Name, country_code and country_ together; it starts at 0 until the spinner
     * reports a selection.
     */
    int selectedCountryIndex = 0;
    /**
     * Millis of the last renewal; at 0 the first submit always fetches a new order.
     */
    long lastOrderTime = 0;
    /**
     * When checked, the four address fields are hidden and the address is not required.
     */
    CheckBox addressCheckBox;
    public static boolean isValidEmail(String email) {

        email = email.trim();
        if (TextUtils.isEmpty(email)){
            return false;
        }
        String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    // 转义用户输入，防止破坏 JSON 结构
    private static String escapeJson(String value) {
        // quote escapes and wraps in double quotes, and the substring removes just those two outer
        // quotes; for example, a\b becomes a\\b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Focus starts at the first name rather than the card number.
        firstNameInput.requestFocus();
        super.onResume();
    }

    @Override
    public void initView() {

        cardNumberInput = (EditText) rootView.findViewById(R.id.Card_number);
        // D-pad down on the card number moves focus to the month field and consumes the key; other
        // keys are left to the field.
        cardNumberInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
                    monthInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        editTextLayout = (RelativeLayout) rootView.findViewById(R.id.EditText_ly);
        // Hidden right after lookup, and nothing in this class shows it again.
        editTextLayout.setVisibility(View.GONE);
        checkboxLayout  = (LinearLayout) rootView.findViewById(R.id.checkboxly);
        checkboxLayout.setVisibility(View.GONE);
        monthInput = (EditText) rootView.findViewById(R.id.MM);
        yearInput = (EditText) rootView.findViewById(R.id.YY);
        cvcInput = (EditText) rootView.findViewById(R.id.CVC);
        firstNameInput = (EditText) rootView.findViewById(R.id.CardholderName);
        firstNameInput.setHint(getResources().getString(R.string.FirstName));
        lastNameInput = (EditText) rootView.findViewById(R.id.CardLastName);
        lastNameInput.setVisibility(View.VISIBLE);
        emailInput = (EditText) rootView.findViewById(R.id.Email);
        countryCodeView = (TextView) rootView.findViewById(R.id.Country_code);
        phoneInput = (EditText) rootView.findViewById(R.id.Phone);
        addressCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        provinceInput = (EditText) rootView.findViewById(R.id.Province);
        cityInput = (EditText) rootView.findViewById(R.id.Town);
        postCodeInput = (EditText) rootView.findViewById(R.id.postCode);
        addressInput = (EditText) rootView.findViewById(R.id.address);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner);
        // Toggles visibility of province, city, post code and address, and the address requirement
        // in onClick follows the same flag.
        addressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                provinceInput.setVisibility(b ? View.GONE : View.VISIBLE);
                cityInput.setVisibility(b ? View.GONE : View.VISIBLE);
                postCodeInput.setVisibility(b ? View.GONE : View.VISIBLE);
                addressInput.setVisibility(b ? View.GONE : View.VISIBLE);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_load_date);
        submitButton = (Button) rootView.findViewById(R.id.input_ok);
        submitButton.setOnClickListener(this);

        // Items come from country_Name; the dial code and sent country are read from the other two
        // arrays at the chosen position.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(MyApp.getInstance(), R.layout.element_spinner_tv, getResources().getStringArray(R.array.country_Name));
        countrySpinner.setAdapter(adapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, choosing position 2 whose code is 1 shows "+1" next to the phone
                // field.
                selectedCountryIndex = i;
                countryCodeView.setText("+" + getResources().getIntArray(R.array.country_code)[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        countrySpinner.getSelectedItem();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_visa_input;
    }

    @Override
    public void initData() {

    }

    /**
     * Clears the order timestamp and the in-flight flag, so the next submit renews the order and
     * is not blocked.
     */
    @Override
    public void resetState() {
        super.resetState();
        lastOrderTime = 0;
        submitting = false;
    }

    /**
     * Volatile in-flight flag written from HTTP callbacks; while set, submitPayment only shows
     * "please wait".
     */
    volatile boolean submitting = false;

    /**
     * Sends one payment attempt for orderNum; user fields are escaped, and orderNum, user id and
     * sign go in unchanged. cardNumber, cvc, year and month are only forwarded on retry.
     */
    public void submitPayment(String orderNum, String cardNumber, String cvc, String year, String month,
                              String firstName, String lastName, String email, String phone, String address,
                              String postCode, String state, String city, String country) {

        // onError clears the flag before retrying, so its recursive call passes this guard.
        if (submitting) {
            ToastHelper.showToastSafe("please wait");
            return;
        }
        submitting = true;

        // Step 1: 获取当前时间戳（秒级）
        long timestampInSeconds = System.currentTimeMillis() / 1000;

        // Step 2: 生成签名密钥
        String str = "YOUR_SIGN_SALT" + MyApp.getInstance().getOrCreateUserId();
        // Key derivation: the first 16 characters of a_2.h over the salt plus user id; substring
        // throws on a shorter result.
        String sm3Key = a_2.h(str).substring(0, 16);  // 前16位作为密钥

        // Step 3: 构建待加密的数据
        String textToEncrypt = timestampInSeconds + orderNum;

        // Step 4: 加密生成签名
        String iv = "YOUR_SIGN_IV_KEY";
        // The signed text is the seconds timestamp then orderNum, for example 1234 and A9 giving
        // 1234A9; that timestamp is repeated in the body.
        String sign = CryptoUtil.encryptToHex(textToEncrypt, sm3Key, iv);

        // Step 5: 构建 JSON 请求体
        String json = "{" +
                "\"header\":\"paywookPay\"," +
                "\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\"," +
                "\"data\":{" +
                "\"orderNum\":\"" + orderNum + "\"," +
                "\"grEmail\":\"" + escapeJson(email) + "\"," +
                "\"cardPhone\":\"" + escapeJson(phone) + "\"," +
                "\"timestamp\":\"" + timestampInSeconds + "\"," +
                "\"cardCountry\":\"" + escapeJson(country) + "\"," +
                "\"cardState\":\"" + escapeJson(state) + "\"," +
                "\"cardAddress\":\"" + escapeJson(address) + "\"," +
                "\"cardCity\":\"" + escapeJson(city) + "\"," +
                "\"cardZipCode\":\"" + escapeJson(postCode) + "\"," +
                "\"cardFirstName\":\"" + escapeJson(firstName) + "\"," +
                "\"cardLastName\":\"" + escapeJson(lastName) + "\"," +
                "\"sign\":\"" + sign + "\"" +
                "}" +
                "}";

        // One server per attempt; a failure removes it from MyApp.serverUrls.
        String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(json), serverUrl, new HttpManager.ResultCallback<AtomxPayBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Each failure removes one server and retries with identical arguments and a new
                // signature while servers remain; after the last one fails, PayError is shown and
                // the form re-enabled.
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    submitting = false;
                    submitPayment(orderNum, cardNumber, cvc, year, month, firstName, lastName,
                            email, phone, address, postCode, state, city,country);
                } else {
                    submitting = false;
                    ToastHelper.showToastSafe(R.string.PayError);
                    submitToggle(false);
                }
            }

            @Override
            public void onSuccess(AtomxPayBean bean) {
                // The form is re-enabled for every reply before its status is examined.
                submitToggle(false);
                // "success" opens a page or finishes the order, "Duplicate order number" clears
                // the stored order, and other texts are shown directly.
                if (bean != null && bean.getError() != null) {
                    if (bean.getError().equals("success")) {
                        // URL wins over content; either way WebView2Activity starts under code
                        // 2119.
                        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getUrl())) {
                            if (getActivity() == null) return;
                            Intent intent = new Intent();
                            intent.putExtra("Weburl", bean.getData().getUrl());
                            Logger.log("Weburl - " + bean.getData().getUrl());
                            intent.setClass(getContext(), WebView2Activity.class);
                            startActivityForResult(intent, 2119);
                        } else if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getContent())) {
                            if (getActivity() == null) return;
                            Intent intent = new Intent();
                            intent.putExtra("WebBase64Content", bean.getData().getContent());
                            intent.setClass(getContext(), WebView2Activity.class);
                            startActivityForResult(intent, 2119);
                        } else {
                            // success
                            ToastHelper.showToastSafe("Payment Successful");
                            // With no page to open, the order is finished immediately.
                            if (getActivity() != null) ((SelectPayActivity) getActivity()).submitOrder();
                        }
                        submitting = false;
                    } else if ("Duplicate order number".equals(bean.getError().trim())) {
                        // Clearing the bean forces the next click to request a new order number.
                        if (getActivity() != null) ((SelectPayActivity) getActivity()).setAccountOnlineBean(null);
                        ToastHelper.showToastSafe("Duplicate order number,Please try again!");
                        submitting = false;
                    } else {
                        ToastHelper.showToastSafe(bean.getError());
                        submitting = false;
                    }
                } else {
                    submitting = false;
                    // A null reply or missing status unchecks the box, revealing the address
                    // fields for manual entry.
                    ToastHelper.showToastSafe("Payment Failed , please manually input your address detail");
                    addressCheckBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_ok) {
            // Fields are trimmed; the checks below stop at the first problem with a toast, before
            // the form is disabled.
            String cardNumber = "" + cardNumberInput.getText().toString().trim();
            String month = "" + monthInput.getText().toString().trim();
            String year = "" + yearInput.getText().toString().trim();
            String firstName = "" + firstNameInput.getText().toString().trim();
            String lastName = "" + lastNameInput.getText().toString().trim();
            String cvc = "" + cvcInput.getText().toString().trim();
            String email = "" + emailInput.getText().toString().trim();
            String phone = "" + phoneInput.getText().toString().trim();
            String address = "" + addressInput.getText().toString().trim();
            String postCode = "" + postCodeInput.getText().toString().trim();
            String state = "" + provinceInput.getText().toString().trim();
            String city = "" + cityInput.getText().toString().trim();

            // Card number, MM, YY and CVC are not validated here, unlike CardInputFragment.
            if (TextUtils.isEmpty(firstName)) {
                ToastHelper.showToastSafe("Please fill in the First Name");
                return;
            }
            if (TextUtils.isEmpty(lastName)) {
                ToastHelper.showToastSafe("Please fill in the Last Name");
                return;
            }
            if (!isValidEmail(email)) {
                ToastHelper.showToastSafe("Please enter a valid email address");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastHelper.showToastSafe("Please fill in the phone number");
                return;
            }
            // The address is required only while the checkbox is off.
            if (!addressCheckBox.isChecked() && TextUtils.isEmpty(address)) {
                ToastHelper.showToastSafe("Please fill in the Address");
                return;
            }
            // The form stays disabled until a callback re-enables it.
            submitToggle(true);
            // Reuse needs a stored bean with a non-empty order sign fetched under 1,620,000 ms
            // ago; for example, at 20 minutes it pays directly, and at 28 it renews.
            if ((((SelectPayActivity) getActivity()).getAccountOnlineBean() != null
                    && !TextUtils.isEmpty(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign()))
                    && System.currentTimeMillis() - lastOrderTime < 1620000) {
                // The phone is prefixed with the dial code and no plus; for example, 1 and 5550
                // give 15550.
                submitPayment(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), cardNumber, cvc, year, month,
                        firstName, lastName, email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + phone,
                        address, postCode, state, city, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
            } else {
                // Fetches a new order for the activity's save type and combo; on success it is
                // stored and lastOrderTime restarts the window.
                new RenewalRequester().requestRenewal(((SelectPayActivity) getActivity()).getSaveType(), ((SelectPayActivity) getActivity()).getCombo(),
                        new RenewalRequester.RenewalCallback() {
                            @Override
                            public void onFailure() {
                                submitToggle(false);
                                ToastHelper.showToastSafe(R.string.FailedInformation);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                submitToggle(false);
                                ToastHelper.showToastSafe(errorMessage);
                            }

                            @Override
                            public void onSuccess(RenewalAccountOnlineBean accountOnlineBean) {
                                // Nothing happens if the activity is gone or the bean is null.
                                if (getActivity() == null) return;
                                if (accountOnlineBean != null) {
                                    // 设置数据
                                    ((SelectPayActivity) getActivity()).setAccountOnlineBean(accountOnlineBean);
                                    lastOrderTime = System.currentTimeMillis();
                                    submitPayment(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), cardNumber, cvc, year, month,
                                            firstName, lastName, email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + phone,
                                            address, postCode, state, city, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the launches in onSuccess; a null data intent throws inside the try and is
        // printed only.
        if (requestCode == 2119) {
            try {
                String stringExtra = data.getStringExtra("WebViewResult");
                if (stringExtra != null) {
                    Logger.log("WebViewResult - " + stringExtra);
                    // Either exact text finishes the order, and any non-null result is then
                    // toasted.
                    if ("result:payment successful".equals(stringExtra) || "result:The current order has been paid successfully".equals(stringExtra)) {
                        ((SelectPayActivity) getActivity()).submitOrder();
                    }
                    ToastHelper.showToastSafe(stringExtra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
