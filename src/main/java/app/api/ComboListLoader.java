package app.api;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.ComboList_Bean;

import java.util.List;

import okhttp3.Request;

/**
 * Loads the combos on offer with their price lists (header getComboList). A failing server is
 * dropped from MyApp.serverUrls and the next one is tried; when none is left, onFailure.
 * Callbacks run on the main thread.
 */
public class ComboListLoader {

    public ComboListLoader(final ComboListCallback callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getComboList\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"account\":\"" + Prefs.getString(MyApp.getInstance(), "qqqqwwww11", "")
                + "\",\"combo\":\"" + MyApp.channelGroup + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<ComboList_Bean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    new ComboListLoader(callback);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onSuccess(ComboList_Bean response) {
                if ("success".equals(response.getError()) && response.getData() != null) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getError());
                }
            }
        });
    }

    public interface ComboListCallback {
        void onSuccess(List<ComboList_Bean.DataBean> comboList);

        void onError(String error);

        void onFailure();
    }
}
