/*
 * Posts getPayMethods, with MyApp.channelGroup as combo, to a server from MyApp.randomServerUrl.
 * On a network error it drops that server and calls itself while others remain. A "success" reply
 * that has params replaces the contents of MyApp.payParams. Any other reply leaves the old
 * entries.
 */
package app.api2;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.PayMethodBean;

import okhttp3.Request;

/**
 * Loads the pay methods by country (header getPayMethods) into MyApp.payParams, in the server's
 * order, then runs the callback on the main thread, also when the request fails.
 */
public class PayMethodsLoader {

    public void loadPayMethods(final Runnable callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getPayMethods\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"combo\":\"" + MyApp.channelGroup + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<PayMethodBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadPayMethods(callback);
                    return;
                }
                callback.run();
            }

            @Override
            public void onSuccess(PayMethodBean response) {
                if ("success".equals(response.getError()) && response.getData() != null
                        && response.getData().getParams() != null) {
                    // Clearing first means that methods missing from the new reply disappear, so
                    // afterwards the map holds exactly the server's set.
                    MyApp.payParams.clear();
                    MyApp.payParams.putAll(response.getData().getParams());
                }
                // This runs on every outcome, a refusal included, so the callback cannot assume
                // that payParams changed.
                callback.run();
            }
        });
    }
}
