package app.api;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import okhttp3.Request;

/**
 * Asks the server for a renewal order of the account (header requestRenewal) for the chosen price
 * type and combo. A failing server is dropped from MyApp.serverUrls and the next one is tried;
 * when none is left, onFailure. Callbacks run on the main thread.
 */
public class RenewalRequester {

    public void requestRenewal(final String saveType, final String combo, final RenewalCallback callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"requestRenewal\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"account\":\"" + Prefs.getString(MyApp.getInstance(), "qqqqwwww11", "")
                + "\",\"type\":\"" + saveType
                + "\",\"combo\":\"" + combo + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<RenewalAccountOnlineBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    requestRenewal(saveType, combo, callback);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onSuccess(RenewalAccountOnlineBean response) {
                if ("success".equals(response.getError())) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getError());
                }
            }
        });
    }

    public interface RenewalCallback {
        void onSuccess(RenewalAccountOnlineBean renewalAccountOnlineBean);

        void onError(String error);

        void onFailure();
    }
}
