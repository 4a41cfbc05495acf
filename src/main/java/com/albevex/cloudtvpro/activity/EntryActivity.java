/*
 * Main menu screen of a TV app that checks the account and loads the channel and video lists
 * before routing the user to live TV, movies, series or history. Each menu button and onResume
 * call checkPermissionsAndLoad, which requires both location permissions and then calls
 * verifyAndLoad. verifyAndLoad skips the account check within three hours of the last success;
 * otherwise the AccountChecker listener calls handleLoginResult, which branches on an action code.
 * Progress is shown through a blocking loading dialog and an animated status line driven by
 * handler messages. It also checks for an APK update, installs it, and handles double-press back
 * exit and deep-link channel parameters.
 */
package com.albevex.cloudtvpro.activity;

import account.AccountChecker;
import account.AppVersionUpdater;
import account.LoadingDialog;
import account.OttListLoader;
import account.PersonInfoDialog;
import account.UpdateChecker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.api.ProgramParadeLoader;
import app.common.AppConfig;
import app.common.AppState;
import app.common.DeviceUtil;
import app.common.FileUtils;
import app.common.Prefs;
import app.common.ToastHelper;
import app.config.PlayListManager;
import dialog.ErrorDialog;
import app.net.HttpManager;
import app.ui.ReportedException;
import cache.CacheCleaner;
import app.version.AppVersion;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.data.DataApk;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;
import com.albevex.cloudtvpro.vod.mvod.VodActivity;
import com.tencent.bugly.crashreport.CrashReport;

import concurrent.TaskExecutor;

import log.Logger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class  EntryActivity extends BaseActivity {
    final int initialMode = 2;

    /**
     * Profile dialog opened by the person button; onResume refreshes its expiry time while it is
     * showing.
     */
    PersonInfoDialog menuDialog;

    /**
     * Status line bound only by showVersionInfo; while it is null, verifyAndLoad shows the loading
     * dialog instead, and the time receiver still tries to bind it.
     */
    TextView statusMsg;
    LoadingDialog loadingDialog;
    boolean isPaused = false;
    long lastBackPressTime = 0;
    /**
     * Re-entry guard for verifyAndLoad, cleared from several callbacks and posted runnables, hence
     * volatile.
     */
    volatile boolean isVerifying = false;
    /**
     * Prevents a second ProgramParadeLoader from starting until the running one reports onDone.
     */
    boolean isReloading = false;

    String statusText = "";

    BroadcastReceiver timeChangeReceiver;
    BroadcastReceiver extraReceiver;

    /**
     * APK kept while the user grants the unknown-sources permission, so onActivityResult can
     * resume the install.
     */
    File pendingInstallFile = null;
    /**
     * Request code matched in onActivityResult to tell the install-permission settings screen
     * apart from other results.
     */
    int installRequestCode = 10010;

    @Override
    protected int getLayoutId() {
        return R.layout.mitv_main_menu;
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    @Override
    protected void initData() {}

    @Override
    protected void initView() {
        // The base class runs first; every findViewById below assumes its layout from getLayoutId
        // is already set.
        super.initView();

        if (AppState.buildVariant == 116) {
            findViewById(R.id.normal_ly).setVisibility(View.GONE);
        }

        Button liveBtn = (Button) findViewById(R.id.Live_btn);
        Button movieBtn = (Button) findViewById(R.id.btn_movies);
        Button seriesBtn = (Button) findViewById(R.id.TvSerial);
        Button historyBtn = (Button) findViewById(R.id.btn_History);
        ImageButton personBtn = (ImageButton) findViewById(R.id.person_btn);

        // Suffix appended to the version text; it stays empty for build variants not listed here.
        String label = "";
        if (AppState.buildVariant == 147) {
            label = "  BR1";
        } else if (AppState.buildVariant == 148) {
            label = "  BR2";
        } else if (AppState.buildVariant == 149) {
            // Variant 149 is the only one whose suffix also depends on the channel name:
            // "hdtv_br13sj" gives BR13, anything else BR3.
            String br = AppVersion.getChannelName(this);
            if ("hdtv_br13sj".equals(br)) {
                label = "  BR13";
            } else {
                label = "  BR3";
            }
        } else if (AppState.buildVariant == 150) {
            label = "  BR4";
        } else if (AppState.buildVariant == 152) {
            label = "  BR5";
        } else if (AppState.buildVariant == 154) {
            label = "  BR6";
        } else if (AppState.buildVariant == 155) {
            label = "  BR7";
        } else if (AppState.buildVariant == 156) {
            label = "  BR8";
        } else if (AppState.buildVariant == 157) {
            label = "  BR9";
        } else if (AppState.buildVariant == 158) {
            label = "  BR10";
        } else if (AppState.buildVariant == 159) {
            label = "  BR11";
        } else if (AppState.buildVariant == 160) {
            label = "  BR12";
        } else if (AppState.buildVariant == 151) {
            label = "  HDTV2";
        }

        ((TextView) findViewById(R.id.version)).setText(
                MyApp.getInstance().getResources().getString(R.string.Version) + DeviceUtil.getVersionName(MyApp.getInstance()) + label);
        ((TextView) findViewById(R.id.Mac_info)).setText("MAC : " + MyApp.getInstance().getOrCreateUserId());

        // Creates the play list manager with the application context on first use; later calls
        // pass null and reuse the existing instance.
        if (PlayListManager.getInstance(null) == null) {
            PlayListManager.getInstance(MyApp.getInstance());
        } else {
            PlayListManager.getInstance(null);
        }
        EntryActivity self = this;
        liveBtn.setOnClickListener(v -> self.onLiveClick(v));
        movieBtn.setOnClickListener(v -> self.onMovieClick(v));
        seriesBtn.setOnClickListener(v -> self.onSeriesClick(v));
        historyBtn.setOnClickListener(v -> self.onHistoryClick(v));
        personBtn.setOnClickListener(v -> self.onPersonClick(v));

        // Free mode swaps in alternate button backgrounds and replaces the title text with the
        // logo.
        if (AppState.freeMode) {
            liveBtn.setBackgroundResource(R.drawable.main_menu_live_free);
            movieBtn.setBackgroundResource(R.drawable.main_menu_movie_free);
            seriesBtn.setBackgroundResource(R.drawable.main_menu_series_free);
            historyBtn.setBackgroundResource(R.drawable.main_menu_history_free);
            findViewById(R.id.entry_tv_title).setVisibility(View.GONE);
            findViewById(R.id.entry_iv_logo).setVisibility(View.VISIBLE);
        }
    }

    private void onLiveClick(View v) {
        // Action 2 opens live TV; the media type is unused on that path, hence -1.
        checkPermissionsAndLoad(2, -1);
    }

    private void onMovieClick(View v) {
        // Action 1 opens the video list; media type 0 is movies here and 1 is series below.
        checkPermissionsAndLoad(1, 0);
    }

    private void onSeriesClick(View v) {
        checkPermissionsAndLoad(1, 1);
    }

    private void onHistoryClick(View v) {
        // Action 4 opens history; the media type is not read on that path.
        checkPermissionsAndLoad(4, 1);
    }

    private void onPersonClick(View v) {
        menuDialog = new PersonInfoDialog(EntryActivity.this);
        menuDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of back is intercepted here, and only in free mode with no ad
        // view; all other keys go to the normal dispatch and onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (AppState.freeMode && adView == null) {
                showLoadingDialog();
                EntryActivity self = this;
                // The play list reset runs on a worker thread while the loading dialog blocks
                // input.
                TaskExecutor.getInstance().execute(() -> self.resetAndExit());
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitApp() {
        stopPullService();
        finish();
    }

    // Leaves free mode and resets the play list before closing.
    private void resetAndExit() {
        AppState.freeMode = false;
        PlayListManager.playGroups = null;
        PlayListManager.getInstance(null).allBeans = null;
        PlayListManager.getInstance(null).reloadPlayList();
        EntryActivity self = this;
        handler.postDelayed(() -> self.exitApp(), 500L);
    }

    private void finishAndExit() {
        stopPullService();
        finish();
    }

    private void resetAndFinish() {
        AppState.freeMode = false;
        PlayListManager.playGroups = null;
        PlayListManager.getInstance(null).allBeans = null;
        PlayListManager.getInstance(null).reloadPlayList();
        EntryActivity self = this;
        handler.postDelayed(() -> self.finishAndExit(), 500L);
    }

    /**
     * Shared end point for the loading phase: hides the dialog and clears isVerifying so a later
     * button press can start a new check.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isVerifying = false;
        onStartupReady();
    }

    /**
     * Returning true consumes every key, including back, so the loading dialog cannot be closed
     * while work is running.
     */
    private static boolean consumeBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    private void onStartupReady() {
    }

    /**
     * SystemClock.elapsedRealtime value when the ad appeared; onKeyUp refuses to close the ad
     * within 5000 ms of it.
     */
    long adStartTime = 0;

    Timer adTimer = null;

    TimerTask adTimerTask;

    View adView = null;

    /**
     * The dialog is built once and reused; isDestroyed and isFinishing are checked because showing
     * a dialog for a dead activity throws, and the catch absorbs any remaining failure.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setEnabled(true)
                    .setCancelable(false)
                    .build();
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> consumeBackKey(dialog, keyCode, event));
        }
        try {
            if (!loadingDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the deep-link parameters of the incoming intent to LiveActivity, with formSplash
     * fixed at 1 and wasReserve passed through.
     */
    public void openLiveActivity(boolean wasReserve) {
        Intent intent = new Intent(this, LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("formSplash", 1);
        bundle.putBoolean("wasReserve", wasReserve);
        
        Intent incomingIntent = getIntent();
        if (incomingIntent != null) {
            Uri uri = incomingIntent.getData();
            String playType = "";
            String playChannelName = "";
            int playChannelId = -1;
            if (uri != null) {
                playType = uri.getQueryParameter("playType");
                playChannelName = uri.getQueryParameter("PlayChannelName");
                try {
                    // Integer.valueOf throws NumberFormatException for a missing or non-numeric
                    // PlayChannelId, which leaves the id at -1.
                    playChannelId = Integer.valueOf(uri.getQueryParameter("PlayChannelId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Clearing the data means a later handleDeepLink on resume no longer sees these
                // parameters and does not open live TV again.
                incomingIntent.setData(null);
            }
            if (!TextUtils.isEmpty(playType)) {
                intent.putExtra("playType", playType);
            }
            if (!TextUtils.isEmpty(playChannelName)) {
                intent.putExtra("PlayChannelName", playChannelName);
            }
            // Only a positive channel id is forwarded, so the -1 default is never sent.
            if (playChannelId > 0) {
                intent.putExtra("PlayChannelId", playChannelId);
            }
            Logger.info("ToTvPlay " + playChannelId + " " + playChannelName + " " + playType);
            intent.putExtras(bundle);
            // The start call sits inside the null check, so a null incoming intent opens nothing.
            startActivity(intent);
        }
    }

    public void checkPermissionsAndLoad(int action, int mediaType) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED; both coarse and fine location must
        // be granted, and on failure only a toast is shown, no permission is requested.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            verifyAndLoad(action, mediaType, false);
        } else {
            ToastHelper.showToast("I need location permissions", 1);
        }
    }

    /**
     * Entry point for every action code; wasReserve is passed on to openLiveActivity through
     * handleLoginResult.
     */
    public void verifyAndLoad(int action, int mediaType, boolean wasReserve) {
        // A second press while a check or load is running is ignored.
        if (isVerifying) {
            return;
        }
        if (statusMsg == null) {
            showLoadingDialog();
        }
        isVerifying = true;
        setStatus(getString(R.string.Verifyingpermissions));

        // A successful check stays valid for three hours.
        if (System.currentTimeMillis() - MyApp.getInstance().endTime < 10800000L) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            handleLoginResult(action, mediaType, wasReserve);
            isVerifying = false;
            return;
        }

        if (AppState.freeMode) {
            showLoadingDialog();
        }

        // Everything after this point runs in the checker's listener callbacks.
        AccountChecker checker = new AccountChecker(EntryActivity.this, new AccountChecker.AccountListener() {
            @Override
            public void onLoginSuccess() {
                // Recording the success time enables the three-hour shortcut above for the next
                // call.
                MyApp.getInstance().endTime = System.currentTimeMillis();
                handleLoginResult(action, mediaType, wasReserve);
                // Actions 0 and 2 may still be loading the channel list, so their loading dialog
                // is closed by the loader callbacks in handleLoginResult instead.
                if (action != 0 && action != 2) {
                    postDismissLoading();
                }
                // Resets the consecutive-failure counter kept by recordLoginFailure.
                Prefs.putInt(EntryActivity.this, "LOGINTIMES", 0);
                MyApp.getInstance().loading = false;
            }

            @Override
            public void onAccountUnavailable() {
                postDismissLoading();
            }

            @Override
            public void onError(String message) {
                // Both error callbacks end in the blocking error dialog, which exits the app.
                showErrorDialog(message);
            }

            @Override
            public void onException(String message) {
                showErrorDialog(message);
            }
        });
    }

    /**
     * Dispatches on the action code: 0 loads the channel list, 1 opens videos, 2 opens live TV
     * (loading first if needed), 4 opens history; any other code does nothing.
     */
    private void handleLoginResult(int action, int mediaType, boolean wasReserve) {
        PlayListManager playListManager;
        switch (action) {
            case 0:
                setStatus(getString(R.string.PleaseWaiting));
                new OttListLoader(this, new OttListLoader.LoadCallback() {
                    @Override
                    public void showStatus(String message) {
                        // statusText keeps the last message or result of the startup load.
                        statusText = message;
                        setStatus(message);
                    }

                    @Override
                    public void onUpdateStart() {
                        setStatus(getString(R.string.start_up_live_list));
                        statusText = getResources().getString(R.string.start_up_live_list);
                    }

                    @Override
                    public void showError(String message) {
                        postDismissLoading();
                        statusText = message;
                    }

                    @Override
                    public void onLoadFinished() {
                        try {
                            // In free mode the loaded beans are cleared and the play list rebuilt
                            // after loading; any exception here is reported to the crash service
                            // with the user id instead of propagating.
                            if (AppState.freeMode) {
                                PlayListManager.getInstance(null).allBeans.clear();
                                PlayListManager.getInstance(null).reloadPlayList();
                            }
                            postDismissLoading();
                            onLoadSuccess();
                            statusText = "LoadDataSuccess";
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new ReportedException("进入主界面异常---" + MyApp.getInstance().getOrCreateUserId() + " --- " + e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 1:
                openVodList(mediaType);
                break;
            case 2:
                playListManager = PlayListManager.getInstance(null);
                // If the play list already holds channels, live TV opens without loading;
                // otherwise the loader runs and opens it when finished.
                if (playListManager != null && playListManager.getPlayList() != null && playListManager.getPlayList().size() != 0) {
                    isVerifying = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    openLiveActivity(wasReserve);
                } else {
                    setStatus(getString(R.string.PleaseWaiting));
                    new OttListLoader(this, new OttListLoader.LoadCallback() {
                        @Override
                        public void showStatus(String message) {
                        }

                        @Override
                        public void onUpdateStart() {
                            setStatus(getString(R.string.start_up_live_list));
                        }

                        @Override
                        public void showError(String message) {
                            setStatus(message);
                            postDismissLoading();
                        }

                        @Override
                        public void onLoadFinished() {
                            onLoadSuccess();
                            // Closing the dialog and starting the activity are posted to the
                            // handler, not run inside the loader callback.
                            handler.post(() -> finishLoading(wasReserve));
                        }

                        private void finishLoading(boolean wasReserve) {
                            isVerifying = false;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            openLiveActivity(wasReserve);
                        }
                    });
                }
                break;
            case 4:
                openHistory();
                break;
        }
    }

    /**
     * Each successful load clears the cache and starts a program schedule load, unless one is
     * still running.
     */
    private void onLoadSuccess() {
        CacheCleaner.clear();
        if (!isReloading) {
            isReloading = true;
            ProgramParadeLoader loader = new ProgramParadeLoader(new ProgramParadeLoader.LoadCallback() {
                @Override
                public void onDone() {
                    isReloading = false;
                }
            });
        }
    }

    /**
     * The dialog work is posted to the handler and skipped once the activity is finishing, so a
     * late error cannot show a dialog on a closing screen.
     */
    private void showErrorDialog(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!EntryActivity.this.isFinishing()) {
                    if (AppState.enabled) {
                        int variant = AppState.buildVariant;
                        // When AppState.enabled is set, onStartupReady runs only for variants
                        // outside this list; when it is not set it always runs.
                        if (variant != 147 && variant != 148 && variant != 149 && variant != 150 && variant != 152 && variant != 154 && variant != 155 && variant != 156
                                && variant != 157 && variant != 158 && variant != 159 && variant != 160 && variant != 11 && variant != 111 && variant != 151) {
                            onStartupReady();
                        }
                    } else {
                        onStartupReady();
                    }

                    ErrorDialog errorDialog = new ErrorDialog(EntryActivity.this, new ErrorDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            // Both buttons exit the app, so a failed check leaves no way back to
                            // the menu.
                            MyApp.getInstance().exitApp();
                        }

                        @Override
                        public void onCancel() {
                            MyApp.getInstance().exitApp();
                        }
                    });
                    isVerifying = false;
                    // The failure is counted before the dialog is shown.
                    recordLoginFailure(message);
                    errorDialog.show();
                    errorDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * Counts consecutive failures in preferences; on success the counter is reset to 0 elsewhere.
     * Example: stored 9 becomes 10, which reports an exception with the message, user id and time,
     * then stores 0; stored 3 simply becomes 4.
     */
    private void recordLoginFailure(String message) {
        int loginTimes = Prefs.getInt(this, "LOGINTIMES", 0);
        int count = loginTimes + 1;
        if (count == 10) {
            CrashReport.postCatchedException(new ReportedException("连续十次验证失败 == " + message + " " + MyApp.getInstance().getOrCreateUserId() + " " + System.currentTimeMillis()));
            count = 0;
        }
        Prefs.putInt(this, "LOGINTIMES", count);
    }

    /**
     * From API 26 the app must be allowed to install packages; without that permission the file is
     * kept and the user is sent to the settings screen, below 26 the installer opens directly.
     */
    private void installApk(File file) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                pendingInstallFile = file;
                Intent settingsIntent;
                if (Build.VERSION.SDK_INT >= 26) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri);
                    // The prompt is shown only if some activity can handle the settings intent;
                    // otherwise a toast tells the user to grant the permission by hand.
                    if (settingsIntent.resolveActivity(getPackageManager()) != null) {
                        new AlertDialog.Builder(this)
                                .setMessage(getResources().getString(R.string.Need_Installation_permissio))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The result comes back to onActivityResult with
                                            // installRequestCode, which retries the install if the
                                            // permission is now granted.
                                            startActivityForResult(settingsIntent, installRequestCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastHelper.showToast(R.string.Tips_Installation_permissio, 1);
                                            openApkInstaller(file);
                                        }
                                    }
                                })
                                .setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The neutral button skips the permission screen and tries
                                        // the installer as is.
                                        openApkInstaller(file);
                                    }
                                })
                                .show();
                    } else {
                        ToastHelper.showToast(R.string.Tips_Installation_permissio, 1);
                    }
                } else {
                    ToastHelper.showToast(R.string.Tips_Installation_permissio, 1);
                }
            } else {
                openApkInstaller(file);
            }
        } else {
            openApkInstaller(file);
        }
    }

    private void openVodList(int mediaType) {
        Intent intent;
        // The listed build variants use NewVodActivity; in free mode it receives the media type
        // shifted by one, so movies (0) become 1 and series (1) become 2.
        if ((AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151 || AppState.buildVariant == 153
                || AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150
                || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156
                || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160
                || AppState.buildVariant == 13)) {
            intent = new Intent(this, NewVodActivity.class);
            if (AppState.freeMode) {
                intent.putExtra("vodMediaType", mediaType + 1);
            }
        } else {
            intent = new Intent(this, VodActivity.class);
        }
        // The selected list is passed through the static AppConfig.playlistVersion: 3 in free
        // mode, otherwise the media type itself.
        if (AppState.freeMode) {
            AppConfig.playlistVersion = 3;
        } else {
            AppConfig.playlistVersion = mediaType;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    private void openHistory() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Same build-variant set as openVodList, choosing NewHistoryActivity over HistoryActivity.
        if ((AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151 || AppState.buildVariant == 153
                || AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150
                || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156
                || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160
                || AppState.buildVariant == 13)) {
            intent.setClass(this, NewHistoryActivity.class);
        } else {
            intent.setClass(this, HistoryActivity.class);
        }
        // 0 here requests the history view rather than favorites, going by the key name.
        bundle.putInt("is_favorite_history", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    /**
     * Binding statusMsg here also turns on the dots animation in handleMessage and stops
     * verifyAndLoad from showing the loading dialog.
     */
    private void showVersionInfo() {
        TextView versionText = (TextView) findViewById(R.id.splash_tv_ver);
        statusMsg = (TextView) findViewById(R.id.status_msg);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
        // For variant 12 the progress bar is raised by 150 units scaled by the app's horizontal
        // scale factor.
        if (AppState.buildVariant == 12) {
            ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).bottomMargin = (int) (MyApp.getInstance().scaleX * 150.0f);
        }
        TextView macText = (TextView) findViewById(R.id.splash_tv_mac);
        versionText.setText(MyApp.getInstance().getResources().getString(R.string.Version) + DeviceUtil.getVersionName(MyApp.getInstance()));
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        macText.setText("MAC : " + MyApp.getInstance().getOrCreateUserId());
        // Queues message code 99978 for one minute later; handleMessage in this class only acts on
        // code 10.
        handler.sendEmptyMessageDelayed(99978, 60000L);
    }

    private void openApkInstaller(File apkFile) {
        // A missing file is ignored silently.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // Below API 24 a file URI is used; from 24 on the file is exposed through the app's
        // FileProvider authority, package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        } else {
            Uri contentUri = FileProvider.getUriForFile(MyApp.getInstance(), MyApp.getInstance().getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the installer read the
            // content URI.
            intent.addFlags(1);
        }
        // NEW_TASK is needed because the installer is started from the base context, not from the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    /**
     * The receiver object is created once and reused; it is registered on each onResume and
     * unregistered in onPause.
     */
    private void registerTimeReceiver() {
        if (timeChangeReceiver == null) {
            timeChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // After a system time change, the version and MAC info are shown if the status
                    // line has not been bound yet.
                    if (intent.getAction().equals("android.intent.action.TIME_SET") && statusMsg == null) {
                        showVersionInfo();
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_SET");
        // Maximum priority places this receiver first among ordered receivers of the broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    /**
     * Routes dismissLoading through the handler so loader and checker callbacks can call it.
     */
    private void postDismissLoading() {
        EntryActivity self = this;
        handler.post(() -> self.dismissLoading());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult -- " + resultCode + " -- " + requestCode);
        // Resumes the install only if the request code matches, the permission is now granted, and
        // the remembered file still exists.
        if (requestCode == installRequestCode && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls() && pendingInstallFile != null && pendingInstallFile.exists()) {
            openApkInstaller(pendingInstallFile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids a window leaked by a dialog still attached to the destroyed
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an ad view is visible, D-pad keys are swallowed so focus cannot move behind it.
        if (adView != null && adView.getVisibility() == View.VISIBLE &&
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true;
        }
        // Key 0 opens a fixed web address as a browsable intent; the component is cleared so the
        // system chooses the handler.
        if (keyCode == KeyEvent.KEYCODE_0) {
            try {
                Intent intent = Intent.parseUri("http://ads.example/ad.php", Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
                Logger.info("BROWSABLE");
            } catch (URISyntaxException uriException) {
                uriException.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // If the base class handled the key, none of the back logic runs.
        if (super.onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within one second exits the app.
            if (System.currentTimeMillis() - lastBackPressTime > 1000L) {
                if (adView != null && adView.getVisibility() == View.VISIBLE) {
                    // The ad cannot be closed during its first 5 seconds; after that both timers
                    // are cancelled and the view is removed from its parent.
                    if (SystemClock.elapsedRealtime() - adStartTime < 5000L) {
                        ToastHelper.showToastSafe(R.string.finish_ad_by_5s);
                    } else {
                        if (adTimerTask != null) {
                            adTimerTask.cancel();
                            adTimerTask = null;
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
                    // In free mode the first back press leaves free mode and finishes the activity
                    // instead of asking for a second press.
                    if (AppState.freeMode && adView == null) {
                        showLoadingDialog();
                        EntryActivity self = this;
                        TaskExecutor.getInstance().execute(() -> self.resetAndFinish());
                        return true;
                    }
                    // The exit hint is shown only when the loading dialog exists and is hidden;
                    // either way the press time is recorded below.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        ToastHelper.showToastSafe(R.string.Exit_app);
                    }
                }
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            MyApp.getInstance().exitApp();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleDeepLink and openLiveActivity read the new
        // deep-link data on the following resume.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after a resume that returned early on a deep link; the catch
        // absorbs it.
        try {
            if (timeChangeReceiver != null) {
                unregisterReceiver(timeChangeReceiver);
            }
            if (extraReceiver != null) {
                unregisterReceiver(extraReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Free mode replaces the title with "Free TV" on an opaque black background.
        if (AppState.freeMode) {
            ((TextView) findViewById(R.id.entry_tv_title)).setText("Free TV");
            findViewById(R.id.entry_fl_root).setBackgroundColor(0xff000000);
        }
        CrashReport.setUserSceneTag(this, 1);
        // Runs on every resume, but the check itself is throttled to once per three hours.
        startApkUpdateCheck();
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.refreshExpireTime();
        }
        isPaused = false;
        PlayListManager playListManager = PlayListManager.getInstance(null);
        // Version info and the status line are shown only while no channel list is loaded.
        if (playListManager == null || playListManager.getPlayList() == null || playListManager.getPlayList().size() == 0) {
            showVersionInfo();
        }
        // A deep link opens live TV and returns before the startup load and the receiver
        // registration.
        if (handleDeepLink()) {
            return;
        }
        // Variant 116 goes straight to live TV; all others run the startup channel-list load
        // (action 0).
        if (AppState.buildVariant != 116) {
            checkPermissionsAndLoad(0, 0);
        } else {
            checkPermissionsAndLoad(2, -1);
        }
        registerTimeReceiver();
    }

    /**
     * Returns true, after starting the live action, when the current intent carries a play type, a
     * channel name, or a positive channel id; openLiveActivity later clears the data so the link
     * is handled once.
     */
    private boolean handleDeepLink() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            String queryParameter = "";
            String queryParameter2 = "";
            String queryParameter3 = "";
            int playChannelId = -1;
            if (uri != null) {
                queryParameter = uri.getQueryParameter("playType");
                queryParameter2 = uri.getQueryParameter("PlayChannelName");
                try {
                    queryParameter3 = uri.getQueryParameter("PlayChannelId");
                    // A missing id reaches Integer.valueOf as null, which throws
                    // NumberFormatException and leaves the id at -1.
                    playChannelId = Integer.valueOf(queryParameter3);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(queryParameter) || !TextUtils.isEmpty(queryParameter2) || playChannelId > 0) {
                checkPermissionsAndLoad(2, -1);
                return true;
            }
        }
        return false;
    }

    /**
     * Text shown in front of the animated dots; replaced by each non-empty setStatus call.
     */
    String statusPrefix = "";

    /**
     * Starts at three dots so the first tick wraps back to one.
     */
    String loadingDots = "...";

    final int dotsMessageWhat = 10;

    /**
     * Empty messages are ignored and keep the previous text; removing pending dot messages before
     * sending a new one keeps only one animation loop running.
     */
    public void setStatus(String message) {
        if (!TextUtils.isEmpty(message)) {
            statusPrefix = message;
            handler.removeMessages(10);
            handler.sendEmptyMessage(10);
        }
    }

    // Animates the trailing dots of the status text while it is visible.
    @Override
    public boolean handleMessage(Message message) {
        if (super.handleMessage(message)) {
            return true;
        }
        // Cycles the dots ".", "..", "...", "." every 666 ms; the message is requeued even while
        // the status line is hidden, so the loop continues once started.
        if (message.what == dotsMessageWhat) {
            if (statusMsg != null && statusMsg.getVisibility() == View.VISIBLE) {
                if (loadingDots.length() >= 3) {
                    loadingDots = ".";
                } else {
                    loadingDots = loadingDots + ".";
                }
                statusMsg.setText(statusPrefix + loadingDots);
                statusMsg.bringToFront();
            }
            handler.sendEmptyMessageDelayed(message.what, 666L);
        }
        // Returning false leaves other message codes to later handling.
        return false;
    }

    private void startApkUpdateCheck() {
        // The check runs on a worker thread; startTime throttles it like the login shortcut, e.g.
        // a check 2 hours ago (7200000 ms, below 10800000) means none is made now.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - MyApp.getInstance().startTime > 10800000L) {
                    MyApp.getInstance().startTime = System.currentTimeMillis();
                    AppVersionUpdater versionUpdater = new AppVersionUpdater("", new HttpManager.ResultCallback<DataApk>() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onSuccess(DataApk response) {
                            // Only a response whose error field equals "success" is acted on;
                            // network errors are ignored.
                            if (response != null && "success".equals(response.getError())) {
                                File apkFile = new File(FileUtils.getDownloadPath() + File.separator + "os.apk");
                                // Install the already downloaded APK if its MD5 matches the server's.
                                if (apkFile.exists()) {
                                    String expectedMd5 = response.getData().getMd5();
                                    String actualMd5 = new FileUtils().getFileMd5(apkFile);
                                    Logger.info("netMd5---" + expectedMd5 + "---LocalFileMD5---" + actualMd5);
                                    // The local file is installed only when the server gives a
                                    // non-empty MD5 that matches the file, compared ignoring case;
                                    // otherwise a fresh download is offered.
                                    if (!TextUtils.isEmpty(expectedMd5) && expectedMd5.equalsIgnoreCase(actualMd5)) {
                                        installApk(apkFile);
                                        return;
                                    }
                                }
                                // The update checker takes over the download, and its callback
                                // installs the downloaded file through the same permission path.
                                Prefs.putBoolean(MyApp.getInstance(), "system_reboot_tv_end", false);
                                new UpdateChecker(EntryActivity.this, response, false, new UpdateChecker.UpdateListener() {
                                    @Override
                                    public void onApkDownloaded(String filePath) {
                                        installApk(new File(filePath));
                                    }

                                    @Override
                                    public void onUpdateDismissed() {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
