/*
 * Asks the server for a payment page for the current order, using the wallet chosen earlier. The
 * page's address is shown as a QR code and in the tips. requestPayPage checks the order and
 * MyApp.payData, clears the old code and shows the method's name, then post sends the request.
 * This runs at creation and each time the screen is unhidden. Each failed server is dropped from
 * the shared MyApp list, and the request repeats on another server while any remain.
 */
package app.payment;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.bean.LocalPayBean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import me.jessyan.autosize.utils.AutoSizeUtils;
import okhttp3.Request;
import qrcode.QrCodeEncoder;

/**
 * Pays the current order with the wallet chosen in PayTypeFragment (MyApp.payData), 592154: the
 * order is sent with the method's type and currency (header pay) and the payment page of the answer
 * (LocalPayBean) is shown as a QR code for the wallet app.
 */
public class WalletPaymentFragment extends BaseFragment {

    ImageView qrImage;
    TextView tipsText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_mobile;
    }

    @Override
    public void initView() {
        qrImage = contentView.findViewById(R.id.payList_cl_payQRCode);
        tipsText = contentView.findViewById(R.id.payList_tv_mobileTips);
    }

    @Override
    public void initData() {
        requestPayPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // another method may have been chosen meanwhile
        if (!hidden) {
            requestPayPage();
        }
    }

    private void requestPayPage() {
        RenewalAccountOnlineBean order = ((SelectPayActivity) getActivity()).getAccountOnlineBean();
        // post reads MyApp.payData again, so a request starts only once payData is set.
        if (order == null || MyApp.payData == null || TextUtils.isEmpty(order.getData().getOrder_sign())) {
            ToastHelper.showToastSafe(R.string.FailedInformation);
            return;
        }
        // Clearing first keeps the previous method's code from staying on screen while the new one
        // loads.
        qrImage.setImageBitmap(null);
        tipsText.setText(MyApp.payData.getName());
        showLoading(true);
        post(order.getData().getOrder_sign());
    }

    private void post(final String orderSign) {
        String json = "{\"header\":\"pay\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"order_sign\":\"" + orderSign
                + "\",\"pay_type\":\"" + MyApp.payData.getType()
                + "\",\"currency\":\"" + MyApp.payData.getCurrency()
                + "\",\"clientName\":\"" + MyApp.getInstance().getServerName() + "\"}}";
        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(json), serverUrl, new HttpManager.ResultCallback<LocalPayBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Each failure removes that server from the shared list and retries on a random
                // remaining one. The PayError toast comes only once none is left, and the next
                // randomServerUrl call refills the list.
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    post(orderSign);
                    return;
                }
                showLoading(false);
                ToastHelper.showToastSafe(R.string.PayError);
            }

            @Override
            public void onSuccess(LocalPayBean response) {
                showLoading(false);
                if (getActivity() == null) return;
                // A code is drawn only when the answer is "success" and has a non-empty url.
                // Otherwise the server's error text is toasted and the cleared image stays empty.
                if ("success".equals(response.getError()) && response.getData() != null
                        && !TextUtils.isEmpty(response.getData().getUrl())) {
                    String url = response.getData().getUrl();
                    int size = AutoSizeUtils.pt2px(requireContext(), 400);
                    qrImage.setImageBitmap(QrCodeEncoder.encode(QrCodeEncoder.BarcodeType.QRCODE, url, size, size, 0,
                            Color.BLACK, Color.WHITE, QrCodeEncoder.ErrorLevel.H, null));
                    // The url is also formatted into the payment_scan_tips text under the code.
                    tipsText.setText(getString(R.string.payment_scan_tips, url));
                } else {
                    ToastHelper.showToastSafe(response.getError());
                }
            }
        });
    }
}
