package app.common;

import android.os.Build;

import channel.ChannelData;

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
    public static String cmsBaseUrl = "http://cms.example:8080/" + tvPlatformName + "/";
    public static String primaryServerUrl = "http://primary.example:2052";
    public static String backupServerUrl1 = "http://backup1.example:8880";
    public static String backupServerUrl2 = "http://backup2.example:8880";
    public static String backupServerUrl3 = "http://backup3.example:8880";
    public static String backupServerUrl4 = "http://backup4.example:2052";
    public static String backupServerUrl5 = "http://backup5.example:2052";
    public static String backupServerUrl6 = "http://203.0.113.10:2052";

    public static String freeTvPassword = "YOUR_FREE_TV_PASSWORD";
    public static List<ChannelData.Channel> categoryList;
    public static int zoomMode = 3;
    public static String zoomModeKey = "ZoomMode";

    public static String playlistVersionKey = "PlayListversion";
    public static int playlistVersion = 1;
    public static String movieClassUrlPrefix = "movie.asp?Classid=";
    public static DataFilmDetail filmDetail;
    public static String encryptionKey = "YOUR_ENCRYPTION_KEY";
    public static String encryptionIv = "YOUR_ENCRYPTION_IV";
    public static HashMap<String, DataCrack> crackCache = new HashMap();
    public static String accountKey = "account";
    public static String passwordKey = "password";
    // True on Android 9+ devices with more than 1 GB of total memory.
    public static boolean highMemoryDevice = Build.VERSION.SDK_INT >= 28 && DeviceUtil.getTotalMemoryMb(MyApp.getInstance()) > 1024.0F;

    public static String encodedTokenA = "UkU5TlFVbE9YMDVCVFVWZlRFbFRWQQ";
    public static String encodedTokenB = "VTBWU1ZrVlNYMFJQVFVGSlRsOU9RVTFGWDB4SlUxUT0";
}
