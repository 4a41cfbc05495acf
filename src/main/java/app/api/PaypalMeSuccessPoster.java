/*
 * Tells a server from MyApp.serverUrls that an order has completed and reports the reply through
 * PaypalMeSuccessCallback. The key is derived from a fixed salt and the user id, as in
 * PaypalMePayer. A network error drops the failed URL and retries with a new poster until the list
 * is empty.
 */
package app.api;

import app.net.HttpManager;
import app.net.JsonBodyFactory;
import app.common.CryptoUtil;
import top.teltalio.jhelper.enigma.a_2;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.PostPaypalMeSuccessBean;

import okhttp3.Request;

public class PaypalMeSuccessPoster {
    public PaypalMeSuccessPoster(final String orderNum, final PaypalMeSuccessCallback callback) {

        // Milliseconds, not seconds: e.g. 1700000000123 is sent as the timestamp and signed as
        // "1700000000123A12" for order "A12".
        long timestamp = System.currentTimeMillis();
        String aeskey = a_2.h("YOUR_SALT_HERE" + MyApp.getInstance().getOrCreateUserId()).substring(0, 16);
        String md5Sign = CryptoUtil.encryptToHex(timestamp + orderNum, aeskey, "YOUR_AES_IV_HERE");
        String requstJson = "{\"header\":\"paypalMeSuccess\",\"uid\": \"" + MyApp.getInstance().getOrCreateUserId() + "\"," +
                "\"data\":{\"orderNum\":\"" + orderNum + "\"," +
                "\"timestamp\":" + timestamp + "," +
                "\"sign\":\"" + md5Sign + "\"}}";

        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(requstJson), serverUrl, new HttpManager.ResultCallback<PostPaypalMeSuccessBean>() {


            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    new PaypalMeSuccessPoster(orderNum, callback);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onSuccess(PostPaypalMeSuccessBean response) {
                // onPostSuccess runs only for a non-null callback and an error field of "success";
                // any other error text ends in onFailure without passing the message.
                if (null != callback && "success".equals(response.error)) {
                    callback.onPostSuccess(response);
                } else {
                    callback.onFailure();
                }
            }

        });
    }

    public interface PaypalMeSuccessCallback {
        void onPostSuccess(PostPaypalMeSuccessBean postPaypalMeSuccessBean);

        void onFailure();
    }
}
