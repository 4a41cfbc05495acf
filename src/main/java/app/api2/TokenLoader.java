package app.api2;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.TokenResultBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.Request;

/**
 * Asks the given server for a fresh play token (header getToken). A token is only given to a paid
 * account; it is kept as Prefs "Token" / "Token_expire" and handed to onToken, anything else ends
 * in onFail.
 */
public class TokenLoader {

    public void requestToken(String baseUrl, final Function1<String, Unit> onToken, final Function0<Unit> onFail) {
        String postData = "{\"header\":\"getToken\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"mac\":\"" + MyApp.getInstance().getMac() + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), baseUrl, new HttpManager.ResultCallback<TokenResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                onFail.invoke();
            }

            @Override
            public void onSuccess(TokenResultBean response) {
                if ("success".equals(response.getError())) {
                    Prefs.putString(MyApp.getInstance(), "Token", response.getToken());
                    Prefs.putString(MyApp.getInstance(), "Token_expire", response.getExpire());
                    onToken.invoke(response.getToken());
                } else {
                    onFail.invoke();
                }
            }
        });
    }
}
