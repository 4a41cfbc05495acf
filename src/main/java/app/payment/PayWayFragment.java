/*
 * Runs the payment-method screen hosted by SelectPayActivity: a vertical list of pay options
 * chosen by AppState.buildVariant and the account's hot-pay flag, next to a QR code and tip text
 * for paying from a phone. On a first resume it renders from the activity's cached account bean,
 * or fetches that bean through RenewalRequester and then renders. Picking an option either asks
 * the activity to show another fragment by id or, for payTypePaypal, fetches a pay URL and opens
 * HotPayWebViewActivity, whose result comes back through onActivityResult. Card renewal requests
 * are kept in a SubscriptionHolder that onDestroy clears, and onPause resets the per-visit request
 * fields.
 */
package app.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import concurrent.BaseFragment;
import app.common.AppConfig;
import app.common.AppState;
import app.common.Md5Hasher;
import app.common.Prefs;
import app.common.ToastHelper;
import app.net.ApiServiceFactory;
import app.net.MySubscriber;
import app.net.RetryWithDelay;
import app.api.RenewalRequester;
import app.api2.PaypalOrderService;
import app.payment.ui.PayOptionsAdapter;
import qrcode.QrCodeEncoder;
import threading.MainScheduler;
import subscription.SubscriptionHolder;

import account.ChargeApi;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.bean.PayOptionsBean;
import com.albevex.cloudtvpro.tv.activity.HotPayWebViewActivity;
import com.albevex.cloudtvpro.tv.bean.BuyLiveOrderPayUrlBean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;
import com.albevex.cloudtvpro.tv.bean.paypalMePayBean;
import com.albevex.cloudtvpro.tv.data.ChargeResult;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Call;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class PayWayFragment extends BaseFragment implements View.OnKeyListener {
    private RecyclerView payListView;
    private ImageView qrCodeView;
    private TextView mobileTipsView;
    private LinearLayout mobileLayout;
    Call renewCall;
    View lastFocusedView;
    /**
     * Set to -1 by handlePayFailure and by onPause; volatile so writes from other threads are
     * seen.
     */
    volatile int payStatus;
    /**
     * The adapter only ever receives copies of payOptions, so adapter positions map to payOptions
     * indices only while both hold the same order, which buildPayOptions keeps.
     */
    private PayOptionsAdapter payAdapter = new PayOptionsAdapter();
    private List<PayOptionsBean> payOptions = new ArrayList<>();
    private boolean isHotPay = false;
    Call payUrlCall;
    BuyLiveOrderPayUrlBean payUrlBean;
    boolean isRequesting;
    /**
     * These final fields have constant initializers, so Java treats them as constants and
     * onPayOptionClick can use them as case labels; the same values are stored in each
     * PayOptionsBean and read back through getPayOption.
     */
    private final int payTypeSubscribe = 1;
    private final int payTypeVisa = 2;
    private final int payTypeCrypto = 3;
    private final int payTypePaypal = 4;
    private final int payTypeCardA = 5;
    private final int payTypeCardB = 6;
    private final int payTypeCardC = 7;
    /**
     * Because onPause clears this flag, each resume that follows a pause takes the full reload
     * branch in onResume.
     */
    boolean hasShown = false;
    String lastCard = "";
    long lastActionTime = 0L;
    long lastRefreshTime = 0L;
    final int defaultPayType = payTypeSubscribe;
    private final SubscriptionHolder subscriptions = new SubscriptionHolder();

    /**
     * Runs on the main looper; only messages with what 0 are acted on, and their obj must be the
     * card String passed to submitCardRenewal.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                String card = (String) message.obj;
                submitCardRenewal(card);
            }
        }
    };

    /**
     * 显示错误信息并结束当前任务状态。
     */
    private void showErrorAndStop(String errorMsg) {
        ToastHelper.showToastSafe(errorMsg);
        showLoading(false);
    }

    /**
     * 请求续费账户信息，若成功则执行任务。
     */
    private void loadAccountThen(Object object) {
        // The loading indicator is shown first and is hidden by each outcome: success, onFailure
        // through handlePayFailure, onError through showErrorAndStop, or the empty-user-id branch
        // below.
        showLoading(true);
        if (!TextUtils.isEmpty(MyApp.getInstance().getOrCreateUserId())) {
            new RenewalRequester().requestRenewal(((SelectPayActivity) getActivity()).getSaveType(), ((SelectPayActivity) getActivity()).getCombo(), new RenewalRequester.RenewalCallback() {
                @Override
                public void onSuccess(RenewalAccountOnlineBean result) {
                    // Success only does work when the argument is a Runnable; if the fragment is
                    // detached by then it returns before hiding the loading indicator.
                    if (object instanceof Runnable) {
                        if (getActivity() == null) return;
                        showLoading(false);
                        ((SelectPayActivity) getActivity()).setAccountOnlineBean(result);
                        // Stores the current time in milliseconds once the fetched bean has been
                        // handed to the activity, just before the follow-up task runs.
                        Prefs.putLong(MyApp.getInstance(), "qqqqwwww2",System.currentTimeMillis());
                        ((Runnable) object).run();
                    }
                }

                @Override
                public void onFailure() {
                    handlePayFailure();
                }

                @Override
                public void onError(String errorMessage) {
                    showErrorAndStop(errorMessage);
                }
            });
        } else {
            showLoading(false);
        }
    }

    /**
     * 刷新支付界面内容。
     */
    private void refreshPayView() {
        buildPayOptions();
        showMobileQrCode();
    }


    /**
     * orderNo travels in the "pendingUrl" extra; the activity is started with request code 2119,
     * the only code onActivityResult acts on.
     */
    private void openPayWebPage(String weburl, String orderNo, boolean isMouse) {
        Intent intent = new Intent();
        intent.putExtra("Weburl", weburl);
        intent.putExtra("pendingUrl", orderNo);
        intent.putExtra("showMouse", isMouse);
        // Requires the activity's account bean to be loaded; order_sign is added only when it is
        // non-empty.
        if(!TextUtils.isEmpty(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign())) {
            intent.putExtra("order_sign", ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign());
        }

        Logger.debug("Weburl - " + weburl);
        intent.setClass(getContext(), HotPayWebViewActivity.class);
        startActivityForResult(intent, 2119);
    }


    /**
     * 处理支付失败
     */
    private void handlePayFailure() {
        payStatus = -1;
        showLoading(false);
        ToastHelper.showToastSafe(R.string.FailedInformation);
    }

    /**
     * 处理支付选项点击事件
     */
    private void onPayOptionClick(View view, int payType) {
        // Remembered so showPayList, onHiddenChanged and onResume can return focus to the clicked
        // row.
        lastFocusedView = view;
        SelectPayActivity ac = (SelectPayActivity) getActivity();
        // Every type except payTypePaypal hands control to the activity by fragment id;
        // payTypePaypal stays here and fetches a pay URL. Unknown values do nothing.
        switch (payType) {
            case payTypeSubscribe:
                ac.showFragment(592156);
                break;
            case payTypeVisa:
                ac.showFragment(592152);
                break;
            case payTypePaypal:
                requestPayUrl();
                break;
            case payTypeCrypto:
                ac.showFragment(592157);
                break;
            case payTypeCardA:
                ac.showFragment(592124);
                break;
            case payTypeCardB:
                ac.showFragment(592147);
                break;
            case payTypeCardC:
                ac.showFragment(592148);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表展示
     */
    private void setupPayList() {
        // The listener reports an adapter position, which onOptionSelected turns into a pay type
        // through payOptions.
        payAdapter.setOnPayClickListener(this::onOptionSelected);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        payListView.setLayoutManager(manager);
        payListView.setAdapter(payAdapter);
    }

    /**
     * 请求支付链接
     */
    private void requestPayUrl() {
        showLoading(true);
        String orderSign = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign();
        // The service takes Kotlin function types, so both callbacks are method references that
        // return Unit; each one hides the loading indicator that was shown above.
        new PaypalOrderService().payOrder(orderSign, this::onPayUrlReceived, this::onPayUrlError);
    }

    /**
     * 处理选项点击
     */
    private void onOptionSelected(View view, int position) {
        // Safe to index only because buildPayOptions submits a copy of payOptions in the same
        // order, so position 1 in the adapter is payOptions.get(1).
        onPayOptionClick(view, payOptions.get(position).getPayOption());
    }

    /**
     * 支付链接获取成功
     */
    private Unit onPayUrlReceived(paypalMePayBean result) {
        // Opens the page with an empty order number and the pointer shown, then hides the loading
        // indicator.
        openPayWebPage(result.data.url, "", true);
        showLoading(false);
        return Unit.INSTANCE;
    }

    /**
     * 支付链接获取失败
     */
    private Unit onPayUrlError(String error) {
        ToastHelper.showToastSafe(error);
        showLoading(false);
        return Unit.INSTANCE;
    }


    /**
     * 重新加载支付视图。
     */
    private void reloadPayView() {
        refreshPayView();
    }

    /**
     * 控制支付列表视图的展示和焦点恢复。
     */
    private void showPayList() {
        // Focus goes to the last clicked row, else to the first laid-out row; if no row is laid
        // out yet, nothing takes focus.
        payListView.setVisibility(View.VISIBLE);
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        } else if (payListView.getChildAt(0) != null) {
            payListView.getChildAt(0).requestFocus();
        }
        showLoading(false);
    }

    /**
     * 卡片续费提交逻辑。
     */
    private void submitCardRenewal(String card) {
        // The card is URI-encoded, the key is Md5Hasher's hash of tvPlatformName followed by the
        // login token, and accountTag is appended as-is.
        String baseUrl = "/forcetech/defray?card=" + Uri.encode(card) + "&key=" + new Md5Hasher().hash(AppConfig.tvPlatformName + AppConfig.loginInfo.getToken()) + "&username=" + AppConfig.accountTag;
        // The request runs on the IO scheduler and delivers on the main thread; failed attempts
        // pass through RetryWithDelay before onMyError can run.
        Subscription subscription = new ApiServiceFactory(AppConfig.cmsBaseUrl).createService(ChargeApi.class)
                .getChargeResult(baseUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<ChargeResult>() {
                    @Override
                    public void onMyNext(ChargeResult result) {
                        // A result of "1" means success and "2" means a card error. Any other
                        // value counts as a renewal error. Every outcome, including onMyError,
                        // ends by calling finish on getActivity().
                        if (result.getResult().equals("1")) {
                            ToastHelper.showToastSafe(R.string.RenewalsSuccess);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = card;
                            mainHandler.sendMessage(message);
                        } else if (result.getResult().equals("2")) {
                            ToastHelper.showToastSafe(R.string.CardError);
                        } else {
                            ToastHelper.showToastSafe(R.string.RenewalsError);
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        ToastHelper.showToastSafe(R.string.OtherError);
                        getActivity().finish();
                    }

                    @Override
                    public void onMyCompleted() { }
                });
        // Held so onDestroy can unsubscribe a request that is still in flight.
        subscriptions.add(subscription);
    }

    /**
     * 构建可用支付方式
     */
    private void buildPayOptions() {
        showLoading(true);
        // Cleared first so that repeated builds, from onHiddenChanged or a later resume, do not
        // append duplicate options.
        payOptions.clear();

        PayOptionsBean subscriptionOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_subscribe), payTypeSubscribe);
        PayOptionsBean visaOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_visa), payTypeVisa);
        PayOptionsBean cryptoOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.ic_crypto_enter), payTypeCrypto);
        PayOptionsBean paypalOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_paypal), payTypePaypal);
        PayOptionsBean cardAOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_visa), payTypeCardA);
        PayOptionsBean cardBOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_visa), payTypeCardB);
        PayOptionsBean cardCOption = new PayOptionsBean("", ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_visa), payTypeCardC);

        // Cached so onHiddenChanged can rebuild the list only when this flag changes.
        isHotPay = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().isHot_pay();

        // 按渠道号选择可用的支付方式
        switch (AppState.buildVariant) {
            // Example: with hot pay on, the list becomes subscribe, paypal, visa, crypto, because
            // the PayPal option is inserted at index 1 after the other three are added.
            case 11:
            case 13:
                payOptions.add(subscriptionOption);
                payOptions.add(visaOption);
                payOptions.add(cryptoOption);
                if (isHotPay) {
                    payOptions.add(1, paypalOption);
                }
                break;
            // Same layout as above with cardA in place of crypto: subscribe, paypal (hot pay
            // only), visa, cardA.
            case 111:
            case 151:
            case 153:
                payOptions.add(subscriptionOption);
                payOptions.add(visaOption);
                payOptions.add(cardAOption);
                if (isHotPay) {
                    payOptions.add(1, paypalOption);
                }
                break;
            // These variants get only cardB and cardC, whatever the hot-pay flag; any variant not
            // listed gets an empty list.
            case 147:
            case 148:
            case 149:
            case 150:
            case 152:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
                payOptions.add(cardBOption);
                payOptions.add(cardCOption);
                break;
        }

        // A copy is submitted so the next clear of payOptions does not change the list the adapter
        // holds.
        payAdapter.submitOptions(new ArrayList<>(payOptions));
        // The loading indicator stays up until showPayList runs 500 ms later on the main looper
        // and hides it.
        new Handler(Looper.getMainLooper()).postDelayed(this::showPayList, 500L);
    }

    /**
     * 显示手机端二维码和提示信息。
     */
    private void showMobileQrCode() {
        String payCodeUrl = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getPay_code_url();
        String shortUrl = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getShort_url();
        // A 400 pt square converted to pixels for the current screen; both the logo bitmap and the
        // QR code use this size.
        int qrCodeSize = AutoSizeUtils.pt2px(requireContext(), 400f);

        Drawable logoDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_subscribe_mobile);
        Bitmap logoBitmap = null;
        if (logoDrawable != null) {
            // Dividing by 1 leaves the size unchanged, so the logo is drawn over the full QR-sized
            // canvas before it is passed to the encoder.
            logoBitmap = Bitmap.createBitmap(qrCodeSize / 1, qrCodeSize / 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(logoBitmap);
            logoDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            logoDrawable.draw(canvas);
        }

        // Error level H is the highest QR error correction, which leaves the code readable when
        // part of it is covered, as by the logo.
        Bitmap qrCodeBitmap = QrCodeEncoder.encode(
                QrCodeEncoder.BarcodeType.QRCODE,
                payCodeUrl,
                qrCodeSize,
                qrCodeSize,
                0,
                Color.BLACK,
                Color.WHITE,
                QrCodeEncoder.ErrorLevel.H,
                logoBitmap
        );
        qrCodeView.setImageBitmap(qrCodeBitmap);

        // The link is styled where it first appears in the formatted tip; for example, a
        // 10-character shortUrl found at index 20 gets spans over 20 to 30.
        String tipFormat = getString(R.string.payment_scan_tips, shortUrl);
        int urlStart = tipFormat.indexOf(shortUrl);
        int urlEnd = urlStart + shortUrl.length();
        SpannableString spannableString = new SpannableString(tipFormat);
        // The link text is drawn red, bold and at 1.18 times the size of the surrounding text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.18f), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobileTipsView.setText(spannableString);
    }

    /**
     * Fragment 隐藏状态变更时的处理。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("onHiddenChanged-- " + hidden);
        if (!hidden) {
            // On re-show, the list is rebuilt only when the hot-pay flag differs from the one
            // cached at the last build; otherwise it is shown again and focus restored. The QR
            // code is redrawn in both cases.
            boolean currentHotPay = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().isHot_pay();
            if (isHotPay != currentHotPay) {
                buildPayOptions();
            } else {
                payListView.setVisibility(View.VISIBLE);
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                }
            }
            showMobileQrCode();
        } else {
            // INVISIBLE rather than GONE keeps the list's layout space while the fragment is
            // hidden.
            payListView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 重置支付状态并取消请求。
     */
    @Override
    public void onPause() {
        // Resets the per-visit state and cancels any outstanding calls, so the next onResume
        // starts a fresh load.
        hasShown = false;
        payStatus = -1;
        if (payUrlCall != null) {
            payUrlCall.cancel();
        }
        if (renewCall != null) {
            renewCall.cancel();
        }
        payUrlBean = null;
        isRequesting = false;
        lastCard = "";
        super.onPause();
    }


    /**
     * 首次显示时加载支付方式，之后恢复焦点。
     */
    @Override
    public void onResume() {
        if (!hasShown) {
            // With a cached account bean the view renders at once; otherwise the bean is fetched
            // first and reloadPayView runs after it arrives.
            if (((SelectPayActivity) getActivity()).getAccountOnlineBean() != null) {
                refreshPayView();
            } else {
                // The cast gives the method reference a Runnable type, which loadAccountThen needs
                // for its instanceof check to run the task.
                loadAccountThen((Runnable) this::reloadPayView);
            }
        } else {
            if (lastFocusedView != null) {
                // Focus is requested 100 ms later, on the view's own message queue, not at once.
                lastFocusedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastFocusedView.requestFocus();
                    }
                }, 100);
            }
        }
        // Set after either branch, so only the first resume after creation or after a pause takes
        // the loading path.
        hasShown = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes any card renewal still in progress so its callbacks do not reach a
        // destroyed fragment.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * 初始化布局控件。
     */
    @Override
    public void initView() {
        payListView = rootView.findViewById(R.id.payList_rv_payCard);
        qrCodeView = rootView.findViewById(R.id.payList_cl_payQRCode);
        mobileTipsView = rootView.findViewById(R.id.payList_tv_mobileTips);
        mobileLayout = rootView.findViewById(R.id.payList_ll_mobile);

        // The phone QR panel shows only for variants 11, 13 and 111; for every other variant it is
        // GONE, though showMobileQrCode still fills it in.
        switch (AppState.buildVariant) {
            case 11:
            case 13:
            case 111:
                mobileLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mobileLayout.setVisibility(View.GONE);
                break;
        }

        // Must run after findViewById, because setupPayList configures payListView.
        setupPayList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_payway;
    }

    @Override
    public void initData() {
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes the key so focus does not move: DPAD_UP on input_code for any action, DPAD_LEFT
        // there only on ACTION_DOWN, and DPAD_DOWN on input_ok.
        boolean isHandled = false;
        if(v.getId() == R.id.input_code){
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP  || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN)){
                isHandled= true;
            }
        }else if(v.getId() == R.id.input_ok && keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            isHandled= true;
        }
        return isHandled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2119, used by openPayWebPage, is handled.
        if (requestCode != 1 && requestCode == 2119) {
            try {
                // A null data intent throws here, and the catch below swallows it; a missing extra
                // returns quietly.
                String result = data.getStringExtra("WebViewResult");
                if (result == null) return;
                Logger.debug("WebViewResult" + " - " + result);
                int resultType;
                // Example: "result:payme_post_success" maps to type 2 and submits the order, and
                // "result:payme_post_error" maps to type 3 and switches fragments. Any unmatched
                // string is shown to the user as a toast.
                switch (result) {
                    case "result:payment successful":
                        resultType = 0;
                        break;
                    case "result:The current order has been paid successfully":
                        resultType = 1;
                        break;
                    case "result:payme_post_success":
                        resultType = 2;
                        break;
                    case "result:payme_post_error":
                        resultType = 3;
                        break;
                    default:
                        resultType = -1;
                        break;
                }
                switch (resultType) {
                    case 0:
                    case 1:
                    case 2:
                        ((SelectPayActivity) getActivity()).submitOrder();
                        break;
                    case 3:
                        ((SelectPayActivity) getActivity()).showFragment(592119);
                        break;
                    default:
                        ToastHelper.showToastSafe(result);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
