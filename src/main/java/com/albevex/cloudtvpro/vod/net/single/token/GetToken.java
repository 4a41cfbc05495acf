/*
 * Posts a getToken JSON request with the user id and MAC to a randomly picked server. On a network
 * error, the failing server is removed from the shared MyApp.serverUrls list and Get calls itself
 * with a new random server while retries and servers remain. A reply counts as success only when
 * its error field equals "success"; the token and its expiry are then saved before the caller
 * hears of it.
 */
package com.albevex.cloudtvpro.vod.net.single.token;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;

import okhttp3.Request;

/**
 * Renews the play token (header getToken) on a random server, trying another server after a
 * network failure while retries remain. A token is kept as Prefs "Token" / "Token_expire".
 */
public class GetToken {

    public interface SuccErrCB {
        void onSuccess(Token token);

        void onError(String error);

        void onException(String errmsg);
    }

    /**
     * Counts down once per network failure across the recursive calls of the same instance.
     */
    private int retries;

    public GetToken(int retries) {
        this.retries = retries;
    }

    public void Get(final SuccErrCB callback) {
        // Picked anew on each attempt and kept final, so onError removes exactly the server that
        // failed.
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getToken\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"mac\":\"" + MyApp.getInstance().getMac() + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<Token>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                // Example: with retries 2 and servers A, B, C, the first two failures each remove
                // a server and retry (retries 2→1, then 1→0); the third removes C and stops,
                // because 0 > 0 is false: three attempts in all.
                if (retries-- > 0 && !MyApp.serverUrls.isEmpty()) {
                    Get(callback);
                } else {
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null on.
                    callback.onException(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onSuccess(Token token) {
                // Any other error text, including null, goes to onError unchanged, and nothing is
                // saved.
                if ("success".equals(token.getError())) {
                    Prefs.putString(MyApp.getInstance(), "Token", token.getToken());
                    Prefs.putString(MyApp.getInstance(), "Token_expire", token.getExpire());
                    callback.onSuccess(token);
                } else {
                    callback.onError(token.getError());
                }
            }
        });
    }
}
