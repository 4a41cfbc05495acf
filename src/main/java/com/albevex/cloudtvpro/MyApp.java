package com.albevex.cloudtvpro;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.albevex.cloudtvpro.bean.PayMethodBean.DataBean.ParamsData;
import com.albevex.cloudtvpro.bean.PayMethodBean.DataBean.ParamsData.PayData;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;
import com.bumptech.glide.Glide;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppConfig;
import app.common.CrashHandler;
import app.common.DeviceIdProvider;
import app.common.ToastHelper;
import concurrent.TaskExecutor;
import notification.NotificationChannelFactory;

/**
 * The application: app-wide state shared by the screens (account, servers, screen scale, play
 * state) and what runs at launch (crash log, toasts, notification channel, screen metrics).
 */
public class MyApp extends Application {

    private static MyApp instance;

    // The servers requests go to. A caller drops a server that failed and tries another while
    // any is left; the list is built again from AppConfig once it is empty.
    public static final List<String> serverUrls = new CopyOnWriteArrayList<>();
    public static String channelGroup = "";
    public static int retryCount = 0;
    public static int sidePadding = 0;
    public static int sessionCount = 0;
    public static String adUrl = "";
    public static int selectedCurrencyIndex = -1;
    public static Map<String, ParamsData> payParams = new LinkedHashMap<>();
    public static PayData payData;
    // Adult ("XXX") groups are listed only when set.
    public static boolean firstLaunch = false;

    public float scaleX = 1f;
    public float scaleY = 1f;
    public float scale = 1f;
    public float scaleRatioByWidth = 1f;
    // The short side of the screen is screenWidth and the long side screenHeight (the layouts
    // are designed as 720 x 1280).
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    public float scaledDensity;

    public String userId = "";
    public String appKey = "";
    public String channelId = "";
    public String serverPath = "";
    // The account's expiry in epoch seconds, as a string.
    public String currentMenuId = "0";
    public long startTime;
    public long endTime;
    public long lastUpdateTime;
    public long sessionStart;
    public long lastCallTime;
    public long refreshInterval = 60 * 60 * 1000L;
    public boolean adEnabled;
    public boolean adsAllowed = true;
    public boolean adPlaying;
    public boolean recording;
    public boolean updating;
    public boolean loading;
    public boolean paused;
    public boolean debugEnabled;

    public ArrayList<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> sortedChannels;
    public List<HistoryBean> historyList;
    public ProgramParadeTypeBean channelBean;
    public final List<HttpURLConnection> openConnections = Collections.synchronizedList(new ArrayList<>());
    public final List<SoftReference<Activity>> activityRefs = new CopyOnWriteArrayList<>();

    private List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> channelList;
    private int networkType;
    private boolean connected;
    private boolean playing;
    private boolean liveShowing;
    private int parseStatus;
    private long lastCheckTime;
    private String currentChannel = "";
    private final Random random = new Random();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable adRefresh = () -> {
        BaseActivity activity = BaseActivity.getInstance2();
        if (activity != null && !activity.isFinishing()) activity.checkPeriodicTask();
    };

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        ToastHelper.setContext(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(NotificationChannelFactory
                    .createChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        densityDpi = dm.densityDpi;
        scaledDensity = dm.scaledDensity;
        updateScreenSize(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
        // Sizes in the code are design pixels of a 1920 x 1080 screen.
        scaleX = screenHeight / 1920f;
        scaleY = screenWidth / 1080f;
        scale = scaleRatioByWidth = scaleX;
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        networkType = network != null && network.isConnected() ? 1 : 0;
        resetServerUrls();
        userId = getOrCreateUserId();
    }

    private static void resetServerUrls() {
        serverUrls.clear();
        Collections.addAll(serverUrls, AppConfig.primaryServerUrl, AppConfig.backupServerUrl1, AppConfig.backupServerUrl2,
                AppConfig.backupServerUrl3, AppConfig.backupServerUrl4, AppConfig.backupServerUrl5, AppConfig.backupServerUrl6);
    }

    /** One of the servers left, at random; once every server has failed, all are tried again. */
    public String randomServerUrl() {
        if (serverUrls.isEmpty()) resetServerUrls();
        List<String> urls = new ArrayList<>(serverUrls);
        return urls.isEmpty() ? AppConfig.primaryServerUrl : urls.get(random.nextInt(urls.size()));
    }

    /** The device's id (its MAC, kept once read), shown as "MAC" and sent as uid. */
    public String getOrCreateUserId() {
        if (TextUtils.isEmpty(userId)) userId = new DeviceIdProvider().getDeviceId();
        return userId;
    }

    public String getMac() {
        return getOrCreateUserId();
    }

    public String getDeviceMac() {
        return getOrCreateUserId();
    }

    /** The client name sent with payments and registration: the app's package. */
    public String getServerName() {
        return getPackageName();
    }

    /** Finishes every open screen. */
    public void exitApp() {
        for (SoftReference<Activity> ref : activityRefs) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) activity.finish();
        }
        activityRefs.clear();
    }

    public void removeActivity(Activity activity) {
        for (SoftReference<Activity> ref : activityRefs) {
            if (ref.get() == null || ref.get() == activity) activityRefs.remove(ref);
        }
    }

    /** Runs the periodic check (config and ad) of the current screen again after delayMs. */
    public void scheduleAdRefresh(long delayMs) {
        mainHandler.removeCallbacks(adRefresh);
        mainHandler.postDelayed(adRefresh, Math.max(0, delayMs));
    }

    /** The next ad background image (ad service stand-in: none is downloaded, so ""). */
    public String nextRotatedUrl() {
        return "";
    }

    /** Restarts the account checks after a reward: the next screen verifies the account again. */
    public void resetState() {
        startTime = 0;
        endTime = 0;
    }

    /** Frees the image memory once list navigation has paused. */
    public void saveState() {
        Glide.get(this).clearMemory();
    }

    public void updateScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void addTask(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }

    public String getTypeKey() {
        return "LastTypePos";
    }

    public String getMtvTypeKey() {
        return "LastTvPos";
    }

    /** 1 while ethernet or Wi-Fi is connected, else 0. */
    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /** Whether the favourites group is the one shown. */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Set while a player is starting or playing a channel. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLoading(boolean loading) {
        setPlaying(loading);
    }

    public boolean isReady() {
        return playing;
    }

    public void setLiveShowing(boolean liveShowing) {
        this.liveShowing = liveShowing;
    }

    public boolean isExiting() {
        return !liveShowing;
    }

    public boolean isSystemMuted() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    /** 1 while a source address is being worked out, so the players wait for it. */
    public void setActivityCount(int parseStatus) {
        this.parseStatus = parseStatus;
    }

    public int getParseStatus() {
        return parseStatus;
    }

    public int getParseStat() {
        return parseStatus;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String url) {
        currentChannel = url;
    }

    public List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> channelList) {
        this.channelList = channelList;
    }
}
