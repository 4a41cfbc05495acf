/*
 * Both requests go through post, which wraps each request's data object in a header/uid/data
 * envelope and sends it. On a network error post drops the server and runs the request's retry
 * lambda. A reply counts only when its error field is "success". The DataReader then copies the
 * data into AppState before AdCallback.onSuccess runs, so the callback already sees the new
 * values.
 */
package app.api2;

import app.common.AppState;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;

import org.json.JSONObject;

import okhttp3.Request;

/**
 * The reward ad requests: requestRewardAd (header getRewardAd) reads the ad's QR codes, minutes and
 * limit into AppState; requestReportAds (header reportAds) reports the watched count. A failed
 * server is dropped and the next one is tried; the callbacks run on the main thread.
 */
public class AdApi {
    /**
     * Sent to onError when every server failed or the reply could not be read. A server's own
     * error text is passed on as it is.
     */
    private static final String REQUEST_FAILED = "The request failed";

    public void requestRewardAd(final String type, final AdCallback callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        // The retry lambda calls this method again instead of re-posting to url, so each attempt
        // picks a fresh server. If qr_codes, reward_minutes or reward_limit is missing, the reader
        // throws and post reports REQUEST_FAILED. Fields read before the failing one stay set.
        post("getRewardAd", "{\"type\":\"" + type + "\"}", url, callback, () -> requestRewardAd(type, callback), data -> {
            AppState.qrCodes = data.getJSONArray("qr_codes");
            AppState.rewardMinutes = data.getInt("reward_minutes");
            AppState.rewardLimit = data.getInt("reward_limit");
        });
    }

    public void requestReportAds(final AdCallback callback) {
        final String url = MyApp.getInstance().randomServerUrl();
        // The count is read from AppState.rewardCount each time the body is built, so every retry
        // reads it anew. The empty reader means only the reply's error field matters.
        post("reportAds", "{\"type\":\"reward\",\"count\":" + AppState.rewardCount + "}", url, callback,
                () -> requestReportAds(callback), data -> {
                });
    }

    private static void post(String header, String data, final String url, final AdCallback callback,
                             final Runnable retry, final DataReader reader) {
        String postData = "{\"header\":\"" + header + "\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":" + data + "}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    retry.run();
                    return;
                }
                callback.onError(REQUEST_FAILED);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // With the String callback type, HttpManager hands over the raw body, which is
                    // parsed here. A malformed body and an exception thrown by the reader both
                    // land in the catch below.
                    JSONObject json = new JSONObject(response);
                    // optString gives "" when the field is missing, so such a reply reaches
                    // onError with "".
                    String error = json.optString("error");
                    if (!"success".equals(error)) {
                        callback.onError(error);
                        return;
                    }
                    // optJSONObject gives null when data is missing or is not an object. The
                    // reportAds reader ignores that, while the getRewardAd reader then throws.
                    reader.read(json.optJSONObject("data"));
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onError(REQUEST_FAILED);
                }
            }
        });
    }

    /**
     * Unlike a plain consumer this may throw, so the JSON reads in the lambdas need no try of
     * their own.
     */
    private interface DataReader {
        void read(JSONObject data) throws Exception;
    }

    public interface AdCallback {
        void onSuccess();

        void onError(String error);
    }
}
