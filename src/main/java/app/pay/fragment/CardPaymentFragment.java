/*
 * Collects card, contact and optional billing address details, validates them and posts them as a
 * signed JSON payment request. A click on the submit button runs onClick. It first makes sure the
 * hosting SelectPayActivity holds an order sign that this fragment fetched within the last 27
 * minutes, asking RenewalRequester for a new one when needed, and then calls submitPayment.
 * submitPayment blocks overlapping requests with the submitting flag and retries on other servers
 * from MyApp.serverUrls after errors. On success it either opens WebView2Activity with a URL or
 * page content, or completes the order at once. onActivityResult reads the web view's result and
 * completes the order on the known success texts.
 */
package app.pay.fragment;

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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.AtomxPayBean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import app.api.RenewalRequester;
import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import log.Logger;
import okhttp3.Request;
import top.teltalio.jhelper.enigma.a_2;

/**
 * The fragment is its own click listener; only the submit button is registered, and onClick still
 * checks the id.
 */
public class CardPaymentFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bound in initView and null until it runs; onResume focuses cardNumberEdit.
     */
    EditText cardNumberEdit;
    EditText expiryMonthEdit;
    EditText expiryYearEdit;
    EditText cvcEdit;
    EditText firstNameEdit;
    EditText lastNameEdit;
    EditText emailEdit;
    TextView countryCodeText;
    EditText phoneEdit;

    CheckBox sameAddressCheckBox;
    EditText provinceEdit;
    EditText townEdit;
    EditText postCodeEdit;
    EditText addressEdit;

    Spinner countrySpinner;
    /**
     * Spinner position, used to index both country_code and country_. Those arrays must line up
     * entry by entry with country_Name.
     */
    int selectedCountryIndex = 0;
    /**
     * Wall-clock milliseconds when this fragment last obtained an order. The value 0 forces a new
     * order on the next submit, and onStop resets it to 0.
     */
    long lastSubmitTime = 0;
    /**
     * True while a payment request is in flight. It is volatile so that a callback's write is seen
     * by the next click.
     */
    volatile boolean submitting = false;
    ProgressBar progressBar;
    Button submitButton;

    public static boolean isValidEmail(String email)
    {
        String trimmed = email.trim();
        if (TextUtils.isEmpty(trimmed))
        {
            return false;
        }
        // Accepts: name@domain.com, name+tag@domain.co, user.name@domain.pk
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return trimmed.matches(regex);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        cardNumberEdit.requestFocus();
        super.onResume();
    }

    @Override
    public int getLayoutId()
    {

        return R.layout.ly_sport_frg_visa_input;

    }

    @Override
    public void initView()
    {

        cardNumberEdit = (EditText) rootView.findViewById(R.id.Card_number);
        // DPAD down from the card number jumps to the expiry month. Only the key-down event is
        // consumed; the matching key-up is left to the default handling.
        cardNumberEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    expiryMonthEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });


        expiryMonthEdit = (EditText) rootView.findViewById(R.id.MM);
        expiryYearEdit = (EditText) rootView.findViewById(R.id.YY);
        cvcEdit = (EditText) rootView.findViewById(R.id.CVC);
        firstNameEdit = (EditText) rootView.findViewById(R.id.CardholderName);
        firstNameEdit.setHint(getResources().getString(R.string.FirstName));
        lastNameEdit = (EditText) rootView.findViewById(R.id.CardLastName);
        // Shown here because onClick refuses to submit without a last name.
        lastNameEdit.setVisibility(View.VISIBLE);
        emailEdit = (EditText) rootView.findViewById(R.id.Email);
        countryCodeText = (TextView) rootView.findViewById(R.id.Country_code);
        phoneEdit = (EditText) rootView.findViewById(R.id.Phone);
        sameAddressCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        provinceEdit = (EditText) rootView.findViewById(R.id.Province);
        townEdit = (EditText) rootView.findViewById(R.id.Town);
        postCodeEdit = (EditText) rootView.findViewById(R.id.postCode);
        addressEdit = (EditText) rootView.findViewById(R.id.address);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner);


        // Checking the box hides the four address fields, and onClick then skips the address
        // check. Their contents are still read and sent.
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                provinceEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                townEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                postCodeEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                addressEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_load_date);
        submitButton = (Button) rootView.findViewById(R.id.input_ok);
        submitButton.setOnClickListener(this);


        // Entries come from country_Name; selection positions from this adapter index the parallel
        // code and country arrays.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MyApp.getInstance(), R.layout.element_spinner_tv, getResources().getStringArray(R.array.country_Name));
        countrySpinner.setAdapter(spinnerAdapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedCountryIndex = position;
                // Shows the dialling code with a "+" prefix; the code array is read by position,
                // so it needs at least as many entries as the spinner.
                countryCodeText.setText("+" + getResources().getIntArray(R.array.country_code)[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        countrySpinner.getSelectedItem();
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void onStop()
    {
        // Resetting both fields means a returning screen is not blocked by an earlier request and
        // always fetches a new order first.
        super.onStop();
        lastSubmitTime = 0;
        submitting = false;
    }


    /**
     * orderNum is the order sign held by the activity, phone already carries the dialling code
     * prefix, and country is the country_ entry. Every value is placed into the JSON text as
     * given.
     */
    public void submitPayment(final String orderNum, final String cardNumber, final String cvv, final String expireYear, final String expireMonth, final String firstName, final String lastName, final String email, final String phone, final String address, final String zipCode, final String state, final String city, final String country)
    {
        // Second entry while a request is pending only shows a toast; the flag is cleared on every
        // completion path shown below and in onStop.
        if (submitting)
        {
            ToastHelper.showToastSafe("please wait");
            return;
        }
        submitting = true;
        // Seconds here, unlike the millisecond stamp in the activation request. The signature
        // input is this timestamp followed by a fixed string and leaves out the card data.
        final long timestamp = System.currentTimeMillis() / 1000;
        String sign = a_2.h(timestamp + "YOUR_SIGN_SALT");

        final String json = "{\"header\":\"payCreditCard\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\"," +
                "\"data\":{\"cardNo\":\"" + cardNumber + "\",\"cvv\":\"" + cvv + "\",\"clientName\":\"" + MyApp.getInstance().getServerName() + "\",\"orderNum" +
                "\":\"" + orderNum + "\",\"cardExpireYear\":\"" + expireYear + "\",\"cardExpireMonth\":\"" + expireMonth + "\"," +
                "\"grEmail\":\"" + email + "\",\"cardFullPhone\":\"" + phone + "\",\"cardCountry\":\"" + country + "\"," +
                "\"cardState\":\"" + state + "\",\"cardAddress\":\"" + address + "\",\"cardCity\":\"" + city + "\"," +
                "\"cardZipCode\":\"" + zipCode + "\",\"cardFirstName\":\"" + firstName + "\",\"cardLastName\":\"" + lastName + "\"," +
                "\"type\":\"AtomxPay\",\"timestamp\":\"" + timestamp + "\",\"sign\":\"" + sign + "\"}}";

        // Picked on each attempt; the final copy lets onError remove exactly the server that
        // failed.
        String serverUrl = MyApp.getInstance().randomServerUrl();
        final String finalServerUrl = serverUrl;
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(json), serverUrl, new HttpManager.ResultCallback<AtomxPayBean>()
        {
            @Override
            public void onError(final Request request, final Exception e)
            {
                // Drop the failed server and retry with the remaining ones
                MyApp.serverUrls.remove(finalServerUrl);
                if (!MyApp.serverUrls.isEmpty())
                {
                    // Cleared before re-entry, otherwise the guard at the top would stop the retry
                    // with a "please wait" toast.
                    submitting = false;
                    submitPayment(orderNum, cardNumber, cvv, expireYear, expireMonth, firstName, lastName, email, phone, address, zipCode, state, city, country);
                    return;
                }
                submitting = false;

                ToastHelper.showToastSafe(R.string.PayError);
                showLoading(false);
            }

            @Override
            public void onSuccess(final AtomxPayBean response)
            {
                // Loading is hidden before any branch, including those that go on to open the web
                // page.
                showLoading(false);
                // A null response or null error field falls to the last branch, which asks for a
                // manual address and unchecks the box so the address fields reappear.
                if (response != null && response.getError() != null)
                {
                    if (response.getError().equals("success"))
                    {
                        // A URL takes priority over content. Both open WebView2Activity under
                        // request code 2119, which onActivityResult matches. Only when neither is
                        // present is the payment treated as done at once.
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl()))
                        {
                            if (getActivity() == null) return;
                            Intent intent = new Intent();
                            intent.putExtra("Weburl", response.getData().getUrl());
                            Logger.debug("Weburl - " + response.getData().getUrl());
                            intent.setClass(getContext(), WebView2Activity.class);
                            startActivityForResult(intent, 2119);
                        }
                        else if (response.getData() != null && !TextUtils.isEmpty(response.getData().getContent()))
                        {
                            if (getActivity() == null) return;
                            Intent intent = new Intent();
                            intent.putExtra("WebBase64Content", response.getData().getContent());
                            intent.setClass(getContext(), WebView2Activity.class);
                            startActivityForResult(intent, 2119);
                        }
                        else
                        {
                            ToastHelper.showToastSafe("Payment Successful");
                            // submitOrder on the host activity completes the flow, as in the
                            // activation path.
                            if (getActivity() != null) ((SelectPayActivity) getActivity()).submitOrder();
                        }
                        submitting = false;

                    }
                    else
                    {
                        // This error clears the stored order in the activity, so the next click
                        // asks RenewalRequester for a fresh one.
                        if ("Duplicate order number".equals(response.getError().trim()))
                        {
                            if (getActivity() != null) ((SelectPayActivity) getActivity()).setAccountOnlineBean(null);
                            ToastHelper.showToastSafe("Duplicate order number,Please try again!");
                        }
                        else
                        {
                            ToastHelper.showToastSafe(response.getError());
                        }

                        submitting = false;
                    }
                }
                else
                {
                    // A response without an error field is treated as an address problem rather
                    // than a server failure.
                    submitting = false;
                    ToastHelper.showToastSafe("Payment Failed , please manually input your address detail");
                    sameAddressCheckBox.setChecked(false);
                }
            }

        });
    }

    @Override
    public void onClick(View v)
    {
        int resId = v.getId();
        if (resId == R.id.input_ok)
        {
            String cardNumber = cardNumberEdit.getText().toString().trim();
            String expiryMonth = expiryMonthEdit.getText().toString().trim();
            String expiryYear = expiryYearEdit.getText().toString().trim();
            String firstName = firstNameEdit.getText().toString().trim();
            String lastName = lastNameEdit.getText().toString().trim();
            String cvv = cvcEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            String zipCode = postCodeEdit.getText().toString().trim();
            String state = provinceEdit.getText().toString().trim();
            String city = townEdit.getText().toString().trim();

            // Fields are checked in screen order, and the first empty one stops the submit with
            // its own message. The address is required only when the same-address box is
            // unchecked; zip code, state and city are never checked.
            if (TextUtils.isEmpty(cardNumber))
            {
                ToastHelper.showToastSafe("Please fill in the Card number");
                return;
            }

            if (TextUtils.isEmpty(expiryMonth))
            {
                ToastHelper.showToastSafe("Please fill in the MM");
                return;
            }

            if (TextUtils.isEmpty(expiryYear))
            {
                ToastHelper.showToastSafe("Please fill in the YY");
                return;
            }

            if (TextUtils.isEmpty(firstName))
            {
                ToastHelper.showToastSafe("Please fill in the First Name");
                return;
            }

            if (TextUtils.isEmpty(lastName))
            {
                ToastHelper.showToastSafe("Please fill in the Last Name");
                return;
            }

            if (TextUtils.isEmpty(cvv))
            {
                ToastHelper.showToastSafe("Please fill in the CVC");
                return;
            }

            if (!isValidEmail(email))
            {
                ToastHelper.showToastSafe("Please enter a valid email address");
                return;
            }

            if (TextUtils.isEmpty(phone))
            {
                ToastHelper.showToastSafe("Please fill in the phone number");
                return;
            }

            if (!sameAddressCheckBox.isChecked())
            {
                if (TextUtils.isEmpty(address))
                {
                    ToastHelper.showToastSafe("Please fill in the Address");
                    return;
                }
            }


            // Shown before the order check so both paths display it; the failure and error
            // callbacks of RenewalRequester hide it again.
            showLoading(true);
            // An order older than 27 minutes is requested again
            if (((SelectPayActivity) getActivity()).getAccountOnlineBean() == null || TextUtils.isEmpty(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign())
                    || System.currentTimeMillis() - lastSubmitTime >= 27 * 60 * 1000)
            {
                // 27 * 60 * 1000 = 1,620,000 ms. Because lastSubmitTime starts at 0, the first
                // submit after creation or onStop always asks for a new order, even if the
                // activity already holds one.
                new RenewalRequester().requestRenewal(((SelectPayActivity) getActivity()).getSaveType(), ((SelectPayActivity) getActivity()).getCombo(), new RenewalRequester.RenewalCallback()
                {
                    @Override
                    public void onFailure()
                    {
                        showLoading(false);
                        ToastHelper.showToastSafe(R.string.FailedInformation);
                    }

                    @Override
                    public void onError(String errorMessage)
                    {
                        showLoading(false);
                        ToastHelper.showToastSafe(errorMessage);
                    }

                    @Override
                    public void onSuccess(RenewalAccountOnlineBean successData)
                    {
                        // Stops if the fragment was detached while the renewal ran.
                        if (getActivity() == null) return;
                        if (successData != null)
                        {
                            ((SelectPayActivity) getActivity()).setAccountOnlineBean(successData);
                            // Recorded only after a successful renewal, so the 27-minute window
                            // starts when the order arrived.
                            lastSubmitTime = System.currentTimeMillis();
                            // The phone number is sent as the code followed by the digits with no
                            // plus sign. For example, a code of 44 and "7700900123" give
                            // "447700900123".
                            submitPayment(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), cardNumber, cvv, expiryYear, expiryMonth, firstName, lastName, email,
                                    getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + phone, address, zipCode, state, city, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
                        }
                    }
                });
            }
            else
            {
                // Reuses the stored order sign when one exists and was fetched less than 27
                // minutes ago.
                submitPayment(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), cardNumber, cvv, expiryYear, expiryMonth, firstName, lastName, email,
                        getResources().getIntArray(R.array.country_code)[selectedCountryIndex] + phone, address, zipCode, state, city, getResources().getStringArray(R.array.country_)[selectedCountryIndex]);
            }


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles only the web view launched from onSuccess. When data is null or the activity is
        // gone, the catch absorbs the resulting exception.
        if (requestCode == 2119)
        {
            try
            {

                String result = data.getStringExtra("WebViewResult");
                if (result != null)
                {
                    Logger.debug("WebViewResult - " + result);
                    // Only these two exact strings complete the order; any non-null result,
                    // success or not, is shown as a toast.
                    if ("result:payment successful".equals(result) || "result:The current order has been paid successfully".equals(result))
                    {
                        ((SelectPayActivity) getActivity()).submitOrder();
                    }
                    ToastHelper.showToastSafe(result);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
