/*
 * Each instance makes one getToken POST that carries the user id and the MAC. The constructor
 * stores the listener and also sends the request, so creating the object is the whole call. On a
 * network error the failed url leaves MyApp.serverUrls, and a new TokenFetcher with the same
 * listener tries again while entries remain.
 */
package app.api;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.TokenResultBean;

import okhttp3.Request;

/**
 * Building an instance renews the play token (header getToken) on a random server, trying the
 * next server while one fails. A token is kept as Prefs "Token" / "Token_expire"; the listener,
 * which may be null, hears the result.
 */
public class TokenFetcher {
    /**
     * Kept so that the retry fetcher created in onError can pass the same listener on.
     */
    private final TokenListener listener;

    public TokenFetcher(TokenListener listener) {
        this.listener = listener;
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"getToken\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"mac\":\"" + MyApp.getInstance().getMac() + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<TokenResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Each failure removes its url from MyApp.serverUrls. The retry starts only while
                // entries remain, so once the last one fails the listener hears onFail.
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    new TokenFetcher(TokenFetcher.this.listener);
                } else if (TokenFetcher.this.listener != null) {
                    TokenFetcher.this.listener.onFail();
                }
            }

            @Override
            public void onSuccess(TokenResultBean response) {
                // HttpManager turns an empty parse into onError, so response is never null here.
                // Any error text other than "success" goes to onFail without trying another
                // server.
                if ("success".equals(response.getError())) {
                    // The token and its expiry are stored before the listener hears of them. Prefs
                    // applies them to memory at once, so code run from onToken already reads the
                    // new values.
                    Prefs.putString(MyApp.getInstance(), "Token", response.getToken());
                    Prefs.putString(MyApp.getInstance(), "Token_expire", response.getExpire());
                    if (TokenFetcher.this.listener != null) {
                        TokenFetcher.this.listener.onToken(response.getToken());
                    }
                } else if (TokenFetcher.this.listener != null) {
                    TokenFetcher.this.listener.onFail();
                }
            }
        });
    }

    public interface TokenListener {
        void onToken(String token);

        void onFail();
    }
}
