/*
 * Sends a getPaypalMeEmail request for the current user and hands the reply to
 * PaypalMeEmailCallback. The sign is the seconds timestamp passed to CryptoUtil.encryptToHex with
 * a key derived from the user id. A network error drops the failed URL from MyApp.serverUrls and a
 * new fetcher retries until the list is empty, then onFailure runs.
 */
package app.api;

import app.net.HttpManager;
import app.net.JsonBodyFactory;
import app.common.CryptoUtil;
import top.teltalio.jhelper.enigma.a_2;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.getPaypalMeEmailBean;

import okhttp3.Request;

public class PaypalMeEmailFetcher {

    PaypalMeEmailCallback callback;

    public PaypalMeEmailFetcher(final PaypalMeEmailCallback callback) {
        this.callback = callback;

        // Reads the userId field directly rather than getOrCreateUserId, so its current value is
        // sent as uid.
        String useID = MyApp.getInstance().userId;

        String strLoc = System.currentTimeMillis() / 1000 + "";

        // The first 16 characters of a_2.h over a fixed string followed by the user id.
        String keyLog = a_2.h("YOUR_SIGN_KEY_16" + useID).substring(0, 16);
        String encryptLog = CryptoUtil.encryptToHex(strLoc, keyLog, "YOUR_AES_IV_HERE");

        String strGetPaypalMeEmailLog = "{\"header\": \"getPaypalMeEmail\"," +
                "\"uid\": \"" + useID + "\"," +
                "\"data\": {" +
                "\"clientName\": \"" + MyApp.getInstance().getServerName() + "\"," +
                "\"timestamp\": " + strLoc + "," +
                "\"sign\": \"" + encryptLog + "\"}}";

        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(strGetPaypalMeEmailLog), serverUrl, new HttpManager.ResultCallback<getPaypalMeEmailBean>() {

            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    new PaypalMeEmailFetcher(callback);
                    return;
                }
                PaypalMeEmailFetcher.this.callback.onFailure();
            }

            @Override
            public void onSuccess(getPaypalMeEmailBean response) {
                // The reply is passed on even if null or carrying an error, so the callback has to
                // check it.
                PaypalMeEmailFetcher.this.callback.onEmailReceived(response);
            }

        });

    }

    public interface PaypalMeEmailCallback {
        void onEmailReceived(getPaypalMeEmailBean emailBean);

        void onFailure();
    }
}
