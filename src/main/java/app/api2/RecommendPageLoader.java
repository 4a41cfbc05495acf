/*
 * Posts getRecommendPage with the category to a server from MyApp.randomServerUrl. On a network
 * error it drops that server and retries with the same category while servers remain. A "success"
 * reply stores the whole bean in the AppState field that the category selects. A failure leaves
 * that field as it was when the callback runs.
 */
package app.api2;

import app.common.AppState;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.RecommendPageBean;

import okhttp3.Request;

/**
 * Loads a page of the home screen (header getRecommendPage): "" the tab list, "Home", "Movies",
 * "Series" or "Live" the rows of that tab, into AppState; then runs the callback, also on failure.
 */
public class RecommendPageLoader {

    /**
     * category must not be null, because a switch on a null String throws inside onSuccess.
     */
    public void loadRecommendPage(final String category, final Runnable callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getRecommendPage\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"category\":\"" + category + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<RecommendPageBean>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadRecommendPage(category, callback);
                    return;
                }
                callback.run();
            }

            @Override
            public void onSuccess(RecommendPageBean response) {
                if (response != null && "success".equals(response.getError())) {
                    // Matching is case-sensitive. Any category other than the four names, "" or
                    // "home" included, lands in default and replaces AppState.tabList.
                    switch (category) {
                        case "Home":
                            AppState.homeData = response;
                            break;
                        case "Movies":
                            AppState.moviesData = response;
                            break;
                        case "Series":
                            AppState.seriesData = response;
                            break;
                        case "Live":
                            AppState.liveData = response;
                            break;
                        default:
                            AppState.tabList = response;
                            break;
                    }
                }
                // This runs after the field is set, so the callback can read the new page from
                // AppState.
                callback.run();
            }
        });
    }
}
