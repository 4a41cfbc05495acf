/*
 * Process-wide configuration and shared state, held in public static fields. It covers preference
 * key names, server addresses, crypto key and IV text, and slots filled at runtime such as the
 * login info, category list, film detail and a cache keyed by string. Field initializers run in
 * textual order when the class loads, and then the static block may point every server address at
 * one host taken from a system property. highMemoryDevice is fixed at that same moment from the
 * API level and the total memory.
 */
package app.common;

import android.os.Build;

import com.albevex.cloudtvpro.tv.bean.PlayBean;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.data.DataCrack;
import com.albevex.cloudtvpro.tv.data.LoginInfo;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;

import java.util.HashMap;
import java.util.List;

public class AppConfig {

    public static String accountTag = "";

    public static boolean initialized = false;
    public static String allChannelsKey = "ALLChannels";
    public static String freeTag = "Free";
    public static String tvPlatformName = "forcetech";
    public static LoginInfo loginInfo;
    /**
     * Built once at class load from tvPlatformName, which is declared above it; changing
     * tvPlatformName later does not rebuild this URL.
     */
    public static String cmsBaseUrl = "http://cms.example:8080/" + tvPlatformName + "/";
    public static String primaryServerUrl = "http://primary.example:2052";
    public static String backupServerUrl1 = "http://backup1.example:8880";
    public static String backupServerUrl2 = "http://backup2.example:8880";
    public static String backupServerUrl3 = "http://backup3.example:8880";
    public static String backupServerUrl4 = "http://backup4.example:2052";
    public static String backupServerUrl5 = "http://backup5.example:2052";
    public static String backupServerUrl6 = "http://203.0.113.10:2052";

    public static String freeTvPassword = "YOUR_FREE_TV_PASSWORD";
    public static List<PlayBean> categoryList;
    public static int zoomMode = 3;
    public static String zoomModeKey = "ZoomMode";

    public static String playlistVersionKey = "PlayListversion";
    public static int playlistVersion = 1;
    /**
     * Ends in "=", so a class id appended directly completes the query.
     */
    public static String movieClassUrlPrefix = "movie.asp?Classid=";
    public static DataFilmDetail filmDetail;
    public static String encryptionKey = "YOUR_ENCRYPTION_KEY";
    public static String encryptionIv = "YOUR_ENCRYPTION_IV";
    /**
     * Starts empty and is a plain HashMap shared by the whole process.
     */
    public static HashMap<String, DataCrack> crackCache = new HashMap();
    public static String accountKey = "account";
    public static String passwordKey = "password";
    // True on Android 9+ devices with more than 1 GB of total memory.
    public static boolean highMemoryDevice = Build.VERSION.SDK_INT >= 28 && DeviceUtil.getTotalMemoryMb(MyApp.getInstance()) > 1024.0F;

    public static String encodedTokenA = "UkU5TlFVbE9YMDVCVFVWZlRFbFRWQQ";
    public static String encodedTokenB = "VTBWU1ZrVlNYMFJQVFVGSlRsOU9RVTFGWDB4SlUxUT0";

    // Free mode fetches its list from one fixed server as a shared user.
    public static String freeServerUrl = primaryServerUrl;
    public static String freeUserId = "";
    public static String freeCountry = "";
    public static int typeIndex = 0;
    public static String audioTrackKey = "AudioTrack";
    public static String subtitleTrackKey = "SubtitleTrack";
    public static boolean showRecommend = false;
    public static int loginType = 0;
    // Host of the catch-up archive streams (BackPlayActivity).
    public static String mediaServerUrl = "http://media.streams.example:8080/";

    // The system property "cloudtv.server" (e.g. "http://127.0.0.1:8080") points every address
    // above at that one server; unset, they stay as they are.
    static {
        // This runs after all field initializers, so freeServerUrl, which copied the original
        // primaryServerUrl, has to be reassigned here as well. Only one trailing slash is
        // stripped: "X/" becomes "X", cmsBaseUrl becomes "X/" + tvPlatformName + "/", and
        // mediaServerUrl keeps a trailing slash while the other server fields do not.
        String server = System.getProperty("cloudtv.server");
        if (server != null && !server.isEmpty()) {
            server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            cmsBaseUrl = server + "/" + tvPlatformName + "/";
            primaryServerUrl = backupServerUrl1 = backupServerUrl2 = backupServerUrl3 = server;
            backupServerUrl4 = backupServerUrl5 = backupServerUrl6 = freeServerUrl = server;
            mediaServerUrl = server + "/";
        }
    }
}
