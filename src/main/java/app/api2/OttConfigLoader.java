/*
 * Asks a server from MyApp.randomServerUrl for getOttConfig, dropping it and trying again on a
 * network error until MyApp.serverUrls is empty. A "success" reply only adds servers here and
 * never removes any.
 */
package app.api2;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.DomainNameListBean;

import okhttp3.Request;

/**
 * Loads the server list of the OTT config (header getOttConfig) into MyApp.serverUrls, then runs
 * the callback, also when the config cannot be had.
 */
public class OttConfigLoader {

    public void loadOttConfig(final Runnable callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getOttConfig\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\",\"data\":{}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<DomainNameListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadOttConfig(callback);
                    return;
                }
                callback.run();
            }

            @Override
            public void onSuccess(DomainNameListBean response) {
                if (response != null && "success".equals(response.getError()) && response.getData() != null) {
                    // The contains check skips duplicates. For example, a current list of a and b
                    // plus a reply of b and c leaves a, b and c, each once.
                    for (String server : response.getData()) {
                        if (!MyApp.serverUrls.contains(server)) {
                            MyApp.serverUrls.add(server);
                        }
                    }
                }
                // This runs whether or not servers were added, and a refusal reply is not retried,
                // so the caller always goes on.
                callback.run();
            }
        });
    }
}
