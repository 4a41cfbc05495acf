package app.common;

import com.albevex.cloudtvpro.bean.MatchBean;
import com.albevex.cloudtvpro.bean.RecommendPageBean;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.List;

public class AppState {

    public static int buildVariant = 13;
    public static int statusCode = 0;
    public static boolean enabled = true;

    // Free TV: the list comes from the free server as a shared user.
    public static boolean freeMode = false;
    // VOD requests go to primaryServerUrl instead of a random server.
    public static boolean useFixedServer = false;
    public static boolean proxyEnabled = false;
    public static boolean skipExpireUpdate = false;
    public static boolean needsRefresh = false;
    public static boolean openConnections = false;
    public static boolean hboMode = false;
    public static boolean localMode = false;
    public static boolean showBgCover = false;
    // VOD screen layout; 4 lists the categories without the two leading entries.
    public static int mode = 0;

    // Reward ads: views counted against the limit, the QR codes and minutes the ad service gives.
    public static int rewardCount = 0;
    public static int rewardLimit = 1;
    public static int rewardMinutes = 0;
    public static JSONArray qrCodes = new JSONArray();

    // Home page data, as loaded.
    public static RecommendPageBean tabList = new RecommendPageBean();
    public static RecommendPageBean homeData;
    public static RecommendPageBean seriesData;
    public static RecommendPageBean moviesData;
    public static RecommendPageBean liveData;
    public static LinkedHashMap<String, List<MatchBean.SourceBean>> sourceMap;
}
