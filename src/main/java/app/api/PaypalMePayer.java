/*
 * Submits a paypalMePay request for an order number and reports the reply through
 * PaypalMePayCallback. The signed text is the seconds timestamp followed by the order number, e.g.
 * "1700000000" and "A12" give "1700000000A12", passed to CryptoUtil.encryptToHex with a key
 * derived from the user id. Each failure shows a toast before onFailure: "0x2" once every server
 * has failed, "0x1" for a null reply, or the server's error text.
 */
package app.api;

import app.common.ToastHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import app.common.CryptoUtil;
import top.teltalio.jhelper.enigma.a_2;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.paypalMePayBean;

import okhttp3.Request;

public class PaypalMePayer {

    public PaypalMePayer(final String orderNum, final PaypalMePayCallback callback) {

        String timestamp = System.currentTimeMillis() / 1000 + "";
        // The first 16 characters of a_2.h over a fixed salt and the user id.
        String aeskey = a_2.h("YOUR_SALT_HERE" + MyApp.getInstance().getOrCreateUserId()).substring(0, 16);
        String md5Sign = CryptoUtil.encryptToHex(timestamp + orderNum, aeskey, "YOUR_AES_IV_HERE");

        String requstJson = "{\"header\":\"paypalMePay\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\"," +
                "\"data\":{\"orderNum\":\"" + orderNum + "\"," +
                "\"timestamp\":" + timestamp + "," +
                "\"sign\":\"" + md5Sign + "\"}}";

        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(requstJson), serverUrl, new HttpManager.ResultCallback<paypalMePayBean>() {

            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    new PaypalMePayer(orderNum, callback);
                    return;
                }
                ToastHelper.showToastSafe("The request failed 0x2");
                callback.onFailure();
            }

            @Override
            public void onSuccess(paypalMePayBean response) {
                if (null != response) {
                    if ("success".equals(response.error)) {
                        if (null != callback) {
                            callback.onPaySuccess(response);
                        }
                    } else {
                        ToastHelper.showToastSafe(response.error);
                        callback.onFailure();
                    }
                } else {
                    ToastHelper.showToastSafe("The request failed 0x1");
                    callback.onFailure();
                }
            }

        });

    }

    public interface PaypalMePayCallback {
        void onPaySuccess(paypalMePayBean payMePayBean);

        void onFailure();
    }
}
