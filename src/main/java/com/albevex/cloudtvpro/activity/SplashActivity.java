/*
 * Serves as the app's start screen and main menu, and routes each menu choice through a
 * location-permission check and an account check before opening the live, VOD or history screens.
 * onResume drives the flow: it may jump straight to a main screen when the last check is under
 * three hours old, starts a throttled update check, shows a splash overlay while no play list is
 * loaded, handles deep-link URIs, then calls checkPermissionsThenOpen, verifyAndOpen and
 * dispatchLaunchMode in that order. State shared through MyApp ties the steps together: endTime
 * holds the time of the last successful check, and currentMenuId holds an expiry in seconds that
 * recheckTime and proceedOrHide compare with the clock. Within the activity, isVerifying blocks
 * overlapping checks, and statusView being non-null means the splash overlay is up. A separate
 * path downloads or reuses an update APK, asks for install-from-unknown-sources permission when
 * needed, and installs it once onActivityResult sees that permission.
 */
package com.albevex.cloudtvpro.activity;

import account.AccountChecker;
import account.AppVersionUpdater;
import account.LoadingDialog;
import account.OttListLoader;
import account.PersonInfoDialog;
import account.UpdateChecker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.common.AppState;
import app.api.IpFetcher;
import app.api.ProgramParadeLoader;
import app.api2.RecommendPageLoader;
import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.FileUtils;
import app.common.Prefs;
import app.common.ToastHelper;
import app.config.PlayListManager;
import app.net.HttpManager;
import app.ui.ReportedException;

import cache.CacheCleaner;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.data.DataApk;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;
import com.albevex.cloudtvpro.vod.mvod.VodActivity;
import com.tencent.bugly.crashreport.CrashReport;

import concurrent.TaskExecutor;

import dialog.ErrorDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import log.Logger;

import okhttp3.Request;

/**
 * Uses the handler from BaseActivity for two message codes: 10 drives the animated dots after the
 * status text, and 99978 re-shows the last status once a minute has passed; handleMessage
 * processes both after the base class has had its turn.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Assigned in initSplashViews and set back to null by proceedOrHide; null means the overlay
     * was never shown or is already gone, so verifyAndOpen shows the loading dialog instead and
     * the time receiver is allowed to call recheckTime.
     */
    TextView statusView;
    /**
     * Compared with SystemClock.elapsedRealtime in onKeyUp: back closes the ad view only once 5000
     * ms have passed since this value.
     */
    long adStartTime = 0;
    Timer adTimer = null;
    View adView = null;
    TimerTask adTask;
    /**
     * Matched by the first case in onRequestPermissionsResult; the permission request in
     * requestStoragePermissions uses it.
     */
    final int permissionRequestCode = 2;
    boolean isPaused = false;
    BroadcastReceiver timeChangeReceiver;
    /**
     * Wall-clock time of the last handled back press; a second press within 1000 ms of it exits
     * the app.
     */
    long lastBackPressTime = 0;
    BroadcastReceiver extraReceiver;
    PersonInfoDialog networkDialog;
    /**
     * Set while an account check or list load is in flight so that further verifyAndOpen calls are
     * ignored; volatile so a write made on one thread is seen by the others that read it.
     */
    volatile boolean isVerifying = false;
    LoadingDialog loadingDialog;
    /**
     * Keeps a second ProgramParadeLoader from starting while one is running; onDone clears it.
     */
    boolean isRefreshing = false;
    /**
     * Last status text reported by the list loader, or "LoadDataSuccess" after a load finishes;
     * message 99978 shows it again while the overlay is still visible.
     */
    String statusMessage = "";  //LoadDataSuccess  第一次加载数据
    /**
     * Set by installApk when install permission is missing, and read in onActivityResult after the
     * user comes back from the system settings screen.
     */
    File pendingApkFile = null; // 暂存等待授权后安装的 APK
    /**
     * Request code for the unknown-sources settings screen, checked in onActivityResult.
     */
    int installRequestCode = 10010;

    @Override
    protected int getLayoutId() {
        return R.layout.mitv_main_menu;
    }

    /**
     * Asks only for the permissions not yet granted, and makes no request at all when none are
     * missing, so in that case onRequestPermissionsResult is never called and the flow continues
     * from onResume alone. Below API 23 permissions are granted at install time, so nothing is
     * requested.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }


            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), permissionRequestCode);
            }
        }
    }

    @Override
    protected void initData() {
        // Constructed only for what its constructor does; the instance is not kept.
        new IpFetcher();
        requestStoragePermissions();
    }

    @Override
    protected void initView() {
        super.initView();
        // Variant 116 hides the normal menu block; onResume and onRequestPermissionsResult send
        // that variant straight to the live screen.
        if (AppState.buildVariant == 116) {
            findViewById(R.id.normal_ly).setVisibility(View.GONE);
        }
        Button Live_btn = findViewById(R.id.Live_btn);
        Button btn_movies = findViewById(R.id.btn_movies);
        Button TvSerial = findViewById(R.id.TvSerial);
        Button btn_History = findViewById(R.id.btn_History);
        ImageButton person_btn = (ImageButton) findViewById(R.id.person_btn);

        // Suffix added after the version name; e.g. variant 151 shows "  HDTV2" and variant 147
        // shows "  BR1", while any variant not listed gets no suffix.
        String str_br = "";
        if (AppState.buildVariant == 147) {
            str_br = "  BR1";
        } else if (AppState.buildVariant == 148) {
            str_br = "  BR2";
        } else if (AppState.buildVariant == 149) {
            str_br = "  BR3";
        } else if (AppState.buildVariant == 150) {
            str_br = "  BR4";
        } else if (AppState.buildVariant == 152) {
            str_br = "  BR5";
        } else if (AppState.buildVariant == 154) {
            str_br = "  BR6";
        } else if (AppState.buildVariant == 155) {
            str_br = "  BR7";
        } else if (AppState.buildVariant == 156) {
            str_br = "  BR8";
        } else if (AppState.buildVariant == 157) {
            str_br = "  BR9";
        } else if (AppState.buildVariant == 158) {
            str_br = "  BR10";
        } else if (AppState.buildVariant == 159) {
            str_br = "  BR11";
        } else if (AppState.buildVariant == 160) {
            str_br = "  BR12";
        } else if (AppState.buildVariant == 151) {
            str_br = "  HDTV2";
        }

        ((TextView) findViewById(R.id.version)).setText(MyApp.getInstance().getResources().getString(R.string.Version) + DeviceUtil.getVersionName(MyApp.getInstance()) + str_br);
        ((TextView) findViewById(R.id.Mac_info)).setText("MAC : " + MyApp.getInstance().getOrCreateUserId());

        // A null result from getInstance(null) is taken to mean no manager exists yet, so the
        // application context is passed to obtain one.
        if (PlayListManager.getInstance(null) == null) {
            PlayListManager.getInstance(MyApp.getInstance());
        } else {
            PlayListManager.getInstance(null);
        }

        // Each button passes a launch mode and a list type into checkPermissionsThenOpen: live is
        // (2, -1), movies (1, 0), series (1, 1) and history (4, 1); dispatchLaunchMode later
        // switches on the first value.
        Live_btn.setOnClickListener(v -> {
            onLiveClick(v);
        });
        btn_movies.setOnClickListener(v -> {
            onMoviesClick(v);
        });
        TvSerial.setOnClickListener(v -> {
            onSeriesClick(v);
        });
        btn_History.setOnClickListener(v -> {
            onHistoryClick(v);
        });
        person_btn.setOnClickListener(v -> {
            onPersonClick(v);
        });

    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    String statusText = "";
    String dotsSuffix = "...";
    final int maxDots = 10;

    /**
     * Empty text is ignored so the current status stays on screen. Pending code-10 messages are
     * removed before a new one is sent, which keeps only one dots loop running, because each loop
     * reposts itself every 666 ms.
     */
    public void setStatusMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            statusText = text;
            handler.removeMessages(10);
            handler.sendEmptyMessage(10);
        }
    }

    private void openInstallIntent(File file) {
        if (!file.exists()) return;
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            installApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri uri = FileProvider.getUriForFile(MyApp.getInstance(), MyApp.getInstance().getPackageName() + ".fileprovider", file);
            installApk.setDataAndType(uri, "application/vnd.android.package-archive");
            installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(installApk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult -- " + resultCode + " -- " + requestCode);
        // Reached after the unknown-sources settings screen closes; the stored APK is installed
        // only if permission is now granted and the file still exists, and otherwise nothing
        // happens.
        if (requestCode == installRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls() && pendingApkFile != null && pendingApkFile.exists()) {
                    openInstallIntent(pendingApkFile);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so its window is not left attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume through registerTimeReceiver; exceptions are
        // caught, such as the IllegalArgumentException thrown when a receiver is not currently
        // registered.
        try {
            if (timeChangeReceiver != null) unregisterReceiver(timeChangeReceiver);
            if (extraReceiver != null) unregisterReceiver(extraReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = true;
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            // Only the two location permissions decide the outcome here; denied storage
            // permissions are ignored.
            case permissionRequestCode:
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                // 显示自定义 dialog
                if (!hasLocationPermission) {
                    // show() is called before setContentView so that the dialog window already
                    // exists when its content is swapped for the custom layout.
                    Dialog noticeDialog = new AlertDialog.Builder(this, R.style.CustomDialog1).create();
                    noticeDialog.show();
                    Window np_Window = noticeDialog.getWindow();
                    np_Window.setContentView(R.layout.network_error2);
                    TextView tv_net_title = (TextView) np_Window.findViewById(R.id.net_diag_title);
                    tv_net_title.setText("Tips");
                    TextView tv_net_text = (TextView) np_Window.findViewById(R.id.net_diag_text);
                    tv_net_text.setText("I need location permissions.\nPlease authorize manually");
                    Button bt_net_comfirm = (Button) np_Window.findViewById(R.id.net_diag_comfirm);
                    bt_net_comfirm.setText(R.string.confirm);
                    bt_net_comfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            MyApp.getInstance().exitApp();
                        }
                    });
                    // Returning here skips the deep-link and menu steps; the dialog's only button
                    // closes the app.
                    return;
                }


                // 步骤3：检查 intent 是否有深度链接参数
                if (handleDeepLink()) return;

                //步骤 4：显示主界面
                if (AppState.buildVariant != 116) {
                    checkPermissionsThenOpen(0, 0); // 默认进入主界面
                } else {
                    checkPermissionsThenOpen(2, -1); // 直接打开 LiveActivity
                }

                break;
            // The toast appears only when the result array is empty, as happens when the system
            // cancels a permission request.
            case 592:
                if (grantResults.length <= 0) {
                    ToastHelper.showToastSafe("Please give me the appropriate permissions"); // 没有必要的权限给我
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // === 1️⃣ 三小时内已验证过，直接跳转主界面 ===
        long current_time = System.currentTimeMillis() - MyApp.getInstance().endTime;
        // 10800000 ms is three hours. E.g. an endTime 2 h ago gives 7200000 < 10800000, so the
        // check is skipped, whereas an endTime of 0 gives a value equal to the full clock time and
        // never takes this path.
        long start_countdown = (long) (10800000L);

        if (current_time < start_countdown && AppState.enabled) {
            // Only these variants jump straight from the menu: variant 149 opens EntryActivity,
            // and every other listed variant opens MainActivity.
            if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111) {

                // Finishes first, and CLEAR_TASK with NEW_TASK then clears the back stack, so
                // pressing back on the next screen does not return to this one.
                this.finish();
                Intent intent = new Intent(this, MainActivity.class);
                if (AppState.buildVariant == 149) {
                    intent = new Intent(this, EntryActivity.class);
                } else if (AppState.buildVariant == 160) {
                    intent = new Intent(this, MainActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            }
        }

        // === 2️⃣ 开始检查更新和初始化 ===
        CrashReport.setUserSceneTag(this, 1);
        // Called on every resume; the three-hour gate inside checkForUpdate limits how often a
        // request is actually made.
        checkForUpdate();

        // Only a person dialog that is still on screen gets its expiry time refreshed.
        if (null != networkDialog) {
            if (networkDialog.isShowing()) {
                networkDialog.refreshExpireTime();
            }
        }

        isPaused = false;
        PlayListManager apiList = PlayListManager.getInstance(null);
        // The splash overlay appears only while no play list is loaded; otherwise statusView stays
        // as it is and verifyAndOpen uses the loading dialog.
        if (apiList == null || apiList.getPlayList() == null || apiList.getPlayList().size() == 0) {
            initSplashViews();
        }

        // 步骤 1：检查 intent 是否有深度链接触发参数
        if (handleDeepLink()) return;
        // 步骤 2：检查权限，并进入主流程
        if (AppState.buildVariant != 116) {
            checkPermissionsThenOpen(0, 0); // 默认进入主界面
        } else {
            checkPermissionsThenOpen(2, -1); // 直接打开 LiveActivity
        }
        // Registered again on each resume to match the unregister call in onPause.
        registerTimeReceiver();

    }

    /**
     * The same receiver object is reused across resumes. Only manual clock changes are caught, and
     * recheckTime runs only while statusView is null, i.e. when the splash overlay is not on
     * screen.
     */
    private void registerTimeReceiver() {
        if (timeChangeReceiver == null) {
            timeChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 监听时间变化
                    if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                        // 手动更改的日期时间，这里需要对该部分做处理
                        if (SplashActivity.this.statusView == null) {
                            recheckTime();
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(timeChangeReceiver, filter);
    }

    /**
     * After a clock change (and 5 s after the start screen is left): a clock set back behind the
     * last account check, or a clock past the account's expiry, voids that check, so the next
     * menu choice verifies the account again.
     */
    private void recheckTime() {
        long now = System.currentTimeMillis();
        String expire = MyApp.getInstance().currentMenuId;
        // currentMenuId holds the expiry in seconds while now is in milliseconds, hence now /
        // 1000. E.g. expire "500" with now = 600000 gives 500 < 600, so endTime is set to zero and
        // the three-hour shortcuts in onResume and verifyAndOpen stop applying.
        if (now < MyApp.getInstance().endTime || TextUtils.isEmpty(expire) || Long.parseLong(expire) < now / 1000) {
            MyApp.getInstance().endTime = 0L;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class gets the message first; if it reports the message as handled, nothing
        // below runs.
        if (super.handleMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case 10:
                // 状态文字后的加载点动画
                if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                    // The suffix starts as "..." and then cycles "." → ".." → "..." → "." on each
                    // 666 ms tick.
                    if (dotsSuffix.length() >= 3) {
                        dotsSuffix = ".";
                    } else {
                        dotsSuffix += ".";
                    }
                    statusView.setText(statusText + dotsSuffix);
                    statusView.bringToFront();
                }
                // Reposts even when the status view is hidden or null, so the loop stops only when
                // removeMessages(10) is called in setStatusMessage or proceedOrHide.
                handler.sendEmptyMessageDelayed(msg.what, 666);
                break;
            // Sent once by initSplashViews after 60 s; the status is set again only if text exists
            // and the overlay is still visible, which also restarts the dots loop.
            case 99978:
                // 启动页仍在显示时重新显示最后的状态信息
                if (statusView != null && !TextUtils.isEmpty(statusMessage)) {
                    RelativeLayout ly_splash = (RelativeLayout) findViewById(R.id.ly_splash_id);
                    if (ly_splash.getVisibility() == View.VISIBLE) {
                        setStatusMessage(statusMessage);
                    }
                }
                break;
        }
        // Returns false even for the two codes handled here.
        return false;
    }

    /**
     * 处理深度链接参数（in-app），返回 true 表示已处理
     */
    private boolean handleDeepLink() {
        // Reads the same three query parameters that openLiveActivity copies into extras.
        // getQueryParameter returns null when a parameter is absent, and Integer.valueOf(null)
        // throws NumberFormatException, so a missing id is caught and stays -1.
        Intent intent = getIntent();
        if (intent == null) return false;

        Uri uri = intent.getData();
        String playType = "";
        String playChannelName = "";
        int playChannelId = -1;

        if (uri != null) {
            playType = uri.getQueryParameter("playType");
            playChannelName = uri.getQueryParameter("PlayChannelName");
            try {
                playChannelId = Integer.valueOf(uri.getQueryParameter("PlayChannelId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }

        // Any one parameter is enough: e.g. a URI carrying only playType=x routes to live mode (2,
        // -1) and stops the caller's flow. openLiveActivity clears the intent data later, so the
        // same link is not handled again on the next resume.
        if (!TextUtils.isEmpty(playType) || !TextUtils.isEmpty(playChannelName) || playChannelId > 0) {
            // 跳转到 LiveActivity（真正 in-app）

            checkPermissionsThenOpen(2, -1);
            return true;
        }

        return false;
    }

    // 每三小时检查一次是否有新版本
    private void checkForUpdate() {

        // Runs on TaskExecutor rather than on the calling thread. startTime is moved forward
        // before the request is made, so even a failed request blocks another attempt for three
        // hours; errors are dropped.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - MyApp.getInstance().startTime > 10800000L) {
                    MyApp.getInstance().startTime = System.currentTimeMillis();
                    new AppVersionUpdater("", new HttpManager.ResultCallback<DataApk>() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onSuccess(DataApk dataApk) {
                            if (dataApk != null) {
                                // Only a response whose error field equals "success" goes on to
                                // the file comparison or the update dialog.
                                if ("success".equals(dataApk.getError())) {
                                    // 存在本地文件互相比对文件 os.apk
                                    File file = new File(FileUtils.getDownloadPath() + File.separator + "os.apk");
                                    if (file.exists()) {
                                        String netMd5 = dataApk.getData().getMd5();
                                        FileUtils fileUtils = new FileUtils();
                                        String fileMD5 = fileUtils.getFileMd5(file);
                                        int length = netMd5.length();
                                        String LocalFileMD5 = fileMD5.substring(0, length);
                                        Logger.info("netMd5---" + netMd5 + "---LocalFileMD5---" + LocalFileMD5);
                                        // 有相同文件不再弹框更新，直接安装
                                        if (netMd5.equals(LocalFileMD5)) {
                                            installApk(file);
                                            return;
                                        }
                                    }

                                    // This preference is set to false before the update dialog is
                                    // shown.
                                    Prefs.putBoolean(MyApp.getInstance(), "system_reboot_tv_end", false);

                                    // 直接弹框下载最新版本
                                    new UpdateChecker(SplashActivity.this, dataApk, false, new UpdateChecker.UpdateListener() {
                                        @Override
                                        public void onApkDownloaded(String path) {
                                            // ✅ 下载完成，开始安装
                                            installApk(new File(path));
                                        }

                                        @Override
                                        public void onUpdateDismissed() {
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * launchMode 2 opens live, 1 opens VOD, 0 loads the channel list and then proceeds or hides
     * the overlay, and 4 opens history; any other value is ignored. wasReserve is passed only to
     * the live screen.
     */
    private void dispatchLaunchMode(int launchMode, int user_play_list_type, boolean wasReserve) {
        switch (launchMode) {
            // 直播
            case 2:
                PlayListManager api = PlayListManager.getInstance(null);
                // The list is loaded first only when it is missing or empty; otherwise the live
                // screen opens at once.
                if (api == null || api.getPlayList() == null || api.getPlayList().size() == 0) {
                    setStatusMessage(getString(R.string.PleaseWaiting));
                    new OttListLoader(this, new OttListLoader.LoadCallback() {
                        @Override
                        public void onUpdateStart() {
                            setStatusMessage(getString(R.string.start_up_live_list));
                        }

                        @Override
                        public void showStatus(String s) {

                        }

                        @Override
                        public void showError(String errorMessage) {
                            setStatusMessage(errorMessage);
                            postDismissDialog();
                        }

                        @Override
                        public void onLoadFinished() {
                            refreshData();

                            // Dialog dismissal, the isVerifying reset and the activity start run
                            // through the handler instead of directly inside the loader callback.
                            handler.post(() -> {
                                isVerifying = false;
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                openLiveActivity(wasReserve);

                            });
                        }
                    });
                } else {
                    // The list is already present, so the verifying flag is cleared here because
                    // no loader callback will do it.
                    isVerifying = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    openLiveActivity(wasReserve);
                }
                break;
            // 电影、电视剧
            case 1:
                openVodActivity(user_play_list_type);
                break;
            // Each status the loader reports is also stored in statusMessage so that message 99978
            // can show it again. Both the finish and the error path call postDismissDialog, which
            // leads on to proceedOrHide.
            case 0:
                setStatusMessage(getString(R.string.PleaseWaiting));
                new OttListLoader(this, new OttListLoader.LoadCallback() {
                    @Override
                    public void showStatus(String s) {
                        statusMessage = s;
                        setStatusMessage(s);
                    }

                    @Override
                    public void onUpdateStart() {
                        setStatusMessage(getString(R.string.start_up_live_list));
                        statusMessage = getResources().getString(R.string.start_up_live_list);
                    }

                    @Override
                    public void showError(String errorMessage) {
                        // Unlike live mode, an error here is stored without being put on screen,
                        // so it appears only if message 99978 later shows it again.
                        postDismissDialog();
                        statusMessage = errorMessage;
                    }

                    @Override
                    public void onLoadFinished() {
                        // An exception while finishing is reported to the crash service together
                        // with the user id, and is not thrown on.
                        try {
                            postDismissDialog();
                            refreshData();
                            statusMessage = "LoadDataSuccess";
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new ReportedException("进入主界面异常---" + MyApp.getInstance().getOrCreateUserId() + " --- " + e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                });
                break;


            // History 历史记录
            case 4:
                openHistoryActivity();
                break;
            default:
                break;
        }
    }


    /**
     * The cache is cleared on every call, but a new ProgramParadeLoader starts only when none is
     * running; isRefreshing comes back to false only when onDone is called.
     */
    private void refreshData() {
        CacheCleaner.clear();
        if (!isRefreshing) {
            isRefreshing = true;
            new ProgramParadeLoader(new ProgramParadeLoader.LoadCallback() {

                @Override
                public void onDone() {
                    isRefreshing = false;
                }
            });
        }
    }


    /**
     * Counts consecutive failures in the "LOGINTIMES" preference, and onLoginSuccess resets it to
     * 0. E.g. a stored 9 becomes 10, which sends a report and stores 0 instead of 10, so a report
     * is sent on every tenth failure in a row.
     */
    private void recordLoginFailure(String errorMessage) {
        int loginTimes = Prefs.getInt(this, "LOGINTIMES", 0);
        int restart_times = loginTimes + 1;

        if (restart_times == 10) {
            CrashReport.postCatchedException(new ReportedException("连续十次验证失败 == " + errorMessage + " " + MyApp.getInstance().getOrCreateUserId() + " " + System.currentTimeMillis()));
            Prefs.putInt(SplashActivity.this, "LOGINTIMES", 0);
            return;
        }
        Prefs.putInt(SplashActivity.this, "LOGINTIMES", restart_times);
    }

    /**
     * Runs through the handler and does nothing once the activity is finishing. When
     * AppState.enabled is set, the listed variants leave the overlay in place, while every other
     * case first calls proceedOrHide. Both dialog buttons close the app.
     */
    private void showErrorDialog(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (AppState.enabled) {
                        if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111) {

                        } else {
                            proceedOrHide();
                        }
                    } else {
                        proceedOrHide();
                    }
                    ErrorDialog errorDialog = new ErrorDialog(SplashActivity.this, new ErrorDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            MyApp.getInstance().exitApp();
                        }

                        @Override
                        public void onCancel() {
                            MyApp.getInstance().exitApp();
                        }
                    });
                    // Clears the verifying flag and counts the failure before the dialog appears.
                    isVerifying = false;
                    recordLoginFailure(message);
                    errorDialog.show();
                    errorDialog.setMessage(message);

                }
            }
        });
    }

    /**
     * While the ad view is visible the arrow keys are consumed, so focus cannot move behind it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }
        }

        // 按 0 键启动浏览器
        // data必须包含一个 scheme（协议，如 http、https）和一个 host（主机名）
        if (keyCode == KeyEvent.KEYCODE_0) {
            Intent browse;
            try {
                browse = Intent.parseUri("http://ads.example/ad.php", Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                browse = null;
            }

            //添加category
            browse.addCategory(Intent.CATEGORY_BROWSABLE);
            browse.setComponent(null);
            startActivity(browse);
            Logger.info("BROWSABLE");
        }
        // The base class still receives every key, including 0 after the browser has been
        // launched.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The base class handles the key first. A back press more than 1000 ms after the previous one
     * either deals with the ad view or shows the exit hint; a second press within 1000 ms exits.
     * E.g. presses at 0 ms and 700 ms exit, while presses at 0 ms and 1500 ms show the hint twice.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (super.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastBackPressTime > 1000) {
                if (adView != null && adView.getVisibility() == View.VISIBLE) {
                    // During the first 5000 ms of the ad only a hint is shown; after that, the
                    // timer and its task are cancelled and the view is detached from its parent.
                    if (SystemClock.elapsedRealtime() - adStartTime < 5000) {
                        ToastHelper.showToastSafe(R.string.finish_ad_by_5s);
                    } else {
                        if (adTask != null) {
                            adTask.cancel();
                            adTask = null;
                        }
                        if (adTimer != null) {
                            adTimer.cancel();
                            adTimer = null;
                        }
                        if (adView != null && adView.getVisibility() == View.VISIBLE) {
                            adView.setVisibility(View.GONE);
                            ((ViewGroup) adView.getParent()).removeView(adView);
                            adView = null;
                        }
                    }

                } else {
                    ToastHelper.showToastSafe(R.string.Exit_app);
                }

                lastBackPressTime = curTime;
                return true;
            } else {
                MyApp.getInstance().exitApp();
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets handleDeepLink and openLiveActivity read the new intent's URI on the following
        // onResume.
        setIntent(intent); // ✅ 保证 getIntent() 拿到的是新 intent
    }

    /**
     * Extras are copied only when present: a non-empty type, a non-empty name, or an id greater
     * than 0. Nothing starts when getIntent returns null.
     */
    public void openLiveActivity(boolean wasReserve) {
        Logger.debug(" ~~~~~~~~!!!!!! ");
        Intent liveIntent = new Intent(this, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("formSplash", 1);
        bundle.putBoolean("wasReserve",wasReserve);
        Intent action = getIntent();
        if (null != action) {
            Uri data = action.getData();
            Logger.debug(" ~~~~~~~~!!!!!! ");
            String playType = "", PlayChannelName = "";
            int PlayChannelId = -1;

            if (null != data) {
                playType = data.getQueryParameter("playType");
                PlayChannelName = data.getQueryParameter("PlayChannelName");
                try {
                    PlayChannelId = Integer.valueOf(data.getQueryParameter("PlayChannelId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Clears the URI so that handleDeepLink does not route to live mode again on the
                // next resume.
                action.setData(null);
            }

            if (!TextUtils.isEmpty(playType)) {
                liveIntent.putExtra("playType", playType);
            }
            if (!TextUtils.isEmpty(PlayChannelName)) {
                liveIntent.putExtra("PlayChannelName", PlayChannelName);
            }
            if (PlayChannelId > 0) {
                liveIntent.putExtra("PlayChannelId", PlayChannelId);
            }
            Logger.info("ToTvPlay " + PlayChannelId + " " + PlayChannelName + " " + playType);
            liveIntent.putExtras(bundle);
            startActivity(liveIntent);
        }
    }

    /**
     * A new dialog is created on each click; the field keeps the last one so that onResume can
     * refresh its expiry time.
     */
    private void onPersonClick(View view) {
        networkDialog = new PersonInfoDialog(SplashActivity.this);
        networkDialog.show();
    }

    private void onHistoryClick(View view) {
        checkPermissionsThenOpen(4, 1);
    }

    private void onSeriesClick(View view) {
        checkPermissionsThenOpen(1, 1);
    }

    private void onMoviesClick(View view) {
        checkPermissionsThenOpen(1, 0);
    }

    private void onLiveClick(View view) {
        checkPermissionsThenOpen(2, -1);
    }

    /**
     * Reached only through postDismissDialog; it clears the verifying flag before proceedOrHide
     * decides whether to navigate or hide the overlay.
     */
    private void dismissDialogAndProceed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isVerifying = false;
        proceedOrHide();
    }

    /**
     * The pages load strictly in sequence: proceedOrHide loads "" and then Home, and each callback
     * starts the next step, Movies, then Series, then Live, and finally launchChooseActivity. Both
     * times were captured in seconds when the chain began.
     */
    private void startHomeFlow(RecommendPageLoader pageLoader, long vipExpireTime, long currentTime) {
        String CategoryName = "Home";

        pageLoader.loadRecommendPage(CategoryName, () -> startMoviesFlow(pageLoader, vipExpireTime, currentTime));

    }

    /**
     * Navigates only while the expiry lies after the captured time; otherwise the menu simply
     * stays. Variant 149 maps to EntryActivity, 160 to MainActivity, and every other variant to
     * ChooseActivity.
     */
    private void launchChooseActivity(long vipExpireTime, long currentTime) {
        if (vipExpireTime > currentTime) {
            this.finish();

            Intent intent = new Intent(this, ChooseActivity.class);
            if (AppState.buildVariant == 149) {
                intent = new Intent(this, EntryActivity.class);
            }else if (AppState.buildVariant == 160) {
                intent = new Intent(this, MainActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    private void startLiveFlow(RecommendPageLoader pageLoader, long vipExpireTime, long currentTime) {
        String CategoryName = "Live";
        pageLoader.loadRecommendPage(CategoryName, () -> launchChooseActivity(vipExpireTime, currentTime));

    }

    private void startSeriesFlow(RecommendPageLoader pageLoader, long vipExpireTime, long currentTime) {
        String CategoryName = "Series";
        pageLoader.loadRecommendPage(CategoryName, () -> startLiveFlow(pageLoader, vipExpireTime, currentTime));

    }

    private void startMoviesFlow(RecommendPageLoader pageLoader, long vipExpireTime, long currentTime) {
        String CategoryName = "Movies";
        pageLoader.loadRecommendPage(CategoryName, () -> startSeriesFlow(pageLoader, vipExpireTime, currentTime));

    }

    /**
     * Makes the overlay visible and sets statusView, which marks the splash as active for
     * verifyAndOpen, proceedOrHide and the time receiver. For variant 12 the progress bar margin
     * is 150 scaled by scaleX, e.g. 150 × 1.5 = 225 px. The 60-second message 99978 is scheduled
     * only here.
     */
    private void initSplashViews() {
        RelativeLayout ly_spalsh = findViewById(R.id.ly_splash_id);
        ly_spalsh.setVisibility(View.VISIBLE);
        TextView version = (TextView) findViewById(R.id.splash_tv_ver);
        statusView = (TextView) findViewById(R.id.status_msg);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
        if (AppState.buildVariant == 12) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pb.getLayoutParams();
            lp.bottomMargin = (int) (150 * MyApp.getInstance().scaleX);
        }
        TextView mac = (TextView) findViewById(R.id.splash_tv_mac);
        version.setText(MyApp.getInstance().getResources().getString(R.string.Version) + DeviceUtil.getVersionName(MyApp.getInstance()));
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        mac.setText("MAC : " + MyApp.getInstance().getOrCreateUserId());

        // 超过一分钟还在加载数据则重新显示状态信息
        handler.sendEmptyMessageDelayed(99978, 60 * 1000);

    }

    /**
     * 结束加载动画并按版本跳转或隐藏启动页
     */
    private void proceedOrHide() {
        // The work runs at most once per overlay, because statusView is set to null inside;
        // variant 116, or an overlay that was never shown, skips it.
        if (statusView == null || AppState.buildVariant == 116) {
        } else {
            handler.removeMessages(10);
            statusView = null;

            // When AppState.enabled is set, the listed variants navigate onward from here and all
            // other variants just hide the overlay.
            if (AppState.enabled) {
                if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151) {

                    // 时间
                    long current_time = System.currentTimeMillis() / 1000;
                    // currentMenuId is read as the expiry in seconds and compared with
                    // current_time, which is also in seconds.
                    long vipExpireTime = Long.parseLong(MyApp.getInstance().currentMenuId); // vip到期时间
                    // Variant 149 opens EntryActivity at once if not expired; the other listed
                    // variants first preload the recommend pages.
                    if (AppState.buildVariant == 149) {

                        if (vipExpireTime > current_time) {
                            this.finish();

                            Intent intent = new Intent(this, ChooseActivity.class);
                            if (AppState.buildVariant == 149) {
                                intent = new Intent(this, EntryActivity.class);
                            }else if (AppState.buildVariant == 160) {
                                intent = new Intent(this, MainActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else {
                        RecommendPageLoader pageLoader = new RecommendPageLoader();
                        // 加载Home数据后，再加载Movies，然后是Series，最后是Live
                        pageLoader.loadRecommendPage("", () -> {
                            startHomeFlow(pageLoader, vipExpireTime, current_time);
                        });
                    }

                } else {
                    RelativeLayout ly_spalsh = findViewById(R.id.ly_splash_id);
                    ly_spalsh.setVisibility(View.GONE);
                }
            } else {
                RelativeLayout ly_spalsh = findViewById(R.id.ly_splash_id);
                ly_spalsh.setVisibility(View.GONE);
            }

        }
        // Also true when statusView was already null on entry; recheckTime runs 5 s later either
        // way.
        if (statusView == null) {
            handler.postDelayed(this::recheckTime, 5000);
        }
    }

    /**
     * Both coarse and fine location must be granted; otherwise a toast is the only result.
     * wasReserve is always false on this path.
     */
    public void checkPermissionsThenOpen(int type, int listType) {
        boolean hasDcsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (hasDcsPermission && hasLocationPermission) {
            // 如果有权限，启动主界面或其他操作
            verifyAndOpen(type, listType, false);
        } else {
            // 如果没有权限，提示用户
            ToastHelper.showToast("I need location permissions", Toast.LENGTH_LONG);
        }
    }

    /**
     * A network type of 0 or less shows the error dialog, whose buttons close the app. While
     * isVerifying is true, repeated calls do nothing. The loading dialog is used only when the
     * splash overlay is not showing.
     */
    public void verifyAndOpen(int launchMode, int user_play_list_type, boolean wasReserve) {
        if (top.teltalio.jhelper.util.NetworkUtils.getNetworkType(SplashActivity.this) > 0) {

            if (!isVerifying) {
                if (statusView == null) {
                    if (loadingDialog == null) {
                        LoadingDialog.Builder loadingBuilder = new LoadingDialog.Builder(this).setEnabled(true).setCancelable(false);
                        loadingDialog = loadingBuilder.build();
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                isVerifying = true;
                setStatusMessage(getString(R.string.Verifyingpermissions));

                long current_time = System.currentTimeMillis() - MyApp.getInstance().endTime;
                long start_countdown = (long) (10800000L);

                // E.g. endTime 1 h ago gives 3600000 < 10800000, so the mode is dispatched without
                // a server check and the verifying flag is cleared right after.
                if (current_time < start_countdown) {
                    // 三小时内已验证过，跳过账号验证
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    dispatchLaunchMode(launchMode, user_play_list_type, wasReserve);

                    isVerifying = false;
                    return;
                }


                // On success endTime becomes now, which starts a new three-hour window, and the
                // failure counter is reset. Errors and exceptions both go to showErrorDialog, and
                // an unavailable account only dismisses the dialog and proceeds.
                new AccountChecker(this, new AccountChecker.AccountListener() {
                    @Override
                    public void onLoginSuccess() {
                        // 重置时间
                        MyApp.getInstance().endTime = System.currentTimeMillis();
                        dispatchLaunchMode(launchMode, user_play_list_type, wasReserve);

                        // Modes 0 and 2 dismiss the dialog themselves from their loader callbacks,
                        // so only the other modes dismiss it here.
                        if (launchMode != 0 && launchMode != 2) {
                            postDismissDialog();
                        }

                        // 成功 恢复
                        Prefs.putInt(SplashActivity.this, "LOGINTIMES", 0);

                        MyApp.getInstance().loading = false;
                    }

                    @Override
                    public void onError(String errorMessage) {
                        showErrorDialog(errorMessage);
                    }

                    @Override
                    public void onException(String exceptionMessage) {
                        showErrorDialog(exceptionMessage);
                    }

                    @Override
                    public void onAccountUnavailable() {
                        postDismissDialog();
                    }



                });

            }

        } else {
            showErrorDialog("Network error, please check your connection");
        }

    }

    /**
     * Goes through the handler so that loader callbacks can call it; any exception from posting is
     * printed and not thrown on.
     */
    private void postDismissDialog() {
        try {
            handler.post(this::dismissDialogAndProceed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 26 on, installing needs canRequestPackageInstalls. Without it the file is kept in
     * pendingApkFile and a dialog offers the settings screen, opened for result so that
     * onActivityResult can install afterwards, or an install attempt straight away. When no
     * settings screen resolves, only a toast is shown.
     */
    private void installApk(File apkFile) {

        int deviceApkVersionInt = Build.VERSION.SDK_INT;
        // ✅ Android 8.0+ 检查安装未知来源权限
        if (deviceApkVersionInt >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                // 已有权限，直接安装
                openInstallIntent(apkFile);
            } else {
                // 没有权限，跳转系统设置
                pendingApkFile = apkFile;

                //跳转到未知来源安装权限设置页
                if (deviceApkVersionInt >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        // 显示安装提示框
                        AlertDialog.Builder adialog = new AlertDialog.Builder(SplashActivity.this);

                        adialog.setMessage(getResources().getString(R.string.Need_Installation_permissio));
                        adialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // If the settings screen cannot be started, a hint is shown
                                    // and the install is attempted directly.
                                    startActivityForResult(intent, installRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                                    openInstallIntent(apkFile);
                                }

                            }
                        });
                        adialog.setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openInstallIntent(apkFile);
                            }
                        });
                        adialog.show();
                    } else {
                        ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                }
            }
        } else {
            // 低版本 Android 直接安装
            openInstallIntent(apkFile);
        }
    }

    /**
     * The listed variants open NewHistoryActivity and the rest open HistoryActivity;
     * is_favorite_history is always 0 here.
     */
    private void openHistoryActivity() {
        Bundle b = new Bundle();
        Intent intent = new Intent();
        if (AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151 || AppState.buildVariant == 153 || AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 13) {
            intent.setClass(SplashActivity.this, NewHistoryActivity.class);

        } else {
            intent.setClass(SplashActivity.this, HistoryActivity.class);

        }
        b.putInt("is_favorite_history", 0);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    /**
     * 打开 VodActivity 或 NewVodActivity🎬🎥
     *
     * @param user_play_list_type 0 表示 电影/点播 1 表示 电视剧
     */
    private void openVodActivity(int user_play_list_type) {
        Intent intent;
        // Uses the same variant list as openHistoryActivity to choose between the new and the old
        // screen.
        if (AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151 || AppState.buildVariant == 153 || AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 13) {
            intent = new Intent(this, NewVodActivity.class);
        } else {
            intent = new Intent(this, VodActivity.class);
        }
        // The list type goes into the static AppConfig.playlistVersion instead of the intent, so
        // it is set before the screen is started.
        AppConfig.playlistVersion = user_play_list_type;
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }
}
