package app.api2;

import app.common.AppState;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.MatchBean;

import okhttp3.Request;

/**
 * Loads the live sources of sport events (header getEventLiveSource) into AppState.sourceMap, the
 * event groups that the play list and the home page show, then runs the callback, also on failure.
 */
public class EventLiveSourceLoader {

    public void loadEventLiveSource(final Runnable callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getEventLiveSource\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId() + "\",\"data\":{}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<MatchBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadEventLiveSource(callback);
                    return;
                }
                callback.run();
            }

            @Override
            public void onSuccess(MatchBean response) {
                if (response != null && "success".equals(response.getError()) && response.getData() != null) {
                    AppState.sourceMap = response.getData();
                }
                callback.run();
            }
        });
    }
}
