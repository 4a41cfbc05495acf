/*
 * Collects card and billing details in a form, checks them, and sends a signed payment request for
 * an order sign held by the hosting SelectPayActivity. A click on the submit button validates the
 * fields and then either reuses the activity's current order sign or fetches a new one through
 * RenewalRequester before calling submitUseePay. submitUseePay posts JSON to a server from MyApp
 * and, on a network failure, drops that server and retries. A success either completes the order
 * at once or opens a returned URL in WebView2Activity, whose result comes back through
 * onActivityResult. The fields isPaying and lastOrderTime are shared by these paths and cleared by
 * resetState, and the fragment must be hosted by SelectPayActivity because every path casts
 * getActivity() to it.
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

import app.common.CryptoUtil;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.bean.UseePayBean;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import concurrent.BaseFragment;

import app.api.RenewalRequester;

import okhttp3.Request;

import org.json.JSONObject;

import log.Logger;

import top.teltalio.jhelper.enigma.a_2;

import app.api2.HttpClient;

/**
 * Payment form fragment; it handles its own submit clicks through onClick.
 */
public class UseePayFragment extends BaseFragment implements View.OnClickListener {


    /**
     * View fields are all bound in initView; onResume relies on cardholderNameEdit already being
     * bound.
     */
    EditText cardNumberEdit;
    EditText monthEdit;
    EditText yearEdit;
    EditText cardholderNameEdit;
    EditText cardLastNameEdit;
    EditText cvcEdit;
    EditText emailEdit;
    EditText phoneEdit;
    EditText provinceEdit;
    EditText townEdit;
    EditText postCodeEdit;
    EditText addressEdit;
    ProgressBar progressBar;
    TextView countryCodeText;
    CheckBox agreeCheckBox;
    RelativeLayout editTextLayout;
    LinearLayout checkBoxLayout;
    Button submitButton;
    Spinner countrySpinner;

    /**
     * Spinner position, also used as the index into R.array.country_code and R.array.country_, so
     * those arrays must line up with R.array.country_Name.
     */
    int selectedCountryIndex = 0;
    /**
     * Time in milliseconds when the current order sign was fetched; 0 makes the age check in
     * onClick always ask for a new sign.
     */
    long lastOrderTime = 0;


    public static boolean isValidEmail(String email) {
        email = email.trim();

        if (TextUtils.isEmpty(email)) {
            return false;
        }

        String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        boolean result = email.matches(emailPattern);

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Puts focus on the first-name field each time the fragment resumes.
        this.cardholderNameEdit.requestFocus();
        super.onResume();
    }

    @Override
    public void initView() {
        cardNumberEdit = (EditText) rootView.findViewById(R.id.Card_number);
        // On a D-pad, pressing down in the card number field moves focus to the month field; only
        // ACTION_DOWN is consumed, so the key release and every other key keep their default
        // handling.
        cardNumberEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        monthEdit.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        editTextLayout = (RelativeLayout) rootView.findViewById(R.id.EditText_ly);

        // The RelativeLayout is hidden and the checkbox row shown, so this form is used in its
        // checkbox variant.
        editTextLayout.setVisibility(View.GONE);

        checkBoxLayout = (LinearLayout) rootView.findViewById(R.id.checkboxly);

        checkBoxLayout.setVisibility(View.VISIBLE);
        monthEdit = (EditText) rootView.findViewById(R.id.MM);
        yearEdit = (EditText) rootView.findViewById(R.id.YY);
        cvcEdit = (EditText) rootView.findViewById(R.id.CVC);
        cardholderNameEdit = (EditText) rootView.findViewById(R.id.CardholderName);
        // The cardholder field is reused as the first-name field, with a separate last-name field
        // made visible below.
        cardholderNameEdit.setHint(getResources().getString(R.string.FirstName));
        cardLastNameEdit = (EditText) rootView.findViewById(R.id.CardLastName);
        cardLastNameEdit.setVisibility(View.VISIBLE);
        emailEdit = (EditText) rootView.findViewById(R.id.Email);
        countryCodeText = (TextView) rootView.findViewById(R.id.Country_code);

        phoneEdit = (EditText) rootView.findViewById(R.id.Phone);
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);

        provinceEdit = (EditText) rootView.findViewById(R.id.Province);
        townEdit = (EditText) rootView.findViewById(R.id.Town);
        postCodeEdit = (EditText) rootView.findViewById(R.id.postCode);
        addressEdit = (EditText) rootView.findViewById(R.id.address);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner);

        // Checking the box hides the four address fields, and onClick then skips the address
        // check; unchecking shows them again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                provinceEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                townEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                postCodeEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                addressEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_load_date);

        submitButton = (Button) rootView.findViewById(R.id.input_ok);
        submitButton.setOnClickListener(this);


        // Each spinner position maps one-to-one to the country code and country name arrays read
        // later.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(MyApp.getInstance(), R.layout.element_spinner_tv, getResources().getStringArray(R.array.country_Name));
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountryIndex = position;
                // Shows the numeric code with a plus sign, for example a code entry of 44 is shown
                // as "+44".
                countryCodeText.setText("+"+getResources().getIntArray(R.array.country_code)[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The returned item is not used.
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
     * Clearing lastOrderTime forces the next submit to fetch a fresh order sign, and clearing
     * isPaying lifts the submit guard.
     */
    @Override
    public void resetState() {
        super.resetState();
        lastOrderTime = 0;
        isPaying = false;
    }

    /**
     * Set while a payment request is in flight and read on each submit; volatile makes writes from
     * the request callbacks visible to later calls.
     */
    volatile boolean isPaying = false;

    /**
     * Builds a signature from the current time and order number, posts it with the contact fields,
     * and routes the reply to completion, a web page, or an error toast.
     */
    public void submitUseePay(String orderNum, String cardNumber, String cvc, String cardYear, String cardMonth, String firstName, String lastName, String email, String phone, String address, String postCode, String province, String town, String countryName) {

        // A second submit while one is in flight is refused with a toast instead of sending a
        // duplicate request.
        if (isPaying) {
            ToastHelper.showToastSafe("please wait");
            return;
        }
        isPaying = true;
        // Seconds, not milliseconds, are used both in the signed text and in the JSON body.
        final long timestamp = System.currentTimeMillis() / 1000;

        // The key is the first 16 characters of a_2.h applied to the salt string joined with the
        // user id; substring throws if that result is shorter than 16 characters.
        String MD5timestamp = a_2.h("SIGN_SALT_PLACEHOLDER" + MyApp.getInstance().getOrCreateUserId());
        String CryptKey = MD5timestamp.substring(0, 16);

        // The signed text is the timestamp followed directly by the order number, for example
        // timestamp 1000 and order AB12 give "1000AB12".
        String encryptData = timestamp + orderNum;

        // The hex output of encryptToHex with this key and IV is sent as the sign field next to
        // the same timestamp.
        String sign = CryptoUtil.encryptToHex(encryptData, CryptKey, "SIGN_IV_PLACEHOLDER");

        // user-entered values are quoted so they cannot break the JSON body
        String postData = "{\"header\":\"useePay\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\",\"data\":{\"orderNum\":\"" + orderNum + "\",\"grEmail\":" + JSONObject.quote(email) +
                ",\"cardPhone\":" + JSONObject.quote(phone) + ",\"timestamp\":\"" + timestamp + "\",\"cardFirstName\":" + JSONObject.quote(firstName) + ",\"cardLastName\":" + JSONObject.quote(lastName) + ",\"sign\":\"" + sign + "\"}}";

        // Kept final so the failure callback removes exactly the server this attempt used.
        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpClient.getInstance().asyncPost(postData, serverUrl, new HttpClient.HttpCallback<UseePayBean>() {
            @Override
            public void onFailure2(Request request, Exception e) {
                // Each failure removes the failed URL from MyApp.serverUrls, and the retries stop
                // once that list is empty.
                MyApp.serverUrls.remove(serverUrl);

                // retry with the next remaining server
                if (!MyApp.serverUrls.isEmpty()) {
                    // The guard has to be cleared before the recursive call, otherwise the check
                    // at the top would reject the retry with "please wait".
                    isPaying = false;
                    submitUseePay(orderNum, cardNumber, cvc, cardYear, cardMonth, firstName, lastName, email, phone, address, postCode, province, town, countryName);
                } else {
                    isPaying = false;
                    ToastHelper.showToastSafe(R.string.PayError);
                    // The loading indicator is hidden here only when no server remains; a
                    // successful reply hides it in onSuccess.
                    showLoading(false);
                }
            }

            @Override
            public void onSuccess(UseePayBean cryptBean) {
                showLoading(false);
                // A null reply or a missing error field counts as failure and falls to the last
                // branch, which unchecks the box so the address fields reappear for manual entry.
                if (cryptBean != null && cryptBean.error != null) {

                    if (cryptBean.error.equals("success")) {
                        // "success" with no data or an empty URL means the payment finished
                        // directly, so the activity is told to submit the order.
                        if (cryptBean.data == null || (cryptBean.data != null && TextUtils.isEmpty(cryptBean.data.data.url))) {
                            ToastHelper.showToastSafe("Payment Successful");
                            if (getActivity() != null) ((SelectPayActivity) getActivity()).submitOrder();
                        } else {
                            // Otherwise the returned URL is opened in WebView2Activity under
                            // request code 2119, which onActivityResult matches.
                            if (getActivity() == null) return;
                            Intent intent = new Intent();
                            intent.putExtra("Weburl", cryptBean.data.data.url);
                            Logger.info("Weburl - " + cryptBean.data.data.url);
                            intent.setClass(getContext(), WebView2Activity.class);
                            startActivityForResult(intent, 2119);
                        }
                        isPaying = false;
                    } else if ("Duplicate order number".equals(cryptBean.error.trim())) {
                        // Clearing the activity's order bean makes the next click fetch a new
                        // order sign, since onClick checks that bean for null.
                        if (getActivity() != null) ((SelectPayActivity) getActivity()).setAccountOnlineBean(null);
                        ToastHelper.showToastSafe("Duplicate order number,Please try again!");
                        isPaying = false;
                    } else {
                        // Any other error text from the server is shown as it is.
                        ToastHelper.showToastSafe(cryptBean.error);
                        isPaying = false;
                    }

                } else {
                    isPaying = false;
                    ToastHelper.showToastSafe("Payment Failed , please manually input your address detail");
                    agreeCheckBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled; the field values are read trimmed.
        if (view.getId() == R.id.input_ok) {
            String Card_number = "" + cardNumberEdit.getText().toString().trim();
            String MM = "" + monthEdit.getText().toString().trim();
            String YY = "" + yearEdit.getText().toString().trim();
            String CardholderName = "" + cardholderNameEdit.getText().toString().trim();
            String CardLastName = "" + cardLastNameEdit.getText().toString().trim();
            String CVC = "" + cvcEdit.getText().toString().trim();
            String Email = "" + emailEdit.getText().toString().trim();
            String Phone = "" + phoneEdit.getText().toString().trim();
            String Address = "" + addressEdit.getText().toString().trim();
            String PostCode = "" + postCodeEdit.getText().toString().trim();
            String Province = "" + provinceEdit.getText().toString().trim();
            String Town = "" + townEdit.getText().toString().trim();

            // Checks run in order first name, last name, email, phone, then address only while the
            // box is unchecked; the first failure shows a toast and returns before the loading
            // indicator is shown.
            if (TextUtils.isEmpty(CardholderName)) {
                ToastHelper.showToastSafe("Please fill in the First Name");
                return;
            }
            if (TextUtils.isEmpty(CardLastName)) {
                ToastHelper.showToastSafe("Please fill in the Last Name");
                return;
            }
            if (!isValidEmail(Email)) {
                ToastHelper.showToastSafe("Please enter a valid email address");
                return;
            }
            if (TextUtils.isEmpty(Phone)) {
                ToastHelper.showToastSafe("Please fill in the phone number");
                return;
            }
            if (!agreeCheckBox.isChecked() && TextUtils.isEmpty(Address)) {
                ToastHelper.showToastSafe("Please fill in the Address");
                return;
            }
            // Shown before any network call; the failure paths of both the renewal request and the
            // payment request hide it again.
            showLoading(true);

            // an existing order sign is reused only if it was created less than 27 minutes ago
            if (((SelectPayActivity) getActivity()).getAccountOnlineBean() == null || System.currentTimeMillis() - lastOrderTime >= 27 * 60 * 1000 || TextUtils.isEmpty(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign())) {
                // Requests a new order with the activity's save type and combo; on success the
                // bean is stored and lastOrderTime stamped before the payment is sent, so the next
                // click within 27 minutes can reuse it.
                new RenewalRequester().requestRenewal(((SelectPayActivity) getActivity()).getSaveType(), ((SelectPayActivity) getActivity()).getCombo(), new RenewalRequester.RenewalCallback() {
                    @Override
                    public void onFailure() {
                        showLoading(false);
                        ToastHelper.showToastSafe(R.string.FailedInformation);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showLoading(false);
                        ToastHelper.showToastSafe(errorMsg);
                    }

                    @Override
                    public void onSuccess(RenewalAccountOnlineBean renewalBeanOnline) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) return;
                        if (renewalBeanOnline != null) {
                            ((SelectPayActivity) getActivity()).setAccountOnlineBean(renewalBeanOnline);
                            lastOrderTime = System.currentTimeMillis();
                            // The phone number is prefixed with the country code, without a plus,
                            // for example code 44 and phone 7700 give "447700"; the country name
                            // comes from R.array.country_ at the same index.
                            submitUseePay(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), Card_number, CVC, YY, MM, CardholderName, CardLastName, Email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + Phone, Address, PostCode, Province, Town, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);

                        }
                    }
                });
            } else {
                // Reuse path: same arguments as the renewal path, built from the sign already held
                // by the activity.
                submitUseePay(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), Card_number, CVC, YY, MM, CardholderName, CardLastName, Email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + Phone, Address, PostCode, Province, Town, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when opening WebView2Activity; if data is null,
        // getStringExtra throws and the catch below logs it.
        if (requestCode == 2119) {
            try {
                String webViewResult = data.getStringExtra("WebViewResult"); // 获取返回的数据
                if (webViewResult != null) {
                    Logger.info("WebViewResult - " + webViewResult);
                    // Only these two exact result strings mark the order as paid; any non-null
                    // result is still shown as a toast.
                    if ("result:payment successful".equals(webViewResult) || "result:The current order has been paid successfully".equals(webViewResult)) {
                        ((SelectPayActivity) getActivity()).submitOrder();
                    }
                    ToastHelper.showToastSafe(webViewResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
