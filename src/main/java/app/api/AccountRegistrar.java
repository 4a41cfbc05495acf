/*
 * Registers the device with a server taken from MyApp's list and stores the returned account
 * details in Prefs and in MyApp. The constructor builds one of two signed JSON bodies, posts it
 * asynchronously and reports the outcome through RegisterCallback. A network error removes the
 * failed URL from MyApp.serverUrls and starts a fresh AccountRegistrar with the same callback, so
 * each retry rebuilds the body with a new timestamp. onFailure fires only when the list is empty
 * or the reply is null.
 */
package app.api;

import app.common.AppState;
import app.common.CryptoUtil;
import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import top.teltalio.jhelper.enigma.a_2;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.RegisterAccountBean;

import okhttp3.Request;

public class AccountRegistrar {
    public AccountRegistrar(final RegisterCallback callback) {
        String strRegisterLog = "";

        // Build variant 116 sends the "registerAccount" form; every other value sends
        // "newRegisterAccount", which adds a noncestr field and signs differently.
        if (AppState.buildVariant == 116) {
            String sn = MyApp.getInstance().getDeviceMac();
            String userID = MyApp.getInstance().getOrCreateUserId();

            // Unix time in seconds as text, e.g. 1700000000123 ms becomes "1700000000"; the same
            // string is signed and sent as "time".
            String strLoc = System.currentTimeMillis() / 1000 + "";
            String signn = MyApp.getInstance().getServerName() + MyApp.channelGroup + userID + sn + strLoc;

            // The inner a_2.h call covers server name, channel group, user id, MAC and time; the
            // outer call covers the time prefixed to that result.
            String encryptLog = a_2.h(strLoc + a_2.h(signn));

            strRegisterLog = "{\"header\":\"registerAccount\",\"uid\":\"" + userID +
                    "\",\"data\":{\"combo\":\"" + MyApp.channelGroup +
                    "\",\"sn\":\"" + MyApp.getInstance().getDeviceMac() +
                    "\",\"client\":\"" + MyApp.getInstance().getServerName() +
                    "\",\"time\":\"" + strLoc +
                    "\",\"sign\":\"" + encryptLog + "\"}}";
        } else {
            String userID = MyApp.getInstance().getOrCreateUserId();
            String sn = MyApp.getInstance().getDeviceMac();
            long timestamp = System.currentTimeMillis() / 1000;
            String strLoc = timestamp + "";
            // The first 16 characters of a_2.h over user id, time and a fixed string, so the key
            // changes each second; substring(0, 16) needs at least 16 characters.
            String aeskey = a_2.h(userID + strLoc + "YOUR_SIGN_KEY_16").substring(0, 16);

            String clinetBundleId = MyApp.getInstance().getServerName();
            String classGroupp = MyApp.channelGroup;

            String noncestrr = top.teltalio.jhelper.enigma.b_2.b(10);
            // For example "sn-uid-group-client", passed to encryptToHex with the per-request key
            // and the fixed IV.
            String signn = sn + "-" + userID + "-" + classGroupp + "-" + clinetBundleId;
            String encryptLog = CryptoUtil.encryptToHex(signn, aeskey, "YOUR_AES_IV_HERE");
            strRegisterLog = "{\"header\":\"newRegisterAccount\",\"uid\":\"" + userID +
                    "\",\"data\":{\"combo\":\"" + classGroupp +
                    "\",\"sn\":\"" + sn +
                    "\",\"client\":\"" + clinetBundleId +
                    "\",\"time\":\"" + strLoc +
                    "\",\"noncestr\":\"" + noncestrr +
                    "\",\"sign\":\"" + encryptLog + "\"}}";

        }

        final String serverUrl = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(strRegisterLog), serverUrl, new HttpManager.ResultCallback<RegisterAccountBean>() {
            @Override
            public void onSuccess(RegisterAccountBean response) {
                if (null != response) {
                    // "already registered" is handled like "success", so a device registered
                    // earlier still gets its account stored.
                    if ("success".equals(response.getError()) || "already registered".equals(response.getError())) {
                        // Any exception while copying the data, such as missing data, is only
                        // printed; callback.onSuccess still runs afterwards.
                        try {
                            Prefs.putString(MyApp.getInstance(), "qqqqwwww11", response.getData().getAccount());
                            Prefs.putString(MyApp.getInstance(), "qqqqwwww12", response.getData().getPassword());
                            MyApp.getInstance().appKey = response.getData().getAccount();
                            MyApp.getInstance().channelId = response.getData().getPassword();
                            MyApp.channelGroup = response.getData().getCombo();
                            MyApp.getInstance().currentMenuId = response.getData().getExpire_time();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess();
                    } else {
                        callback.onError(response.getError());
                    }
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    new AccountRegistrar(callback);
                    return;
                }
                callback.onFailure();
            }
        });
    }

    /**
     * One method ends each registration chain: onSuccess for a success or already-registered
     * reply, onError with the server's error text, onFailure for a null reply or no server left.
     */
    public interface RegisterCallback {
        void onSuccess();

        void onError(String msg);

        void onFailure();
    }

}
