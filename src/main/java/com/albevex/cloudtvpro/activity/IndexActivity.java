/*
 * Runs the start screen of the app: a splash layer with version, MAC and an animated status line,
 * then buttons that lead to live TV, movies, series, history and a personal-info dialog.
 * verifyAndEnter is the single gate for every entry: it skips the account check when the last
 * success in MyApp.endTime is under three hours old, otherwise runs AccountChecker, and on success
 * hands the chosen mode to handleEntry, which may load the OTT list first. The volatile
 * `verifying` flag blocks overlapping entries until finishVerification, the live launch or the
 * error dialog clears it. Handler messages 10 and 99978 drive the status dots and a one-minute
 * status replay. onResume and the location-permission result both start the default entry.
 */
package com.albevex.cloudtvpro.activity;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import concurrent.TaskExecutor;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.data.DataApk;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;
import com.albevex.cloudtvpro.vod.mvod.VodActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.net.HttpManager;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import account.UpdateChecker;
import account.AppVersionUpdater;
import account.OttListLoader;
import account.LoadingDialog;
import account.AccountChecker;
import account.PersonInfoDialog;

import app.version.AppVersion;
import app.common.FileUtils;
import app.common.Prefs;
import app.common.ToastHelper;

import app.config.PlayListManager;
import dialog.ErrorDialog;
import app.api.ProgramParadeLoader;
import app.api.IpFetcher;
import cache.CacheCleaner;
import app.ui.ReportedException;
import app.common.AppConfig;
import app.common.AppState;
import app.api2.RecommendPageLoader;
import log.Logger;

public class IndexActivity extends BaseActivity {

    /**
     * Must stay 10: handleMessage matches the literal 10 and updateSplashVisibility removes
     * messages by the literal 10, so changing only this field would break the dot animation.
     */
    final int dotMessageWhat = 10;
    TextView statusView;
    /**
     * Text shown before the animated dots; showStatusMessage replaces it and handleMessage appends
     * the dots on each tick.
     */
    String statusPrefix = "";
    /**
     * Starts at "..." so the first tick resets it to "." and the cycle then runs ".", "..", "...".
     */
    String dots = "...";
    BroadcastReceiver secondReceiver;
    BroadcastReceiver timeReceiver;

    /**
     * Compared with SystemClock.elapsedRealtime() in onKeyUp, so whatever sets it must use that
     * clock and not wall time.
     */
    long adStartTime = 0;
    TimerTask adTask;
    Timer adTimer = null;
    View adView = null;
    /**
     * Live mode; onLoginSuccess skips its own postFinishVerification for this mode and for mode 0
     * because their handleEntry paths end verification themselves.
     */
    final int defaultMode = 2;

    LoadingDialog loadingDialog;

    PersonInfoDialog menuDialog;

    boolean paused = false;
    long lastExitClickTime = 0;
    /**
     * Guards verifyAndEnter against re-entry. It is cleared by finishVerification,
     * showErrorDialog, the live launch in handleEntry and the cached-login path. It is volatile
     * because account and loader callbacks may write it on a thread other than the one reading it.
     */
    volatile boolean verifying = false;
    /**
     * Keeps ProgramParadeLoader runs from overlapping; only that loader's onDone resets it.
     */
    boolean refreshing = false;
    /**
     * Latest status from the mode 0 loader; message 99978 replays it once, a minute after the
     * splash appears.
     */
    String pendingStatus = "";

    /**
     * Held while the user is sent to grant install permission; onActivityResult installs it once
     * permission is granted.
     */
    File pendingApkFile = null;
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult.
     */
    int installRequestCode = 10010;

    private void checkAppUpdate() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The limit is 3 × 1000 × 60 × 60 = 10,800,000 ms. startTime is reset before the
                // request, so a failed or ignored check still waits another three hours before
                // running again.
                if (System.currentTimeMillis() - MyApp.getInstance().startTime > 3 * 1000 * 60 * 60L) {
                    MyApp.getInstance().startTime = System.currentTimeMillis();
                    new AppVersionUpdater("", new HttpManager.ResultCallback<DataApk>() {
                        @Override
                        public void onSuccess(DataApk response) {
                            // Only a "success" response is acted on. A cached os.apk whose MD5
                            // matches the server's is installed at once, skipping the download.
                            if (response != null && "success".equals(response.getError())) {
                                File file = new File(FileUtils.getDownloadPath() + File.separator + "os.apk");
                                if (file.exists()) {
                                    String netMd5 = response.getData().getMd5();
                                    String LocalFileMD5 = new FileUtils().getFileMd5(file);
                                    Logger.debug("netMd5---" + netMd5 + "---LocalFileMD5---" + LocalFileMD5);
                                    // An empty server MD5 never counts as a match, so the code
                                    // falls through to a fresh download through UpdateChecker.
                                    if (!TextUtils.isEmpty(netMd5) && netMd5.equalsIgnoreCase(LocalFileMD5)) {
                                        installApk(file);
                                        return;
                                    }
                                }
                                Prefs.putBoolean(MyApp.getInstance(), "system_reboot_tv_end", false);
                                // UpdateChecker downloads the package and reports its path, which
                                // is then installed. A dismissed update and a failed request
                                // (onError) both do nothing.
                                new UpdateChecker(IndexActivity.this, response, false, new UpdateChecker.UpdateListener() {
                                    @Override
                                    public void onApkDownloaded(String apkPath) {
                                        installApk(new File(apkPath));
                                    }

                                    @Override
                                    public void onUpdateDismissed() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Only missing permissions are requested, all under request code 2, whose result handler then
     * starts the default entry. Below API 23 nothing is requested and only onResume starts entry.
     */
    private void requestRuntimePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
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
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 2);
            }
        }
    }

    /**
     * Mode 1 opens VOD with subMode as the tab, 4 opens history, 2 opens live TV, and 0 only
     * preloads the list. Any other mode does nothing. wasReserve is used only by live.
     */
    private void handleEntry(final int mode, final int subMode, final boolean wasReserve) {
        switch (mode) {
            case 1:
                openVodPage(subMode);
                break;
            case 4:
                openHistory();
                break;
            case 2: {
                PlayListManager channelManager = PlayListManager.getInstance(null);
                // A missing or empty playlist forces an OTT list load before live starts;
                // otherwise live opens at once through the branch below.
                if (channelManager == null || channelManager.getPlayList() == null || channelManager.getPlayList().size() == 0) {
                    showStatusMessage(getString(R.string.PleaseWaiting));
                    new OttListLoader(this, new OttListLoader.LoadCallback() {
                        // Same steps as the direct branch after the switch: clear the flag, drop
                        // the loading dialog, open live TV.
                        private void onReadyForLive(boolean reserve) {
                            verifying = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            startLiveActivity(reserve);
                        }

                        @Override
                        public void showStatus(String message) {
                        }

                        @Override
                        public void onUpdateStart() {
                            showStatusMessage(getString(R.string.start_up_live_list));
                        }

                        @Override
                        public void showError(String message) {
                            showStatusMessage(message);
                            // On a load error the message stays on the splash, and verification
                            // ends through the posted finishVerification, which also hides the
                            // splash.
                            postFinishVerification();
                        }

                        @Override
                        public void onLoadFinished() {
                            runBackgroundSync();
                            // Posted to the handler so the dialog dismissal and startActivity run
                            // on the main thread, whatever thread the loader calls back on.
                            handler.post(() -> onReadyForLive(wasReserve));
                        }
                    });
                    break;
                }
                verifying = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startLiveActivity(wasReserve);
                break;
            }
            // Mode 0 opens no screen. It loads the list and records each status in pendingStatus
            // so it can be shown again later.
            case 0:
                showStatusMessage(getString(R.string.PleaseWaiting));
                new OttListLoader(this, new OttListLoader.LoadCallback() {
                    @Override
                    public void showStatus(String status) {
                        pendingStatus = status;
                        showStatusMessage(status);
                    }

                    @Override
                    public void onUpdateStart() {
                        showStatusMessage(getString(R.string.start_up_live_list));
                        pendingStatus = getResources().getString(R.string.start_up_live_list);
                    }

                    @Override
                    public void showError(String message) {
                        postFinishVerification();
                        pendingStatus = message;
                    }

                    @Override
                    public void onLoadFinished() {
                        try {
                            postFinishVerification();
                            runBackgroundSync();
                            // This marker lands in pendingStatus, so message 99978 would show it
                            // if the splash were still visible when it fires.
                            pendingStatus = "LoadDataSuccess";
                        } catch (Exception e) {
                            // Failures after loading are reported to the crash reporter with the
                            // MAC and the exception message instead of being rethrown.
                            CrashReport.postCatchedException(new ReportedException("进入主界面异常---" + MyApp.getInstance().getMac() + " --- " + e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * CacheCleaner.clear runs on every call, but only one ProgramParadeLoader runs at a time. If
     * onDone is never called, no later call starts another load.
     */
    private void runBackgroundSync() {
        CacheCleaner.clear();
        if (!refreshing) {
            refreshing = true;
            new ProgramParadeLoader(new ProgramParadeLoader.LoadCallback() {
                @Override
                public void onDone() {
                    refreshing = false;
                }
            });
        }
    }

    /**
     * Runs on the main thread and does nothing once the activity is finishing. For the listed
     * build variants with AppState.enabled the splash is left as it is; otherwise it is hidden
     * first. Both dialog buttons exit the app, and each shown error counts toward the failure
     * tally.
     */
    private void showErrorDialog(final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (AppState.enabled) {
                        switch (AppState.buildVariant) {
                            case 147:
                            case 148:
                            case 149:
                            case 150:
                            case 152:
                            case 11:
                            case 111:
                                break;
                            default:
                                updateSplashVisibility();
                                break;
                        }
                    } else {
                        updateSplashVisibility();
                    }
                    ErrorDialog errorDialog = new ErrorDialog(IndexActivity.this, new ErrorDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            MyApp.getInstance().exitApp();
                        }

                        @Override
                        public void onCancel() {
                            MyApp.getInstance().exitApp();
                        }
                    });
                    verifying = false;
                    recordLoginFailure(errorMessage);
                    errorDialog.show();
                    errorDialog.setMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Keeps a running count of failed checks in preferences. On the tenth the failure is reported
     * and the count resets, so the stored value is always 0 to 9. For example, stored 9 gives
     * times 10, a report, and 0 stored. A successful login also writes 0.
     */
    private void recordLoginFailure(String errorMessage) {
        int times = Prefs.getInt(IndexActivity.this, "LOGINTIMES", 0) + 1;
        if (times == 10) {
            CrashReport.postCatchedException(new ReportedException("连续十次验证失败 == " + errorMessage + " " + MyApp.getInstance().getMac() + " " + System.currentTimeMillis()));
            Prefs.putInt(IndexActivity.this, "LOGINTIMES", 0);
            times = 0;
        }
        Prefs.putInt(IndexActivity.this, "LOGINTIMES", times);
    }

    /**
     * From API 26 the app needs permission to install packages. Without it, the file is remembered
     * and the user may open the unknown-sources settings for a result or use the neutral button to
     * try the installer anyway. If no settings screen resolves, only a toast appears. With
     * permission, or below API 26, the installer opens at once.
     */
    private void installApk(final File apkFile) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                pendingApkFile = apkFile;
                if (Build.VERSION.SDK_INT >= 26) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    final Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri);
                    if (settingsIntent.resolveActivity(getPackageManager()) != null) {
                        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.Need_Installation_permissio)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // If the settings screen cannot start, the user is told and
                                    // the installer is tried directly, so the update is not
                                    // silently lost.
                                    startActivityForResult(settingsIntent, installRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                                    openApkInstaller(apkFile);
                                }
                            }
                        }).setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openApkInstaller(apkFile);
                            }
                        }).show();
                    } else {
                        ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastHelper.showToast(R.string.Tips_Installation_permissio, Toast.LENGTH_LONG);
                }
            } else {
                openApkInstaller(apkFile);
            }
        } else {
            openApkInstaller(apkFile);
        }
    }

    /**
     * The build variant picks NewVodActivity or VodActivity. The tab index goes through the static
     * AppConfig.playlistVersion, not the intent, so the target screen must read it from there.
     */
    private void openVodPage(int tabIndex) {
        Intent intent;
        switch (AppState.buildVariant) {
            case 11:
            case 111:
            case 151:
            case 153:
            case 147:
            case 148:
            case 149:
            case 150:
            case 152:
            case 13:
                intent = new Intent(IndexActivity.this, NewVodActivity.class);
                break;
            default:
                intent = new Intent(IndexActivity.this, VodActivity.class);
                break;
        }
        AppConfig.playlistVersion = tabIndex;
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    /**
     * The build variant picks NewHistoryActivity or HistoryActivity, and is_favorite_history is
     * always 0 from this screen.
     */
    private void openHistory() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (AppState.buildVariant) {
            case 147:
            case 148:
            case 149:
            case 11:
            case 111:
            case 151:
            case 153:
            case 150:
            case 152:
            case 13:
                intent.setClass(IndexActivity.this, NewHistoryActivity.class);
                break;
            default:
                intent.setClass(IndexActivity.this, HistoryActivity.class);
                break;
        }
        bundle.putInt("is_favorite_history", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    /**
     * Shows the splash with version and MAC. For build variant 12 the progress bar's bottom margin
     * becomes 150 scaled by MyApp's scale. The delayed 99978 message, 60,000 ms later, replays
     * pendingStatus if the splash is still up.
     */
    private void initSplashViews() {
        ((RelativeLayout) findViewById(R.id.ly_splash_id)).setVisibility(View.VISIBLE);
        TextView versionTextView = (TextView) findViewById(R.id.splash_tv_ver);
        statusView = (TextView) findViewById(R.id.status_msg);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
        if (AppState.buildVariant == 12) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            params.bottomMargin = (int) (MyApp.getInstance().scale * 150);
        }
        TextView macTextView = (TextView) findViewById(R.id.splash_tv_mac);
        versionTextView.setText(MyApp.getInstance().getResources().getString(R.string.Version) + AppVersion.getVersionName(MyApp.getInstance()));
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        macTextView.setText("MAC : " + MyApp.getInstance().getMac());
        handler.sendEmptyMessageDelayed(99978, 60 * 1000);
    }

    /**
     * Reads playType, PlayChannelName and PlayChannelId from the intent's data URI. If any is
     * present, live-mode verification starts and true tells the caller to skip its default entry.
     * A missing or non-numeric id makes Integer.valueOf throw NumberFormatException, which is
     * caught and leaves -1. For example, "?PlayChannelId=5" alone gives id 5 and returns true. The
     * URI is not cleared here; startLiveActivity clears it.
     */
    private boolean handleDeepLink() {
        Intent intent = getIntent();
        if (intent != null) {
            String playType = "";
            String playChannelName = "";
            int playChannelId = -1;
            Uri uri = intent.getData();
            if (uri != null) {
                playType = uri.getQueryParameter("playType");
                playChannelName = uri.getQueryParameter("PlayChannelName");
                try {
                    playChannelId = Integer.valueOf(uri.getQueryParameter("PlayChannelId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(playType) && TextUtils.isEmpty(playChannelName) && playChannelId <= 0) {
                return false;
            } else {
                checkLocationAndVerify(2, -1);
                return true;
            }
        }
        return false;
    }

    /**
     * Each button maps to a (mode, subMode) pair for verifyAndEnter: live (2, -1), movies (1, 0),
     * series (1, 1), history (4, 1).
     */
    private void onLiveClick(View view) {
        checkLocationAndVerify(2, -1);
    }

    private void onMoviesClick(View view) {
        checkLocationAndVerify(1, 0);
    }

    private void onSeriesClick(View view) {
        checkLocationAndVerify(1, 1);
    }

    private void onHistoryClick(View view) {
        checkLocationAndVerify(4, 1);
    }

    private void onPersonClick(View view) {
        menuDialog = new PersonInfoDialog(this);
        menuDialog.show();
    }

    /**
     * Must run on the main thread, since it dismisses the dialog and changes the splash views;
     * background callbacks reach it through postFinishVerification.
     */
    private void finishVerification() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        verifying = false;
        updateSplashVisibility();
    }

    /**
     * Each step loads one recommend page and passes the next step as its completion callback, so
     * the order is "", Home, Movies, Series, Live, then launchMainIfExpired. A load that never
     * calls back stops the chain.
     */
    private void checkHomeTimeout(RecommendPageLoader gate, long appStartSeconds, long nowSeconds) {
        gate.loadRecommendPage("Home", () -> checkMoviesTimeout(gate, appStartSeconds, nowSeconds));
    }

    /**
     * Finishes this screen and opens MainActivity in a cleared task only when the first value is
     * strictly greater. Along the chain from updateSplashVisibility, the first value is the parsed
     * currentMenuId and the second the current time in seconds, so MainActivity opens only while
     * currentMenuId lies ahead of now. For example, 1,800 against 1,000 opens it, while equal
     * values do not.
     */
    private void launchMainIfExpired(long homeTimeSeconds, long liveTimeSeconds) {
        if (homeTimeSeconds > liveTimeSeconds) {
            finish();
            Intent intent = new Intent(IndexActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    private void checkLiveTimeout(RecommendPageLoader gate, long appStartSeconds, long nowSeconds) {
        gate.loadRecommendPage("Live", () -> launchMainIfExpired(appStartSeconds, nowSeconds));
    }

    private void checkSeriesTimeout(RecommendPageLoader gate, long appStartSeconds, long nowSeconds) {
        gate.loadRecommendPage("Series", () -> checkLiveTimeout(gate, appStartSeconds, nowSeconds));
    }

    private void checkMoviesTimeout(RecommendPageLoader gate, long appStartSeconds, long nowSeconds) {
        gate.loadRecommendPage("Movies", () -> checkSeriesTimeout(gate, appStartSeconds, nowSeconds));
    }

    /**
     * A missing file returns silently. Below Android N a file URI is used; from N on the file goes
     * through the ".fileprovider" authority with a read grant, since file URIs cannot be shared
     * there. NEW_TASK is needed because the installer is started from the base context, not the
     * activity.
     */
    private void openApkInstaller(File file) {
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Context context = MyApp.getInstance();
            Uri contentUri = FileProvider.getUriForFile(context, MyApp.getInstance().getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    /**
     * The receiver object is created once and registered on each onResume, matching the unregister
     * in onPause. It calls updateTime only after the splash is gone (statusView null).
     */
    private void registerTimeReceiver() {
        if (timeReceiver == null) {
            timeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    final String action = intent.getAction();
                    // 监听系统时间变化的广播接收者
                    if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                        if (statusView == null) {
                            updateTime();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(timeReceiver, filter);
    }

    /**
     * Lets loader and account callbacks end verification on the main thread.
     */
    private void postFinishVerification() {
        handler.post(() -> finishVerification());
    }

    // A clock set back behind the last account check, or past the account's expiry, voids that check.
    private void updateTime() {
        long now = System.currentTimeMillis();
        String expire = MyApp.getInstance().currentMenuId;
        // Zeroing endTime makes the next verifyAndEnter run AccountChecker, because now minus 0
        // always exceeds three hours. For example, an expiry stored in seconds that is already
        // below now/1000 clears it, and so does a clock moved back to before the last success.
        if (now < MyApp.getInstance().endTime || TextUtils.isEmpty(expire) || Long.parseLong(expire) < now / 1000) {
            MyApp.getInstance().endTime = 0L;
        }
    }

    /**
     * statusView set to null marks the splash as handled, so this body runs at most once per
     * initSplashViews and never for build variant 116. It stops the dot messages. For the listed
     * variants with AppState.enabled it starts the recommend-page chain instead of hiding the
     * splash; every other case hides the splash. Once the splash is handled, updateTime runs 5 s
     * later.
     */
    private void updateSplashVisibility() {
        if (statusView != null && AppState.buildVariant != 116) {
            handler.removeMessages(10);
            statusView = null;
            Logger.verbose(" ~~~~~~~~ " + AppState.enabled);
            if (AppState.enabled) {
                switch (AppState.buildVariant) {
                    case 147:
                    case 148:
                    case 149:
                    case 150:
                    case 152:
                    case 11:
                    case 111: {
                        long appStartSeconds = System.currentTimeMillis() / 1000;
                        long nowSeconds = Long.parseLong(MyApp.getInstance().currentMenuId);
                        RecommendPageLoader gate = new RecommendPageLoader();
                        // Gate checks run in sequence: Home, Movies, Series, Live
                        gate.loadRecommendPage("", () -> checkHomeTimeout(gate, nowSeconds, appStartSeconds));
                        break;
                    }
                    default:
                        ((RelativeLayout) findViewById(R.id.ly_splash_id)).setVisibility(View.GONE);
                        Logger.verbose(" ~~~~~~~~ ");
                        break;
                }
            } else {
                ((RelativeLayout) findViewById(R.id.ly_splash_id)).setVisibility(View.GONE);
                Logger.verbose(" ~~~~~~~~ ");
            }
        }
        if (statusView == null) {
            handler.postDelayed(this::updateTime, 5000L);
        }
    }

    /**
     * Passes formSplash=1, wasReserve and any deep-link values to LiveActivity. Extras are added
     * only when non-empty, or for the id only when positive. Clearing the intent data keeps a
     * later onResume from replaying the same deep link. With no current intent nothing is started.
     */
    public void startLiveActivity(boolean wasReserve) {
        Intent intent = new Intent(IndexActivity.this, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("formSplash", 1);
        bundle.putBoolean("wasReserve", wasReserve);
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            String playType = "";
            String playChannelName = "";
            int playChannelId = -1;
            Uri uri = currentIntent.getData();
            if (uri != null) {
                playType = uri.getQueryParameter("playType");
                playChannelName = uri.getQueryParameter("PlayChannelName");
                try {
                    playChannelId = Integer.valueOf(uri.getQueryParameter("PlayChannelId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                currentIntent.setData(null);
            }
            if (!TextUtils.isEmpty(playType)) {
                intent.putExtra("playType", playType);
            }
            if (!TextUtils.isEmpty(playChannelName)) {
                intent.putExtra("PlayChannelName", playChannelName);
            }
            if (playChannelId > 0) {
                intent.putExtra("PlayChannelId", playChannelId);
            }
            Logger.debug("ToTvPlay " + playChannelId + " " + playChannelName + " " + playType);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Both coarse and fine location must be granted. Otherwise there is only a toast and no entry
     * happens.
     */
    public void checkLocationAndVerify(final int mode, final int submode) {
        if (ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showToast("I need location permissions", Toast.LENGTH_LONG);
        } else {
            verifyAndEnter(mode, submode, false);
        }
    }

    /**
     * Returns at once while a check is in progress. The loading dialog is used only after the
     * splash is gone, since the splash shows its own status. A success less than three hours old
     * (10,800,000 ms) skips the network check: for example, endTime two hours ago enters directly,
     * while four hours ago, or endTime 0, goes to AccountChecker.
     */
    public void verifyAndEnter(final int mode, final int subMode, final boolean wasReserve) {
        if (verifying) {
            return;
        }
        if (statusView == null) {
            if (loadingDialog == null) {
                LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
                builder.setCancelable(true);
                builder.setCancelOutside(false);
                loadingDialog = builder.build();
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        verifying = true;
        showStatusMessage(getString(R.string.Verifyingpermissions));
        if (System.currentTimeMillis() - MyApp.getInstance().endTime < 3 * 1000 * 60 * 60L) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handleEntry(mode, subMode, wasReserve);
            verifying = false;
            return;
        }
        new AccountChecker(this, new AccountChecker.AccountListener() {
            @Override
            public void onLoginSuccess() {
                // Records the success time that later calls, onResume and updateTime compare
                // against.
                MyApp.getInstance().endTime = System.currentTimeMillis();
                handleEntry(mode, subMode, wasReserve);
                if (mode != 0 && mode != defaultMode) {
                    postFinishVerification();
                }
                Prefs.putInt(IndexActivity.this, "LOGINTIMES", 0);
                MyApp.getInstance().loading = false;
            }

            @Override
            public void onAccountUnavailable() {
                postFinishVerification();
            }

            @Override
            public void onError(String errorMessage) {
                showErrorDialog(errorMessage);
            }

            @Override
            public void onException(String exceptionMessage) {
                showErrorDialog(exceptionMessage);
            }
        });
    }

    /**
     * Message 10 updates the dots every 666 ms while the status view is visible and reschedules
     * itself even when nothing is drawn. Only removeMessages (in showStatusMessage or
     * updateSplashVisibility) stops the loop. Message 99978 shows pendingStatus once if the splash
     * is still visible. The method returns false even for handled messages.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        } else {
            switch (msg.what) {
                case 10: {
                    if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                        if (dots.length() >= 3) {
                            dots = ".";
                        } else {
                            dots = dots + ".";
                        }
                        statusView.setText(statusPrefix + dots);
                        statusView.bringToFront();
                    }
                    handler.sendEmptyMessageDelayed(msg.what, 666L);
                    break;
                }
                case 99978:
                    if (statusView != null && !TextUtils.isEmpty(pendingStatus)) {
                        if (((RelativeLayout) findViewById(R.id.ly_splash_id)).getVisibility() == View.VISIBLE) {
                            showStatusMessage(pendingStatus);
                        }
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mitv_main_menu;
    }

    @Override
    protected void initData() {
        // IpFetcher is constructed only for the work its constructor starts; no reference is kept.
        new IpFetcher();
        requestRuntimePermissions();
    }

    @Override
    protected void initView() {
        super.initView();
        // Build variant 116 hides the normal button layout, which is also why it always enters
        // live mode.
        if (AppState.buildVariant == 116) {
            IndexActivity.this.findViewById(R.id.normal_ly).setVisibility(View.GONE);
        }
        View btnLive = (Button) findViewById(R.id.Live_btn);
        View btnMovies = (Button) findViewById(R.id.btn_movies);
        View btnSeries = (Button) findViewById(R.id.TvSerial);
        View btnHistory = (Button) findViewById(R.id.btn_History);
        View btnPerson = (ImageButton) findViewById(R.id.person_btn);
        String version = "";
        switch (AppState.buildVariant) {
            case 147:
                version = "  BR1";
                break;
            case 148:
                version = "  BR2";
                break;
            case 149:
                version = "  BR3";
                break;
            case 150:
                version = "  BR4";
                break;
            case 152:
                version = "  BR5";
                break;
            case 151:
                version = "  HDTV2";
                break;
        }
        ((TextView) findViewById(R.id.version)).setText(MyApp.getInstance().getResources().getString(R.string.Version) + AppVersion.getVersionName(MyApp.getInstance()) + version);
        ((TextView) findViewById(R.id.Mac_info)).setText("MAC : " + MyApp.getInstance().getMac());
        // Makes sure the playlist manager exists, created with the application context, before any
        // entry reads it with a null argument.
        if (PlayListManager.getInstance(null) == null) {
            PlayListManager.getInstance(MyApp.getInstance());
        } else {
            PlayListManager.getInstance(null);
        }
        btnLive.setOnClickListener(v -> onLiveClick(v));
        btnMovies.setOnClickListener(v -> onMoviesClick(v));
        btnSeries.setOnClickListener(v -> onSeriesClick(v));
        btnHistory.setOnClickListener(v -> onHistoryClick(v));
        btnPerson.setOnClickListener(v -> onPersonClick(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult -- " + resultCode + " -- " + requestCode);
        // The result code is ignored. Installation proceeds only if permission is now actually
        // granted and the remembered file still exists.
        if (requestCode == installRequestCode && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
            if (pendingApkFile != null && pendingApkFile.exists()) {
                openApkInstaller(pendingApkFile);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an ad view is visible, D-pad keys are consumed so focus cannot move behind it.
        if (adView != null && adView.getVisibility() == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_0) {
            Intent intentBrowse = null;
            try {
                // Key 0 opens an ad page as a browsable intent with its component cleared, so any
                // browser can resolve it. The key event then still goes to super.
                intentBrowse = Intent.parseUri("http://ads.example/ad.php", Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            intentBrowse.addCategory(Intent.CATEGORY_BROWSABLE);
            intentBrowse.setComponent(null);
            startActivity(intentBrowse);
            Logger.debug("BROWSABLE");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back works as a double press. A press more than 1000 ms after the previous one either
        // shows a hint or closes an ad that has been visible for at least 5 s, and is consumed. A
        // second press within 1000 ms exits the app. For example, presses at 0 s and 0.6 s exit,
        // but presses at 0 s and 1.5 s show the hint twice. Since lastExitClickTime starts at 0,
        // the first press always takes the hint path.
        if (super.onKeyUp(keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastExitClickTime > 1000) {
                if (adView != null && adView.getVisibility() == View.VISIBLE) {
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
                lastExitClickTime = System.currentTimeMillis();
                return true;
            }
            MyApp.getInstance().exitApp();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleDeepLink and startLiveActivity see the new URI on
        // the following onResume.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        // onResume can return before registerTimeReceiver runs, so the catch is needed.
        try {
            if (timeReceiver != null) {
                unregisterReceiver(timeReceiver);
            }
            if (secondReceiver != null) {
                unregisterReceiver(secondReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = true;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 592 is not requested in this class; an empty result array means the request was
            // interrupted.
            case 592: {
                if (grantResults.length <= 0) {
                    ToastHelper.showToastSafe("Please give me the appropriate permissions");
                }
                break;
            }
            case 2: {
                // Without location, a dialog explains the need and its only button closes the app.
                // With location granted, the same entry as in onResume starts; a duplicate call is
                // dropped by the verifying flag.
                if (ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Dialog dialog = new AlertDialog.Builder(IndexActivity.this, R.style.CustomDialog1).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.network_error2);
                    TextView txtTitle = (TextView) window.findViewById(R.id.net_diag_title);
                    txtTitle.setText("Tips");
                    TextView textInfo = (TextView) window.findViewById(R.id.net_diag_text);
                    textInfo.setText("I need location permissions.\nPlease authorize manually");
                    Button btnOption = (Button) window.findViewById(R.id.net_diag_comfirm);
                    btnOption.setText(R.string.confirm);
                    btnOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            MyApp.getInstance().exitApp();
                        }
                    });
                } else {
                    if (handleDeepLink()) {
                        return;
                    }
                    if (AppState.buildVariant != 116) {
                        checkLocationAndVerify(0, 0);
                    } else {
                        checkLocationAndVerify(2, -1);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Within three hours of the last success, and when AppState.enabled, the listed build
        // variants go straight to MainActivity in a cleared task and skip everything below.
        if (System.currentTimeMillis() - MyApp.getInstance().endTime < 3 * 60 * 60 * 1000 && AppState.enabled) {
            switch (AppState.buildVariant) {
                case 147:
                case 148:
                case 149:
                case 150:
                case 152:
                case 11:
                case 111: {
                    finish();
                    Intent intent = new Intent(IndexActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return;
                }
            }
        }
        CrashReport.setUserSceneTag(this, 1);
        checkAppUpdate();
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.refreshExpireTime();
        }
        paused = false;
        PlayListManager channelManager = PlayListManager.getInstance(null);
        // The splash appears only when no playlist is loaded yet; otherwise statusView stays as it
        // is and the loading dialog covers verification.
        if (channelManager == null || channelManager.getPlayList() == null || channelManager.getPlayList().size() == 0) {
            initSplashViews();
        }
        if (handleDeepLink()) {
            return;
        }
        if (AppState.buildVariant != 116) {
            checkLocationAndVerify(0, 0);
        } else {
            checkLocationAndVerify(2, -1);
        }
        // Registered last, after the early returns, so a deep-link resume leaves the receiver
        // unregistered.
        registerTimeReceiver();
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Empty text is ignored, so the previous status stays on screen. Removing pending ticks before
     * sending one immediately keeps a single tick chain running, and the new text appears without
     * waiting 666 ms.
     */
    public void showStatusMessage(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            statusPrefix = msg;
            handler.removeMessages(dotMessageWhat);
            handler.sendEmptyMessage(dotMessageWhat);
        }
    }
}
