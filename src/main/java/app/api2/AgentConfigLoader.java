/*
 * Posts getAgentConfig to a server from MyApp.randomServerUrl. On a network error it drops that
 * server and starts over while servers remain. A "success" reply with data sets MyApp's
 * adsAllowed, adUrl and, when positive, refreshInterval, then calls onSuccess. Any other reply
 * calls onFailure without a retry.
 */
package app.api2;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.AgentConfigBean;

import okhttp3.Request;

/**
 * Loads the agent's ad settings (header getAgentConfig): whether ads show and the interval (in
 * seconds) of the periodic check that BaseActivity schedules.
 */
public class AgentConfigLoader {

    public void loadConfig(final AgentConfigCallback callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getAgentConfig\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\",\"data\":{}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<AgentConfigBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadConfig(callback);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onSuccess(AgentConfigBean response) {
                // In each of these cases adsAllowed, adUrl and refreshInterval keep their previous
                // values.
                if (response == null || !"success".equals(response.getError()) || response.getData() == null) {
                    callback.onFailure();
                    return;
                }
                MyApp.getInstance().adsAllowed = response.getData().isAdStatus();
                // The ad page of the config's ad id, on the server that answered.
                MyApp.adUrl = url + "/ad/" + response.getData().getAdId() + ".html";
                // A zero or negative interval keeps the previous refreshInterval.
                if (response.getData().getAdIntervalTime() > 0) {
                    // The interval is multiplied by 1000L, so the product is computed as a long:
                    // 30 seconds becomes 30000 ms, and 3000000 seconds gives 3000000000 without
                    // int overflow.
                    MyApp.getInstance().refreshInterval = response.getData().getAdIntervalTime() * 1000L;
                }
                callback.onSuccess();
            }
        });
    }

    public interface AgentConfigCallback {
        void onSuccess();

        void onFailure();
    }
}
