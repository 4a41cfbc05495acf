/*
 * Requests scroll text from a server and starts PullMsgService to display it. The constructor
 * posts a JSON request to the URL returned by MyApp.randomServerUrl(). On failure it removes that
 * URL from MyApp.serverUrls and constructs a new fetcher, so retries go on until the list is
 * empty. Successful responses are stored in preferences, and startMarqueeService reads only from
 * preferences, so previously stored text is shown even when every server fails.
 */
package app.common;

import android.content.Intent;
import android.text.TextUtils;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.SimplenessMsgBean;
import com.albevex.cloudtvpro.tv.service.PullMsgService;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

import app.version.AppVersion;


import log.Logger;

import okhttp3.Request;

public class ScrollTextFetcher {

    public ScrollTextFetcher() {

        final String pkg = MyApp.getInstance().getPackageName();
        // Splits on a literal dot. The last segment becomes the app field, e.g. package "x.y.z"
        // gives "z".
        String[] pkgs = pkg.split("\\.");
        final String version = AppVersion.getVersionName(MyApp.getInstance());

        final String channelId = pkgs[pkgs.length - 1];

        String tmp = "";

        // The combo value is a fixed literal for build variants 3 and 116, and MyApp.channelGroup
        // for every other variant.
        if (AppState.buildVariant == 3) {
            tmp = "metvonline";
        } else if (AppState.buildVariant == 116) {
            tmp = "ZH";
        } else {
            tmp = MyApp.channelGroup;
        }

        final String version_com = tmp;

        final String vesersion = "1";

        // The body carries header, uid, app and ver at top level, with version and combo nested
        // under data.
        String jsonData = " {\"header\":\"getScrollText\",\"uid\":\""
                + MyApp.getInstance().getOrCreateUserId() + "\",\"app\":\""
                + channelId + "\",\"ver\":\"" + version + "\",\"data\":{\"version\":\""
                + vesersion + "\"," + "\"combo\":\"" + version_com
                + "\"}" + "}";
        String url = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(jsonData), url, new HttpManager.ResultCallback<SimplenessMsgBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Dropping the failed URL shrinks the list before the retry. Once the list is
                // empty, the code logs and shows whatever text is already stored.
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    new ScrollTextFetcher();
                } else {
                    Logger.error(getClass().getSimpleName() + " --- GetMsgerror");
                    startMarqueeService();
                }
            }

            @Override
            public void onSuccess(SimplenessMsgBean response) {

                // Only a "success" response overwrites the stored values. Any other response still
                // starts the service with the earlier stored text.
                if ("success".equals(response.getError())) {
                    Prefs.putString(MyApp.getInstance(),
                            "qqqqwwww6", response.getData().getVersion()); // version
                    Prefs.putString(MyApp.getInstance(),
                            "qqqqwwww7", response.getData().getContent()); // content
                    Prefs.putString(MyApp.getInstance(),
                            "qqqqwwwww7", response.getData().getExp_content()); // exp_content

                    Prefs.putString(MyApp.getInstance(), "qqqqwwww8", response
                            .getData().getDisplay_second()); // display_second

                    // Runs after the writes, so the service receives the new content and display
                    // time.
                    startMarqueeService();
                } else {
                    startMarqueeService();
                }
            }

        });
    }

    /**
     * Picks which stored content to show and passes it, with the display seconds, to
     * PullMsgService. Nothing is started when the chosen content is empty.
     */
    void startMarqueeService() {

        final String displaySecond_Str = Prefs.getString(MyApp.getInstance(),
                "qqqqwwww8", "0");

        // A stored value that is not a decimal number falls back to 0, the same as the default.
        Long displaySecond_L;
        try {
            displaySecond_L = Long.valueOf(displaySecond_Str);
        } catch (NumberFormatException e) {
            displaySecond_L = 0L;
        }
        String rollingMsg_Content2 = null;
        // With no currentMenuId, the "qqqqwwww7" content is used. A non-empty value must parse as
        // a long, otherwise parseLong throws here.
        if (!TextUtils.isEmpty(MyApp.getInstance().currentMenuId)) {
            long menuId = Long.parseLong(MyApp.getInstance().currentMenuId);
            // The condition holds when menuId is below now in seconds plus 604800. For example,
            // now 1,000,000 and menuId 1,500,000 give 895,200 < 1,000,000, so it is true.
            if ((menuId - 604800) < (System.currentTimeMillis() / 1000)) {
                Logger.debug("Content Expire_Time: " + MyApp.getInstance().currentMenuId);
                // In the true case, variant 116 keeps the "qqqqwwww7" content and every other
                // variant switches to the "qqqqwwwww7" content.
                if (AppState.buildVariant == 116) {
                    rollingMsg_Content2 = Prefs.getString(
                            MyApp.getInstance(), "qqqqwwww7", "");
                } else {
                    rollingMsg_Content2 = Prefs.getString(
                            MyApp.getInstance(), "qqqqwwwww7", "");
                }
            } else {
                rollingMsg_Content2 = Prefs.getString(
                        MyApp.getInstance(), "qqqqwwww7", "");
            }
        } else {
            rollingMsg_Content2 = Prefs.getString(
                    MyApp.getInstance(), "qqqqwwww7", "");
        }

        Logger.debug("Content - " + rollingMsg_Content2);

        if (TextUtils.isEmpty(rollingMsg_Content2)) {
            return;
        }
        Intent service = new Intent(MyApp.getInstance(), PullMsgService.class);
        service.putExtra("MarqueeMsg_Str", rollingMsg_Content2);
        // The extra is stored as a boxed Long, not a String.
        service.putExtra("MsgTime_L", displaySecond_L);
        try {
            // Any exception thrown while starting the service is printed and otherwise ignored.
            MyApp.getInstance().startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
