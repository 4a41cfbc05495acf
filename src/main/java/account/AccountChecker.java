/*
 * Construction sends one checkAccount request built from the user id, device MAC, channel group,
 * server name and a timestamp in seconds, and the reply decides which AccountListener method runs.
 * Unparsable replies and replies without an error field go to onException. Replies without a data
 * object go to onError, and the rest split on the error text and on whether the expiry, in
 * seconds, lies after the current time. Each network failure removes the address just used and
 * calls check() again until an answer arrives or the list is empty.
 */
package account;

import android.app.Activity;
import android.content.Intent;

import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.Request;

/**
 * Checks the device's account with the server (header checkAccount). A paid account stores its
 * expiry, token and access key (read by OttListLoader and the players) and reports
 * onLoginSuccess. An unpaid or expired one stores its expiry, opens the payment screen and
 * reports onAccountUnavailable. A failing server is dropped from MyApp.serverUrls and the next
 * one is tried; when none is left, onException.
 */
public class AccountChecker {
    AccountListener listener;
    Activity activity;

    /**
     * The request starts inside the constructor, and results arrive only through the listener.
     */
    public AccountChecker(Activity activity, AccountListener listener) {
        this.activity = activity;
        this.listener = listener;
        check();
    }

    private void check() {
        // The address is kept final so the error path removes exactly the server this attempt
        // used.
        final String url = MyApp.getInstance().randomServerUrl();
        String postData = "{\"header\":\"checkAccount\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"sn\":\"" + MyApp.getInstance().getDeviceMac()
                + "\",\"combo\":\"" + MyApp.channelGroup
                + "\",\"client\":\"" + MyApp.getInstance().getServerName()
                + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\"}}";
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Removing the failed address before retrying means the next check() works on the
                // remaining addresses; once none remain, the exception's message goes to
                // onException, or "Network error" when the exception is null.
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    check();
                    return;
                }
                listener.onException(e == null ? "Network error" : e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                JsonObject res;
                // Malformed JSON becomes null, so it takes the same onException path as a reply
                // without an error field.
                try {
                    res = new Gson().fromJson(response, JsonObject.class);
                } catch (Exception e) {
                    res = null;
                }
                if (res == null || !res.has("error")) {
                    listener.onException("Other Error.Please try again!");
                    return;
                }
                String error = res.get("error").getAsString();
                // data counts only when it is a JSON object; a string or array there is treated as
                // absent, and onError then receives the server's error text.
                JsonObject data = res.has("data") && res.get("data").isJsonObject() ? res.getAsJsonObject("data") : null;
                Logger.debug("checkAccount --- " + error);
                if (data == null) {
                    listener.onError(error);
                    return;
                }
                // The expiry is stored in currentMenuId in both branches below, which
                // PersonInfoDialog formats. A missing or non-numeric expire_time is stored as "0".
                String expireTime = "" + getLong(data, "expire_time");
                MyApp.getInstance().currentMenuId = expireTime;
                // Both conditions must hold: "success" with an expire_time of 1000 when now is
                // 2000 still takes the unavailable branch, as does an expiry of 0 from a missing
                // field.
                if ("success".equals(error) && getLong(data, "expire_time") > System.currentTimeMillis() / 1000) {
                    // The token, its expiry, the access key and the account are persisted only for
                    // a paid, unexpired account; the account also goes into appKey for the running
                    // process.
                    Prefs.putString(MyApp.getInstance(), "Token", getString(data, "token"));
                    Prefs.putString(MyApp.getInstance(), "Token_expire", "" + getLong(data, "token_expire"));
                    Prefs.putString(MyApp.getInstance(), "qqqqwwww1", getString(data, "access_key"));
                    Prefs.putString(MyApp.getInstance(), "qqqqwwww11", getString(data, "account"));
                    MyApp.getInstance().appKey = getString(data, "account");
                    listener.onLoginSuccess();
                } else {
                    // not paid or expired: the token is void and the user goes to the payment screen
                    Prefs.putString(MyApp.getInstance(), "Token", "");
                    // The payment screen is not started again when the caller already is that
                    // screen. With a null activity only the listener is told.
                    if (activity != null && !(activity instanceof SelectPayActivity)) {
                        activity.startActivity(new Intent(activity, SelectPayActivity.class));
                    }
                    listener.onAccountUnavailable();
                }
            }
        });
    }

    /**
     * A missing key or a JSON null gives "", which getLong turns into 0.
     */
    private static String getString(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Any text that is not a whole number, such as "" or "12a", yields 0 instead of an exception.
     */
    private static long getLong(JsonObject data, String key) {
        try {
            return Long.parseLong(getString(data, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface AccountListener {
        void onLoginSuccess();

        void onError(String msg);

        void onException(String msg);

        void onAccountUnavailable();
    }
}
