/*
 * Handles PayPal payment: the web button asks the server for a payment URL and opens it in
 * WebView2Activity with request code 2119. When the account's paypal_type is "P", PaypalMePayer
 * supplies the URL plus a pending URL. Otherwise requestPaypalWeb posts a "pay" request. The
 * string the web activity returns decides whether the host submits the order or switches fragment.
 * Each resume fetches a PayPal-me email into the host's payInfo and hides the me and send buttons
 * when it is unavailable. The last clicked button regains focus when the fragment is shown again
 * or resumed.
 */
package app.pay.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.BuyLiveOrderPayUrlBean;
import com.albevex.cloudtvpro.tv.bean.NetPayWayBean;
import com.albevex.cloudtvpro.tv.bean.getPaypalMeEmailBean;
import com.albevex.cloudtvpro.tv.bean.paypalMePayBean;

import app.api.PaypalMeEmailFetcher;
import app.api.PaypalMePayer;
import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import log.Logger;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Payment-type screen for the hosting SelectPayActivity, which every getActivity() cast here assumes. Only
 * the web button sends a request; the other three buttons switch the host to another fragment.
 */
public class PayPalFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener{
    RelativeLayout rootView;

    ProgressBar loadingBar;
    ImageView webButton;
    ImageView meButton;
    ImageView sendButton;
    ImageView invoiceButton;

    boolean requesting;

    /**
     * Set on every click; onHiddenChanged and onResume use it to restore focus.
     */
    View lastFocusedView;
    Call paypalWebCall;
    Call paypalMeCall;

    /**
     * Reset to -1 in onPause.
     */
    volatile int selectedType;
    BuyLiveOrderPayUrlBean orderBean;

    final int orderRequestCode = 1;


    @Override
    public int getLayoutId() {
        return R.layout.ly_paypaltype;
    }

    @Override
    public void initView() {
        rootView = contentView.findViewById(R.id.replace_view_root);
        loadingBar = contentView.findViewById(R.id.wait_load_date);

        webButton = contentView.findViewById(R.id.payapl_web);
        webButton.setOnClickListener(this);

        meButton = contentView.findViewById(R.id.payapl_me);
        meButton.setOnClickListener(this);

        sendButton = contentView.findViewById(R.id.payapl_send);
        sendButton.setOnClickListener(this);

        invoiceButton = contentView.findViewById(R.id.payapl_invoice);
        invoiceButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        lastFocusedView = v;

        if(v.getId() == R.id.payapl_web){
            // 请求 web链接
            String paypal_type = null;
            // Any null in the chain is caught here and leaves paypal_type null. Null is not "P",
            // so the plain web request is used.
            try{
                paypal_type = ((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getPaypal_type();
            }catch (Exception e){
                e.printStackTrace();
            }

            if("P".equals(paypal_type)){
                showLoading(true);
                new PaypalMePayer(((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign(), new PaypalMePayer.PaypalMePayCallback() {
                    @Override
                    public void onPaySuccess(paypalMePayBean responseBean) {
                        // If the fragment is detached, nothing is opened and the loading state is
                        // left as is.
                        if (getActivity() == null) return;

                        // This path passes a pending URL; requestPaypalWeb passes an empty one.
                        openWebView(responseBean.data.url,responseBean.data.pendingUrl,true);

                        showLoading(false);
                    }

                    @Override
                    public void onFailure() {
                        showLoading(false);
                    }
                });
            }else{
                requestPaypalWeb();
            }


        }else if(v.getId() == R.id.payapl_me){
            ((SelectPayActivity)getActivity()).showFragment(592126);

        }else if(v.getId() == R.id.payapl_send){
            ((SelectPayActivity)getActivity()).showFragment(592127);

        }else if(v.getId() == R.id.payapl_invoice){
            ((SelectPayActivity)getActivity()).showFragment(592128);

        }

    }

    //-----------------支付 ----------------
    /**
     * 发起支付链接获取请求
     */
    private void requestPaypalWeb() {

        Logger.log("paypalWeb -- "+ Logger.caller());

        showLoading(true);

        String method = "pay";
        String uid = MyApp.getInstance().getOrCreateUserId();
        String order_sign = ((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign();
        String pay_type = "paypal";
        String clientName = MyApp.getInstance().getServerName();
        // Produces
        // {"header":"pay","uid":…,"data":{"order_sign":…,"pay_type":"paypal","clientName":…}},
        // with the values inserted as they are.
        String jsonStr = "{\"header\":\"" + method + "\",\"uid\":\"" + uid + "\",\"data\":{" + "\"order_sign\":\"" + order_sign + "\",\"pay_type\":\"" + pay_type + "\",\"clientName\":\"" + clientName + "\"" + "}}";
        // A random server is picked for each attempt. On error it is removed from the shared
        // MyApp.serverUrls, so a failed server is not retried. The removal also affects other
        // requests that use that list. Retries stop when the list is empty or the screen has closed.
        final String url = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(jsonStr), url, new HttpManager.ResultCallback<NetPayWayBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty() && getActivity() != null) {
                    requestPaypalWeb();//再尝试
                } else {
                    showLoading(false);
                }
            }

            @Override
            public void onSuccess(NetPayWayBean addFavoriteBean) {
                if (getActivity() == null) return;
                // Success is signalled by the error field holding "success". Any other value is
                // shown to the user as a toast.
                if (addFavoriteBean.getError().equals("success")) {
                    openWebView(addFavoriteBean.getData().getUrl(),"",true);
                } else {
                    ToastHelper.showToastSafe(addFavoriteBean.getError());
                }
                showLoading(false);
            }
        });

    }

    /**
     * The order_sign extra is added only when it is non-empty. Request code 2119 is matched in
     * onActivityResult.
     */
    private void openWebView(String url,String pendingUrl,boolean showMouse) {
        Intent intent = new Intent();
        intent.putExtra("Weburl", url);
        intent.putExtra("pendingUrl", pendingUrl);
        intent.putExtra("showMouse", showMouse);
        if(!TextUtils.isEmpty(((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign())){
            intent.putExtra("order_sign",((SelectPayActivity)getActivity()).getAccountOnlineBean().getData().getOrder_sign());
        }
        Logger.log("Weburl - "+url);
        intent.setClass(getContext(), WebView2Activity.class);
        startActivityForResult(intent, 2119);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 equals orderRequestCode; such results are ignored.
        if(requestCode == 1){
        }else if(requestCode == 2119){//支付网页返回
            try {
                // If data is null, the NullPointerException is caught and logged below, and
                // nothing else happens.
                String result = data.getStringExtra("WebViewResult");
                if(result!=null){
                    Logger.log("WebViewResult - " +result);

                    // Maps the known result strings to 0–3. Any other string leaves c at -1 and is
                    // shown raw as a toast.
                    int c = -1;
                    switch (result){
                        case "result:payment successful":   c = 0; break;
                        case "result:The current order has been paid successfully":   c = 1; break;
                        case "result:payme_post_success":   c = 2; break;
                        case "result:payme_post_error":   c = 3; break;
                    }

                    // Codes 0, 1 and 2 all lead to submitOrder; only code 3 switches fragment.
                    if (c == 0 || c == 1 || c == 2) {
                        ((SelectPayActivity)getActivity()).submitOrder();
                    }else if(c == 3){
                        ((SelectPayActivity)getActivity()).showFragment(592119);
                    }else{
                        ToastHelper.showToastSafe(result);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("onHiddenChanged-- " + hidden);
        // Focus is restored only when the fragment becomes visible, not when it is hidden.
        if(!hidden){
            if(lastFocusedView!=null){
                lastFocusedView.requestFocus();
            }
        }


    }

    /**
     * Stays false until the first onResume finishes, so focus restoration is skipped on the first
     * resume.
     */
    boolean resumed = false;
    @Override
    public void onPause() {
        // Cancels any pending calls and clears the order and request state so a later resume
        // starts fresh.
        resumed = false;
        selectedType = -1;
        if(paypalWebCall!=null){
            paypalWebCall.cancel();
        }
        if(paypalMeCall!=null){
            paypalMeCall.cancel();
        }
        orderBean=null;
        requesting = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Focus is requested 100 ms later, through the button's own message queue.
        if(resumed && lastFocusedView!=null)
            lastFocusedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastFocusedView.requestFocus();
                }
            },100);
        // Runs on every resume. A null bean, a detached fragment or a failure all hide the me and
        // send buttons.
        new PaypalMeEmailFetcher(new PaypalMeEmailFetcher.PaypalMeEmailCallback() {
            @Override
            public void onEmailReceived(getPaypalMeEmailBean emailBean) {

                // With a null bean but an attached activity, the buttons are hidden. With the
                // activity gone, hideMeAndSendButtons does nothing.
                if(emailBean!=null && getActivity()!=null){
                    ((SelectPayActivity)getActivity()).payInfo = emailBean;
                }else{
                    hideMeAndSendButtons();
                }
            }

            @Override
            public void onFailure() {

                hideMeAndSendButtons();
            }
        });

        resumed = true;


        super.onResume();
    }

    private void hideMeAndSendButtons() {
        if(getActivity()!=null){
            // The views are changed on the UI thread. Nothing is done when getActivity() is null.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    meButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                }
            });
        }
    }

}
