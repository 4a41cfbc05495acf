/*
 * Collects card, contact and billing details from a D-pad driven form and posts them to a server
 * as a JSON payment request. A click on the submit button validates the fields first. It then
 * either reuses the order sign held by SelectPayActivity, when that sign was fetched less than 27
 * minutes ago, or asks RenewalRequester for a new order and stores it on the activity before
 * paying. submitCardPayment posts to a server URL from MyApp; on each network error it drops that
 * URL from MyApp.serverUrls and sends again until the list is empty. A reply whose error field
 * reads "success" passes control to the activity's submitOrder, while any other reply reopens the
 * address fields; submitting and lastSubmitTime are the shared state, and resetState clears both.
 */
package app.pay.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.RenewalRequester;
import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.PayVisaBean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import concurrent.BaseFragment;
import okhttp3.Request;

public class CreditCardFragment extends BaseFragment implements View.OnClickListener {
    EditText cardNumberInput;
    EditText monthInput;
    EditText yearInput;
    EditText cvcInput;
    EditText cardholderNameInput;
    EditText emailInput;
    EditText phoneInput;
    EditText addressInput;
    TextView countryCodeText;
    Spinner countrySpinner;
    CheckBox sameAddressCheckBox;
    EditText townInput;
    EditText provinceInput;
    EditText postCodeInput;
    ProgressBar progressBar;
    Button submitButton;
    /**
     * Position in the country spinner. It indexes the arrays country_code and country_ when the
     * phone number and country are built, so those arrays must line up entry by entry with
     * country_Name. It starts at 0 to match the spinner's first item.
     */
    int selectedCountryIndex = 0;
    /**
     * Time in milliseconds of the last successful order renewal. The value 0 makes the 27-minute
     * reuse check in onClick fail, so the first submit always fetches a new order.
     */
    long lastSubmitTime = 0;
    /**
     * Set for every send attempt, including retries from onError. It is cleared on any onSuccess,
     * just before a retry, when the server list runs out, or by resetState.
     */
    volatile boolean submitting = false;


    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return email.matches(pattern);
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        if (value == null) return null;
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added for a quote would be doubled as well. Example: a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Puts focus on the card number field each time the fragment resumes, so remote navigation
        // starts at the top of the form.
        cardNumberInput.requestFocus();
        super.onResume();
    }

    @Override
    public void initView() {
        cardNumberInput = rootView.findViewById(R.id.Card_number);
        cardNumberInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The ACTION_DOWN check makes this act once per press. Returning true consumes
                // DPAD_DOWN so the default focus search does not also move focus; every other key
                // falls through with false.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    monthInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        monthInput = rootView.findViewById(R.id.MM);
        yearInput  = rootView.findViewById(R.id.YY);
        cvcInput   = rootView.findViewById(R.id.CVC);
        cardholderNameInput = rootView.findViewById(R.id.CardholderName);
        emailInput = rootView.findViewById(R.id.Email);
        countryCodeText = rootView.findViewById(R.id.Country_code);
        phoneInput = rootView.findViewById(R.id.Phone);
        sameAddressCheckBox = rootView.findViewById(R.id.checkbox);
        provinceInput = rootView.findViewById(R.id.Province);
        townInput = rootView.findViewById(R.id.Town);
        postCodeInput = rootView.findViewById(R.id.postCode);
        addressInput = rootView.findViewById(R.id.address);
        countrySpinner = rootView.findViewById(R.id.spinner);
        // When checked, the address, town, province and post code fields are hidden and onClick
        // skips the address check. The text in the hidden fields is still read and sent.
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                provinceInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                townInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                postCodeInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                addressInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        progressBar = rootView.findViewById(R.id.wait_load_date);
        submitButton = rootView.findViewById(R.id.input_ok);
        submitButton.setOnClickListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(MyApp.getInstance(), R.layout.element_spinner_tv, getResources().getStringArray(R.array.country_Name));
        countrySpinner.setAdapter(adapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedCountryIndex = pos;

                // Shows the dialing code for the chosen index; a code of 44 displays as "+44".
                countryCodeText.setText("+"+getResources().getIntArray(R.array.country_code)[pos]);
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {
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

    @Override
    public void resetState() {
        super.resetState();
        // Clearing lastSubmitTime forces the next submit to request a new order, and clearing
        // submitting lets a new send through.
        lastSubmitTime = 0;
        submitting = false;
    }


    /**
     * Sends one payment attempt, and the guard turns away a call while another send is in flight.
     * Callers show the loading bar beforehand; this method only hides it. The body is built by
     * string concatenation, with each user field passed through escapeJson, while uid and
     * clientName are inserted as-is from MyApp.
     */
    public void submitCardPayment(String orderSign,String card, String cvc, String year, String month,
                           String cardholderName, String email, String phoneNumber, String address,
                           String postCode, String province, String town, String country){

        if (submitting) {
            ToastHelper.showToastSafe("please wait");
            return;
        }
        // Set before the async post, so a second click during the request hits the guard above.
        submitting = true;

        String data1="{\"header\":\"payViaCreditCard\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"cardNo\":\"" + escapeJson(card)
                + "\",\"cvv\":\"" + escapeJson(cvc)
                + "\",\"orderNum\":\"" + escapeJson(orderSign)
                + "\",\"cardExpireYear\":\"" + escapeJson(year)
                + "\",\"cardExpireMonth\":\"" + escapeJson(month)
                + "\",\"grEmail\":\"" + escapeJson(email)
                + "\",\"cardFullPhone\":\"" + escapeJson(phoneNumber)
                + "\",\"cardCountry\":\"" + escapeJson(country)
                + "\",\"cardState\":\"" + escapeJson(province)
                + "\",\"cardAddress\":\"" + escapeJson(address)
                + "\",\"cardCity\":\"" + escapeJson(town)
                + "\",\"clientName\":\"" + MyApp.getInstance().getServerName()
                + "\",\"cardZipCode\":\"" + escapeJson(postCode)
                + "\",\"cardFullName\":\"" + escapeJson(cardholderName)
                + "\"}}";

        // The chosen URL is captured so that onError removes exactly the URL that failed.
        String serverUrl = MyApp.getInstance().randomServerUrl();

        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(data1), serverUrl, new HttpManager.ResultCallback<PayVisaBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The failing URL is removed from the shared list, so each error shrinks it and
                // the retries stop once it is empty.
                MyApp.serverUrls.remove(serverUrl);
                if(!MyApp.serverUrls.isEmpty()){
                    // Cleared before the recursive call; otherwise the guard at the top of
                    // submitCardPayment would reject the retry with "please wait". The retry
                    // resends the same field values.
                    submitting = false;
                    submitCardPayment(orderSign,card,  cvc,  year,  month,  cardholderName,  email, phoneNumber,  address,
                                      postCode,  province,  town, country);
                }else{
                    submitting = false;
                    // Every server failed, so the flag is cleared and the user can press submit
                    // again.
                    ToastHelper.showToastSafe(R.string.PayError);
                    showLoading(false);
                }
            }

            @Override
            public void onSuccess(PayVisaBean response) {

                // Any server reply ends the loading state, whatever it contains.
                showLoading(false);

                // Success is signalled by the error field holding the literal "success"; a null
                // response or any other value takes the failure path.
                if(response!=null&&response.getError()!=null&&response.getError().equals("success")){

                    // The activity may be gone when the reply arrives, so the cast and the
                    // submitOrder call are skipped when it is null.
                    if (getActivity() != null) ((SelectPayActivity)getActivity()).submitOrder();
                    submitting = false;
                    return;
                }
                ToastHelper.showToastSafe("Payment Failed , please manually input your address detail");
                submitting = false;
                // Unchecking fires the checkbox listener, which shows the address fields again so
                // the user can fill them in before retrying.
                sameAddressCheckBox.setChecked(false);

            }
        });
    }

    /**
     * Only the submit button is handled. Validation runs in a fixed order and stops at the first
     * failure with a toast: card, month, year, name, CVC, email format, phone, and then the
     * address unless the same-address box is checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_ok) {
            // Handle payment submission logic
            // Collect data from fields and validate as necessary

            String card = "" + cardNumberInput.getText().toString().trim();
            String month = "" + monthInput.getText().toString().trim();
            String year = "" + yearInput.getText().toString().trim();
            String cardholderName = "" + cardholderNameInput.getText().toString().trim();
            String cvc = "" + cvcInput.getText().toString().trim();
            String email = "" + emailInput.getText().toString().trim();
            String phoneNumber = "" + phoneInput.getText().toString().trim();

            String address  = "" + addressInput.getText().toString().trim();
            String postCode = "" + postCodeInput.getText().toString().trim();
            String province = "" + provinceInput.getText().toString().trim();
            String town     = "" + townInput.getText().toString().trim();


            if (TextUtils.isEmpty(card)) {
                ToastHelper.showToastSafe("Please fill in the Card number");
                return;
            } else if (TextUtils.isEmpty(month)) {
                ToastHelper.showToastSafe("Please fill in the MM");
                return;
            }else if (TextUtils.isEmpty(year)) {
                ToastHelper.showToastSafe("Please fill in the YY");
                return;
            }else if (TextUtils.isEmpty(cardholderName)) {
                ToastHelper.showToastSafe("Please fill in the Cardholder Name");
                return;
            } else if (TextUtils.isEmpty(cvc)) {
                ToastHelper.showToastSafe("Please fill in the CVC");
                return;
            } else if (!isValidEmail(email)) {
                ToastHelper.showToastSafe("Please enter a valid email address");
                return;
            } else if (TextUtils.isEmpty(phoneNumber)) {
                ToastHelper.showToastSafe("Please fill in the phone number");
                return;
            }



            // Address is required only while the billing fields are visible; post code, province
            // and town are never checked.
            if (!sameAddressCheckBox.isChecked()) {
                if (TextUtils.isEmpty(address)) {
                    ToastHelper.showToastSafe("Please fill in the Address");
                    return;
                }
            }
            // Loading is shown only after validation passes. It is hidden by the network callbacks
            // in submitCardPayment or by the renewal failure callbacks.
            showLoading(true);

            //避免重复请求 27分钟以内可以不重复请求提交
            if(((SelectPayActivity)getActivity()).getAccountOnlineBean()!=null&&!TextUtils.isEmpty(((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign())
                    &&(System.currentTimeMillis()-lastSubmitTime< (1000 * 60 * 27))){
                // Reuse path: 1000*60*27 = 1,620,000 ms, so an order sign fetched at renewal is
                // reused for clicks within that window. The phone is sent as the numeric code
                // joined to the typed number: 44 and "7700900" give "447700900", with no plus
                // sign. The country is the country_ entry at the same index.
                submitCardPayment(((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign(),
                        card, cvc, year, month, cardholderName, email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex]+phoneNumber, address,
                        postCode, province, town,getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
            }else {
                // Otherwise a new order is requested for the activity's saved type and combo, and
                // the payment is sent only after that request returns.
                RenewalRequester renewalRequester = new RenewalRequester();
                renewalRequester.requestRenewal(((SelectPayActivity)getActivity()).getSaveType(), ((SelectPayActivity)getActivity()).getCombo(), new RenewalRequester.RenewalCallback() {
                    @Override
                    public void onFailure() {
                        showLoading(false);
                        ToastHelper.showToastSafe(R.string.FailedInformation);
                    }

                    @Override
                    public void onError(String error) {
                        showLoading(false);
                        ToastHelper.showToastSafe(error);
                    }

                    @Override
                    public void onSuccess(RenewalAccountOnlineBean data) {
                        // The fragment may be detached when the renewal returns; in that case
                        // nothing is stored or sent.
                        if (getActivity() == null) return;
                        if (data != null) {
                            ((SelectPayActivity)getActivity()).setAccountOnlineBean(data);
                            // The renewal time is recorded only for a non-null result, and that is
                            // what opens the 27-minute reuse window for later clicks.
                            lastSubmitTime = System.currentTimeMillis();
                            submitCardPayment(((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign(),
                                    card, cvc, year, month, cardholderName, email, getResources().getIntArray(R.array.country_code)[selectedCountryIndex]+phoneNumber, address,
                                    postCode, province, town,getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
                        }
                    }
                });
            }
        }
    }
}
