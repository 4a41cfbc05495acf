/*
 * Shows the renewal price options and starts a renewal when one is picked, relying on the hosting
 * SelectPayActivity. On a visible resume it shows the selected combo's price list, or requests a
 * "pricelist" for MyApp.channelGroup when none is selected. A click stores the type and price in
 * the activity, then sends a renewal request. A successful reply that carries an order_sign loads
 * the payment methods. The Runnable handed down then runs on the main thread and opens the network
 * payment for that type and price. A failed price request drops its server from the shared
 * MyApp.serverUrls and retries until the list is empty.
 */
package app.pay.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.ComboList_Bean;
import com.albevex.cloudtvpro.tv.bean.LivePriceType;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;
import com.albevex.cloudtvpro.tv.view.element.ChoosePayDataItem;

import app.api.RenewalRequester;
import app.api2.PayMethodsLoader;
import app.common.Prefs;
import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import concurrent.BaseFragment;
import dialog.TipDialog;

import java.util.List;

import okhttp3.Request;

public class PriceListFragment extends BaseFragment {

    LinearLayout itemContainer;

    /**
     * Index from the clicked item's tag, used to restore focus after a rebuild; -1 means none.
     */
    int selectedIndex = -1;


    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_selectpay;
    }

    @Override
    public void initView() {
        itemContainer = contentView.findViewById(R.id.pay_fl);
    }

    @Override
    public void initData() {
    }


    @Override
    public void onResume() {
        // A hidden fragment neither loads nor rebuilds its items.
        if (isVisible()) {
            if (((SelectPayActivity)getActivity()).getSelectedCombo() == null) {
                fetchPriceList();
            } else {
                showPriceItems(((SelectPayActivity)getActivity()).getSelectedCombo().getPricelist());
            }
        }



        super.onResume();
    }

    //------------报价------------
    private void fetchPriceList() {
        // 构建请求参数
        String uid = MyApp.getInstance().getOrCreateUserId();
        // Reads the account from preferences, with an empty string when absent.
        String account = Prefs.getString(MyApp.getInstance(), "qqqqwwww11","");
        String combo = MyApp.channelGroup;
        String type = "account-renew";
        // Produces
        // {"header":"pricelist","uid":…,"data":{"account":…,"combo":…,"type":"account-renew"}}.
        String jsonStr = "{\"header\":\"pricelist\",\"uid\":\"" + uid + "\",\"data\":{" + "\"account\":\"" + account + "\",\"combo\":\"" + combo + "\",\"type\":\"" + type + "\"}}";

        // 选择服务器URL
        final String serverUrl = MyApp.getInstance().randomServerUrl();

        // 发送异步请求
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(jsonStr), serverUrl, new HttpManager.ResultCallback<LivePriceType>() {
            @Override
            public void onError(Request request, Exception e) {
                // 如果请求失败，尝试使用其他服务器URL
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    fetchPriceList();
                } else {
                    // If the activity is gone, the NullPointerException is caught and no dialog
                    // appears.
                    try {
                        getActivity().runOnUiThread(() -> showServerBusyDialog());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(LivePriceType priceListBean) {
                // Success here is judged by getMsg(), while the failure text comes from
                // getError().
                if ("success".equals(priceListBean.getMsg())) {
                    showPriceItems(priceListBean.getData().getItems());
                } else {
                    ToastHelper.showToastSafe(priceListBean.getError());
                }
            }

            // Shows a one-button dialog and a toast together. Confirming dismisses the dialog and
            // sends back-navigation to the activity.
            private void showServerBusyDialog() {
                TipDialog dialog = new TipDialog(getContext());
                dialog.show();
                dialog.setContent("", getResources().getString(R.string.ServerBusy))
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                getActivity().onBackPressed();
                            }
                        })
                        .singleButton().build();
                ToastHelper.showToastSafe(R.string.ServerBusy);
            }
        });
    }

    /**
     * Accepts either item type. An element of any other type still gets an item, with empty type,
     * price and text.
     */
    private void showPriceItems(List<?> items) {

        showLoading(false);

        itemContainer.removeAllViews();

        // The loop index i is passed to each item.
        for (int i = 0; i < items.size(); i++) {
            String type = "";
            String price = "";
            String text = "";
            if(items.get(i) instanceof LivePriceType.DataBean.ItemsBean){
                type = ((LivePriceType.DataBean.ItemsBean)items.get(i)).getType();
                price = ((LivePriceType.DataBean.ItemsBean)items.get(i)).getPrice();
                text = ((LivePriceType.DataBean.ItemsBean)items.get(i)).getText();

            }else if(items.get(i) instanceof ComboList_Bean.DataBean.PricelistBean){
                type = ((ComboList_Bean.DataBean.PricelistBean)items.get(i)).getType();
                price = ((ComboList_Bean.DataBean.PricelistBean)items.get(i)).getPrice();
                text = ((ComboList_Bean.DataBean.PricelistBean)items.get(i)).getText();
            }
            // Effectively final copies so the click lambda can capture the values.
            String finalType = type;
            String finalPrice = price;
            ChoosePayDataItem item = new ChoosePayDataItem(getActivity(),price, text, i, view -> onPriceItemClicked(finalType, finalPrice, view));
            itemContainer.addView(item);
        }

        if(itemContainer.getChildCount()>0){
            // An out-of-range index after a shorter list falls back to the first item.
            if(selectedIndex>-1 && itemContainer.getChildCount()>selectedIndex){
                itemContainer.getChildAt(selectedIndex).requestFocus();
                itemContainer.getChildAt(selectedIndex).requestFocusFromTouch();
            }else {
                itemContainer.getChildAt(0).requestFocus();
                itemContainer.getChildAt(0).requestFocusFromTouch();
            }
        }
    }

    private void onPriceItemClicked(String type, String price, View view) {
        try {
            // A missing or non-Integer tag is logged and the previous index is kept.
            selectedIndex = (int) view.getTag(R.id.lastSelectPayType);
        }catch (Exception e){
            e.printStackTrace();
        }

        // 保存类型信息
        ((SelectPayActivity)getActivity()).setSavedPayInfo(type, price);
        // The Runnable is passed as the tag and runs only after a successful renewal and
        // payment-method load.
        requestRenewal(new Runnable() {//续期请求
            @Override
            public void run() {
                ((SelectPayActivity)getActivity()).showNetPayWith(type, price);
            }
        });
    }



    //------------续期------------
    private void requestRenewal(Object tag) {
        showLoading(true);
        // With an empty user id, nothing is sent and the Runnable never runs.
        if (TextUtils.isEmpty(MyApp.getInstance().getOrCreateUserId())) {
            showLoading(false);
            return;
        }

        new RenewalRequester().requestRenewal(((SelectPayActivity)getActivity()).getSaveType(),((SelectPayActivity)getActivity()).getCombo(), new RenewalRequester.RenewalCallback() {
            @Override
            public void onSuccess(RenewalAccountOnlineBean renewalAccountOnlineBean) {
                // A success reply must also carry a non-empty order_sign; otherwise it is reported
                // as PayError.
                if (renewalAccountOnlineBean != null && "success".equals(renewalAccountOnlineBean.getError()) && !TextUtils.isEmpty(renewalAccountOnlineBean.getData().getOrder_sign())) {

                    // The Runnable is run from the loader's callback, with the hop to the main
                    // thread done by finishRenewalOnMain.
                    new PayMethodsLoader().loadPayMethods(() -> finishRenewalOnMain(tag, renewalAccountOnlineBean));

                } else {
                    ToastHelper.showToastSafe(R.string.PayError);
                    showLoading(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastHelper.showToastSafe(errorMsg);
                showLoading(false);
            }

            @Override
            public void onFailure() {
                ToastHelper.showToastSafe(R.string.PayError);
                showLoading(false);
            }

            private void finishRenewal(Object tag, RenewalAccountOnlineBean renewalAccountOnlineBean) {
                // Only a Runnable tag is acted on. A detached fragment returns without hiding the
                // loading state.
                if (tag instanceof Runnable) {
                    if (getActivity() == null) {
                        return;
                    }
                    showLoading(false);
                    ((SelectPayActivity)getActivity()).setAccountOnlineBean(renewalAccountOnlineBean);
                    // The account bean is stored before the Runnable runs, so showNetPayWith runs
                    // with the new order already on the activity. The current time in ms is also
                    // recorded in preferences.
                    Prefs.putLong(MyApp.getInstance(), "qqqqwwww2", System.currentTimeMillis());
                    ((Runnable)tag).run();
                }
            }

            // 切换到主线程执行
            private void finishRenewalOnMain(Object tag, RenewalAccountOnlineBean renewalAccountOnlineBean) {
                new Handler(Looper.getMainLooper()).post(() -> finishRenewal(tag, renewalAccountOnlineBean));
            }


        });
    }

}
