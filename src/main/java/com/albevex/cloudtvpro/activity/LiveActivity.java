/*
 * Plays live TV channels full screen, using either a VLC-based player or a LivePlayer depending on
 * the decode mode. Every channel change, overlay toggle and timer goes through numbered messages
 * on the base activity's handler. Remote keys, swipes and PlayView callbacks ask PlayListManager
 * for a URL and usually post it as a debounced message 31. playUrl then releases the other player
 * on a worker thread and feeds the URL to the chosen one. Receivers registered in onResume and
 * dropped in onPause report list loads, clock ticks and stream failures, and a TrafficMonitor
 * replays the current URL when the player stays idle. The `active` flag is set on stop and cleared
 * 50 ms after resume or list load, and while it is set handleMessage and the speed listener ignore
 * their input.
 */
package com.albevex.cloudtvpro.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.ProgramParadeLoader;
import app.api.TokenFetcher;
import app.common.AppState;
import app.common.DeviceUtil;
import app.common.LayoutSizes;
import app.common.Prefs;
import app.common.ScrollTextFetcher;
import app.common.ToastHelper;
import app.common.TrafficMonitor;
import app.config.PlayListManager;
import dialog.ConfirmDialog;
import app.gesture.ControlView;
import app.gesture.GestureHelper;
import app.gesture.PlayerView;
import ott.OttListHelper;
import app.player.LivePlayer;
import app.player.VlcPlayer;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.albevex.cloudtvpro.tv.receiver.TimeReceiver;
import com.albevex.cloudtvpro.tv.receiver.UrlReceiver;
import com.albevex.cloudtvpro.tv.view.PlayView;
import com.albevex.cloudtvpro.tv.view.VerticalBrightnessView;
import com.tencent.bugly.crashreport.CrashReport;

import concurrent.TaskExecutor;

import database.CollectionDbHelper;

import log.Logger;

import java.util.ArrayList;

/**
 * Full-screen live TV player. It switches between a VLC player and a LivePlayer, and drives
 * overlays, channel changes and timers through numbered handler messages.
 */
public class LiveActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Title recorded by refreshRunnable three seconds after a channel change. Message 2 only hides
     * the play info while the current title still equals it, and playUrl compares against it to
     * tell whether the channel really changed.
     */
    String lastChannel = "";
    TimeReceiver timeReceiver;
    BroadcastReceiver listReceiver;
    UrlReceiver urlReceiver;
    /**
     * Set when a play starts or a player reports itself locked, and cleared by resetPlayState.
     * Message 5 shows the progress bar only while both this and playAllowed are true.
     */
    boolean playPending;
    private PlayView playView;
    private PlayListManager dataSource;
    private MyApp app;
    private LayoutSizes layoutSizes;
    /**
     * Stays false until handleListUpdate runs. Until then onKeyDown swallows every key except
     * back, escape and menu.
     */
    private volatile boolean listReady;
    /**
     * Set to this activity in initCore and used as the context for PlayView, both players and
     * TrafficMonitor, so initCore must run before any of them is built.
     */
    public static Context activityInstance;
    /**
     * 1 selects the VLC player and 2 the LivePlayer. playUrl derives it from decodeMode on every
     * play, and isPlayerReleased and isCurrentPlayerIdle read it to know which player field to
     * check.
     */
    int playType = 1;
    /**
     * Modes 1 and 2 map to the VLC player and any other value to LivePlayer. toggleDecodeMode
     * flips it between 0 and 1 and then restarts the screen.
     */
    int decodeMode = 1;
    public static int playState;
    final short shortTwo = 2;
    final short shortOne = 1;
    String currentUrl = "";
    // Gesture
    float maxVolume;
    /**
     * Holds the music-stream volume, together with maxVolume above, sampled in onDown2 at the
     * start of each gesture. onRightScroll offsets from this snapshot rather than from the live
     * value.
     */
    float currentVolume;
    private GestureDetector gestureDetector;
    PopupWindow brightnessPopup;
    VerticalBrightnessView brightnessView;
    /**
     * Window brightness in 0..1 at the start of a gesture. onLeftScroll applies the scroll
     * distance to it.
     */
    float startBrightness;
    float gestureOffset = 0;
    /**
     * True while a player's ControlView reports itself locked. While it is true, the traffic-based
     * auto-replay is blocked.
     */
    private boolean dialogShown;
    /**
     * Set by resetIdleTimer and cleared by playUrl. While it is set, the speed listener never
     * counts idle reports toward a replay.
     */
    private boolean adSuppressed;
    /**
     * Counts consecutive speed reports taken while the player was idle. Five in a row replay
     * currentUrl, and any other report resets the count to 0.
     */
    int tickCount;
    final int initialValue = 8;
    ConfirmDialog confirmDialog;
    /**
     * Starts true and is set again in onStop and onDestroy; checkResumeState clears it. While it
     * is true, handleMessage returns true for any message the base class did not take, and the
     * speed listener does nothing.
     */
    private boolean active = true;
    int keyDebounceMs = 100; // 防连按时间：100毫秒；可根据需要调整
    String lastKey = "";
    private int formSplash = 0;
    /**
     * Cleared by delayPlayback and restored by message 20 when the delay ends. Message 5 shows
     * nothing while it is false.
     */
    private boolean playAllowed = true;
    private long lastKeyTime; // 上次点击时间戳
    public LivePlayer livePlayer = null;
    public VlcPlayer vlcPlayer = null;
    /**
     * Time of the last back press that showed the quit toast. A second press within 2000 ms leaves
     * the screen.
     */
    private long lastBackTime;
    /**
     * Channel number being typed on the remote. Message 9 plays it and resets it to 0, and
     * dismissOverlays commits it early whenever it is above 0.
     */
    private int numberInput = 0;
    /**
     * True until the first digit of a new number arrives, so that digit replaces numberInput
     * instead of being appended to it.
     */
    private boolean firstDigit = true;
    /**
     * Posted three seconds after a channel change. It records the new title as lastChannel,
     * re-arms message 27 for 30 s and sends message 2, which then hides the play info because the
     * titles match and no progress bar is showing.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            lastChannel = dataSource.getCurrentTitle();
            handler.removeMessages(27);
            handler.sendEmptyMessageDelayed(27, 30000);
            handler.sendEmptyMessage(2);
        }
    };
    private TrafficMonitor trafficMonitor;

    /**
     * Callbacks from PlayView. Each one that changes the channel ends with delayPlayback and
     * refreshInfoBar, so the progress overlay and the info bar follow the new channel.
     */
    private final PlayerView playerListener = new PlayerView() {

        @Override
        public void showHistory(HistoryBean bean) {
            // 恢复离开前的观看频道
            resetIdleTimer();

            // playFromHistory runs on a worker thread, and the URL it returns is posted back to
            // the handler's thread because playUrl touches views and players.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = dataSource.playFromHistory(bean);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playUrl(url);
                            delayPlayback(1500);
                            refreshInfoBar();
                        }
                    });
                }
            });

        }

        @Override
        public void hide() {
            // Releases both players and recreates the screen 100 ms later.
            restartActivity();
        }

        @Override
        public void show() {
            // The play list is reloaded off the main thread, and recreate is posted back only
            // after the reload finishes, so the new screen reads the reloaded list.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PlayListManager.getInstance(null).reloadPlayList();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recreate();
                        }
                    });
                }
            });
        }

        @Override
        public void setProgress(int progress) {
            // Treats the value as a group position and plays whatever PlayListManager returns for
            // it.
            playUrl(dataSource.playTypeGroup(progress));
            delayPlayback(1500);
            refreshInfoBar();
        }

        @Override
        public void setLoading(boolean isLoading) {
            // When loading starts, the progress bar is shown at once. When it stops, message 33
            // hides the bar after 3.5 s and delayPlayback holds the overlay back for 500 ms.
            if (isLoading) {
                playView.showProgressBar(true);
            } else {
                handler.removeMessages(33);
                handler.sendEmptyMessageDelayed(33, 3500);
                delayPlayback(500);
            }
        }

        @Override
        public void seekTo(int zoomMode) {
            // The zoom goes to the player that playType names: the LivePlayer's surface view for
            // 2, and the VLC player otherwise. A null target is skipped.
            if (playType == shortTwo) {

                if (playView.surfaceView != null)
                    playView.surfaceView.setZoomMode(zoomMode);
            } else {

                if (vlcPlayer != null)
                    vlcPlayer.setZoomMode(zoomMode);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // The base class sees every message first. Anything it leaves is dropped while `active` is
        // set, that is, from onStop until the first checkResumeState run after the next resume.
        if (super.handleMessage(msg)) return true;
        if (isActive()) return true;
        switch (msg.what) {
            case 1:
                // Re-arms itself once a second and does nothing else.
                handler.sendEmptyMessageDelayed(1, 1000);
                break;
            case 2:
                // The play info is hidden only after refreshRunnable has caught up with the
                // current channel and no loading bar is visible, so the info stays up while a
                // switch is still in progress.
                if (lastChannel.equals(dataSource.getCurrentTitle()) && !playView.isProgressBarVisible()) {
                    playView.showPlayInfo(false);
                }
                break;
            case 3:
                if (playView != null && isPlayerVisible()) {
                    playView.showPlayInfo(true);
                }
                break;
            case 4:
                // Hides the progress bar, drops any other queued message 4, and asks message 2 to
                // hide the play info four seconds later.
                playView.showProgressBar(false);
                handler.removeMessages(msg.what);
                scheduleRefresh(4000);
                break;
            case 5:
                // Shows nothing until the delayPlayback window has passed and a play is pending.
                // The play info is added only when neither the channel list nor the program view
                // is open.
                if (!playAllowed || !playPending) {
                    break;
                }
                playView.showProgressBar(true);
                if (!isPlayerVisible() && playPending && !playView.isProgramVisible()) {
                    playView.showPlayInfo(true);
                }
                break;
            case 7:
                // Messages 7, 8 and 10 need a payload. Without one, the message is reported as
                // unhandled.
                if (msg.obj == null) return false;

                ToastHelper.showToastSafe(msg.obj.toString());
                break;
            case 8:
                if (msg.obj == null) return false;

                // The speed arrives from the traffic listener as a boxed long. It is rendered with
                // toString and parsed back into an int.
                playView.setSpeed(Integer.parseInt(msg.obj.toString()));
                break;
            case 9:
                // Commits a typed channel number. playById returns the string "null" when no
                // channel has that number; then nothing is played, but the entry is still cleared.
                // delayPlayback runs in either case.
                firstDigit = true;
                playView.hideChannelNumber();
                String url = dataSource.playById(numberInput);
                delayPlayback(2000);
                if (!url.equals("null")) {
                    playUrl(url);
                    refreshInfoBar();
                    playView.showPlayList(false);
                }
                numberInput = 0;
                break;
            case 10:
                if (msg.obj == null) return false;

                playView.setMaintainMessage(true, msg.obj.toString());
                break;
            case 11:
                playView.setMaintainMessage(false, "");
                break;
            case 12:
                // Stores the system mute state in preferences.
                saveMuteState();
                break;
            case 16:
                // Replays the current channel through the 333 ms debounce of sendPlayMessage.
                resetIdleTimer();
                sendPlayMessage(dataSource.playCurrent());
                break;
            case 17:
                MyApp.getInstance().exitApp();
                break;
            case 20:
                // Ends a delayPlayback window: overlays are allowed again, and message 5
                // re-evaluates them.
                playAllowed = true;
                handler.sendEmptyMessage(5);
                break;
            case 21:
                // Re-arms itself every five hours and constructs a TokenFetcher each time.
                // onResume also restarts this cycle.
                handler.removeMessages(msg.what);
                handler.sendEmptyMessageDelayed(msg.what, 5 * 60 * 60 * 1000);
                TokenFetcher tokenFetcher = new TokenFetcher(null);
                break;
            case 23:
                // Sent when UrlReceiver reports the URL restored. It plays the channel that MyApp
                // holds as current.
                refreshInfoBar();
                playUrl(MyApp.getInstance().getCurrentChannel());
                break;
            case 24:
                // msg.obj is not read here, so the immediate and the delayed message 24 from
                // delayPlayback both show the speed text.
                playView.showSpeedText(true);
                break;
            case 25:
                // Sent 8 s after each playUrl, which cancels the previous one. A channel is
                // therefore reported only after it has stayed on screen for 8 s; for example,
                // three quick switches yield one report, for the last channel.
                OttListHelper.reportPlay(dataSource.getCurrentBean(), "");
                break;
            case 28:
                // Sent at once by refreshInfoBar. It clears the maintenance text, refreshes the
                // title, number and source counts, cancels any pending hide of the info, and shows
                // the info unless the channel list is open.
                playView.setMaintainMessage(false, "");
                updateProgramInfo();
                scheduleRefresh(-1);
                if (playView != null && !isPlayerVisible()) {
                    playView.showPlayInfo(true);
                }
                break;
            case 29:
                Logger.print("EPG -- " + "REFRESH_PROGRAM_IMAGE ");
                // Shows the current EPG name and logo. refreshInfoBar sends this 550 ms after the
                // channel number changes.
                if (playView != null && dataSource != null) {
                    playView.showProgramInfo(dataSource.getCurrentEpgName(), dataSource.getCurrentLogo());
                }
                break;
            case 30:
                if (playView != null) {
                    // Hides the info bar, sent when the channel number shown has not changed.
                    playView.hideInfoBar();
                }
                break;
            case 31:
                // Carries the URL posted by sendPlayMessage. Only the last one posted survives,
                // because each post removes the previous message.
                if (msg.obj != null) {
                    String url2 = (String) msg.obj;
                    playUrl(url2);
                }
                break;
            case 32:
                // Sent 10 s after onCreate unless the app is paused.
                startScrollText();
                break;
            case 33:
                // Hides the progress bar 3.5 s after a player reports that loading finished.
                playView.showProgressBar(false);
                break;
            case 34:
                resetIdleTimer();
                // Fires 8 hours after resume and shows a single-button rest notice. resetIdleTimer
                // runs first, which stops the auto-replay while the dialog is up. Pressing OK
                // re-arms the notice for another 8 hours and replays currentUrl.
                final AlertDialog dialog1 = new AlertDialog.Builder(this, R.style.CustomDialog1).create();
                dialog1.show();
                Window window = dialog1.getWindow();
                window.setContentView(R.layout.dialog_main_info_singlebtn);
                TextView tv_alert_content = window.findViewById(R.id.dialogcontent);
                tv_alert_content.setText(MyApp.getInstance().getResources().getString(R.string.SHOW_REST_MESG));
                Button btn_alert_ok = window.findViewById(R.id.dialog_ok);
                btn_alert_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        handler.sendEmptyMessageDelayed(34, 8 * 60 * 60 * 1000);
                        playUrl(currentUrl);
                    }
                });
                break;
            case 35:
                // Hides the play list after the program loader reports that it is done.
                if (playView != null) {
                    playView.hidePlayList();
                }
                break;
            case 36:
                // Sent 15 s after each time broadcast, and starts a program load.
                scheduleProgramRefresh();
                break;
            case 37:
                // Closes the brightness popup 888 ms after the last brightness scroll.
                if (brightnessPopup != null) {
                    brightnessPopup.dismiss();
                }
                break;
            case 36866:
                // Hides the network error dialog. When app.isReady() is false and the current
                // player still exists, the restored channel is replayed through the debounce.
                if (!app.isReady()) {
                    if (!isPlayerReleased()) {
                        resetIdleTimer();
                        sendPlayMessage(dataSource.playRestored());
                    }
                }
                showNetworkError(false);
                break;
            case 36867:
                showNetworkError(true);
                break;
            case 2312:
                // Sent 12 s after UrlReceiver reports a failure. It plays the alternate scheme of
                // currentUrl that PlayListManager returns.
                sendPlayMessage(dataSource.playAltScheme(currentUrl));
                refreshInfoBar();
                break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    private boolean isPlayerReleased() {
        // Answers for the player that playType selects; any other playType counts as released.
        return playType == shortTwo ? livePlayer == null : playType == shortOne ? vlcPlayer == null : true;
    }

    public void resetIdleTimer() {
        // Stamps the app's last-activity time, clears pending work in both players, and suppresses
        // the auto-replay until the next playUrl. One second later, if the current player still is
        // not playing, a play is marked pending and the overlay is held back for about 1.5 s.
        MyApp.getInstance().lastUpdateTime = System.currentTimeMillis();
        if (livePlayer != null) livePlayer.clearPending();
        if (vlcPlayer != null) vlcPlayer.reset();
        adSuppressed = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCurrentPlayerIdle()) {
                    playPending = true;
                    delayPlayback(1533);
                }
            }
        }, 1000);
    }

    private boolean isActive() {
        // Returns the raw flag; true means message handling is currently suppressed.
        return active;
    }

    private void restartActivity() {
        // Both players are detached and released first, and recreate follows 100 ms later on the
        // handler.
        prepareRestart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 100);
    }

    /**
     * The players are released on a worker thread, as onStop does, so the new screen starts its own.
     */
    private void prepareRestart() {
        // The fields are nulled on the main thread before the worker runs, so later code sees no
        // player while the old ones are being destroyed.
        final LivePlayer oldLivePlayer = livePlayer;
        final VlcPlayer oldVlcPlayer = vlcPlayer;
        livePlayer = null;
        vlcPlayer = null;
        TaskExecutor.getInstance().execute(() -> {
            if (oldLivePlayer != null) releaseLivePlayer(oldLivePlayer);
            if (oldVlcPlayer != null) releaseVlcPlayer(oldVlcPlayer);
        });
    }

    @Override
    public boolean usesFullscreen() {
        // Reports true only while the channel list is visible.
        return playView != null && playView.isPlayListVisible();
    }

    private boolean isCurrentPlayerIdle() {
        // A missing player counts as idle, while an unknown playType never does.
        if (playType == shortTwo) {
            return livePlayer == null || livePlayer.isNotPlaying();
        }
        if (playType == shortOne) {
            return vlcPlayer == null || vlcPlayer.isNotPlaying();
        }
        return false;
    }

    private void playUrl(String urlWithScheme) {
        // An empty or null URL is ignored, and the current stream keeps playing.
        if (TextUtils.isEmpty(urlWithScheme)) {
            return;
        }

        // A channel needs confirmation when is_adult is "1" or its type or title contains "vip" in
        // any letter case, for example the title "Sports VIP". Such a channel plays directly only
        // while MyApp.adEnabled is set, and onCreate clears that flag.
        String isVip = dataSource.getCurrentBean().is_adult;
        boolean requiresVip =
                "1".equals(isVip) || dataSource.getCurrentBean().titletype.toLowerCase().contains("vip") || dataSource.getCurrentBean().title.toLowerCase().contains("vip");
        boolean adEnabled = MyApp.getInstance().adEnabled;

        if (!requiresVip || adEnabled) {
            // Drops any queued maintenance text before the new stream starts.
            handler.removeMessages(10);
            currentUrl = urlWithScheme;
            adSuppressed = false;

            // A real channel change cancels the pending hide of the info and restarts the 3 s
            // refreshRunnable, which then records the new title.
            if (!lastChannel.equals(dataSource.getCurrentTitle())) {
                scheduleRefresh(-1);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 3000);

            }

            // Decode modes 1 and 2 use VLC and anything else uses LivePlayer. For example, after
            // toggleDecodeMode sets 0, playback goes through LivePlayer.
            if (decodeMode == shortTwo || decodeMode == shortOne) {
                playType = shortOne;
            } else {
                playType = shortTwo;
            }

            MyApp.getInstance().sessionStart = (System.currentTimeMillis());
            if (playType == shortOne) {
                // The other player is detached now and destroyed on a worker thread, so livePlayer
                // is null after this branch.
                final LivePlayer curLivePlayer = livePlayer;
                if (curLivePlayer != null) {
                    livePlayer = null;
                    TaskExecutor.getInstance().execute(() -> releaseLivePlayer(curLivePlayer));
                }

                // Clears the pending flag, cancels queued messages and schedules the progress bar
                // to hide.
                resetPlayState();
                try {
                    // startPlayList builds the VLC player only when none exists. An exception
                    // while building it is printed, and if vlcPlayer is still null the URL is not
                    // set.
                    startPlayList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VlcPlayer vlcPlayerRef = vlcPlayer;
                if (vlcPlayerRef != null) {
                    // The error count restarts for each new URL.
                    vlcPlayerRef.errorCount = 0;
                    vlcPlayerRef.setPlayUrl(urlWithScheme);
                }
            } else {
                final VlcPlayer curVlcPlayer = vlcPlayer;
                if (curVlcPlayer != null) {
                    vlcPlayer = null;
                    TaskExecutor.getInstance().execute(() -> releaseVlcPlayer(curVlcPlayer));
                }

                resetPlayState();
                // Reuses the existing LivePlayer, or builds one together with its surface view.
                initNormalPlayer();

                LivePlayer livePlayerRef = livePlayer;
                if (livePlayerRef != null) {
                    // The retry count restarts for each new URL.
                    livePlayerRef.retryCount = 0;
                    livePlayerRef.setPlayUrl(urlWithScheme);
                }
            }

            // Every accepted play marks itself pending, holds the overlay back for 1 s, and
            // schedules the 8 s play report.
            playPending = true;
            delayPlayback(1000);
            handler.removeMessages(25);
            handler.sendEmptyMessageDelayed(25, 8000);
        } else {
            // This is the confirmation path: the URL waits in a ConfirmDialog, and confirming
            // calls playUrl again with the same URL.
            resetIdleTimer();
            handler.post(new DialogRunnable(this, urlWithScheme));
        }
    }

    private void startScrollText() {
        ScrollTextFetcher scrollTextFetcher = new ScrollTextFetcher();
    }

    /**
     * Controls message 2, which hides the play info. A value of 0 sends it now, a negative value
     * cancels it, and a positive value replaces any pending one with that delay in ms; for
     * example, 4000 hides the info four seconds later.
     */
    private void scheduleRefresh(int i) {
        if (i == 0) {
            handler.sendEmptyMessage(2);
        } else if (i < 0) {
            handler.removeMessages(2);
        } else {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, i);
        }
    }

    /**
     * Controls message 4 the same way. Message 4 hides the progress bar and then schedules message
     * 2.
     */
    private void scheduleHideInfo(int i) {
        if (i == 0) {
            handler.sendEmptyMessage(4);
        } else if (i < 0) {
            handler.removeMessages(4);
        } else {
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, i);
        }
    }

    /**
     * Clears the pending flag, cancels queued speed-text and maintenance messages, hides the
     * progress bar after 1 s, and hides any maintenance text at once.
     */
    private void resetPlayState() {
        playPending = false;
        handler.removeMessages(24);
        handler.removeMessages(10);
        scheduleHideInfo(1000);
        handler.sendEmptyMessage(11);
    }

    private void initDataSource() {
        // layoutSizes is built from the screen metrics that MyApp holds, and it must exist before
        // setupPlayView runs.
        app = (MyApp) getApplicationContext();

        layoutSizes = new LayoutSizes(app.densityDpi, app.scaledDensity, app.screenWidth, app.screenHeight);
    }

    private void initBrightnessGesture() {
        // The popup is inflated once here; showBrightness positions and updates it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.volues_brightness_layout, null);
        brightnessPopup = new PopupWindow(popupView);
        brightnessView = popupView.findViewById(R.id.volue_progress);
        GestureHelper gestureHelper = new GestureHelper(new GestureHelper.GestureCallback() {
            @Override
            public void onSingleTap() {
                // A single tap acts like the OK key.
                dismissOverlays();
            }

            @Override
            public void onDoubleTap2() {
            }

            @Override
            public void onLongPress2() {
                // A long press toggles the decode mode and restarts the screen.
                toggleDecodeMode();
            }

            @Override
            public void onSwipeUp() {
                // Vertical swipes change the channel and horizontal swipes change the source
                // within the channel. Each plays at once through playUrl rather than through the
                // debounced message.
                resetIdleTimer();
                playUrl(dataSource.playPrevTv());
                refreshInfoBar();
            }

            @Override
            public void onSwipeDown() {
                resetIdleTimer();
                playUrl(dataSource.playNextTv());
                refreshInfoBar();
            }

            @Override
            public void onSwipeLeft() {
                resetIdleTimer();
                playUrl(dataSource.playPrevSource());
                refreshInfoBar();
            }

            @Override
            public void onSwipeRight() {
                resetIdleTimer();
                playUrl(dataSource.playNextSource());
                refreshInfoBar();
            }

            @Override
            public void onLeftScroll(float f) {
                // The scroll offset is subtracted from the starting brightness and clamped to
                // 0..1. For example, a start of 0.5 with f = 0.2 gives 0.3, and f = -0.8 gives 1.
                float b = startBrightness + (-f);
                if (b < 0) {
                    b = 0.0f;
                }
                if (b > 1) {
                    b = 1;
                }
               showBrightness(b);
                if (b <= 1 && b >= 0) {
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.screenBrightness = b;
                    Logger.print("ness = " + attributes.screenBrightness);
                    getWindow().setAttributes(attributes);
                }
                // Each scroll pushes the popup's dismissal 888 ms further out through message 37.
                if (handler != null) {
                    handler.removeMessages(37);
                    handler.sendEmptyMessageDelayed(37, 888);
                }
            }

            @Override
            public void onRightScroll(float f) {
                // The volume index is the starting volume plus -f times the stream maximum,
                // clamped to 0..max. For example, current 5, max 15 and f = -0.2 give 8.
                int i = (int) (currentVolume + (-f * maxVolume));
                if (i < 0) {
                    i = 0;
                }
 showVolume(i <= maxVolume ? i : (int) maxVolume);
            }

            @Override
            public void onDown2() {
                // Brightness and volume are snapshotted at touch-down, so every scroll in the
                // gesture is measured relative to them.
                gestureOffset = 0;
                startBrightness = getWindow().getAttributes().screenBrightness;
                // A value of -1 means the window follows the system setting. The system value
                // (0..255, or 125 if unset) is then scaled to 0..1; for example, 125 gives about
                // 0.49.
                if (startBrightness == -1) {
                    startBrightness = getScreenBrightness(LiveActivity.this) / 255f;
                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onFlingEnd() {

            }
        });
        gestureDetector = new GestureDetector(this, gestureHelper);
        // Every touch on the PlayView goes to the detector and is reported as handled.
        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void initTickListener() {
        // The listener runs on every speed report. It forwards the speed as message 8 and counts
        // idle reports for the auto-replay.
        trafficMonitor = new TrafficMonitor(activityInstance);
        trafficMonitor.setListener(new TrafficMonitor.TrafficListener() {
            @Override
            public void onSpeed(long j) {
                if (isActive()) {
                    return;
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = j;
                handler.sendMessage(msg);
                // Reports are counted only while playback is expected but the player is idle: no
                // suppression from resetIdleTimer, no locked dialog, and a URL to replay. On the
                // fifth consecutive idle report the count resets and currentUrl is replayed on the
                // handler's thread.
                if (!adSuppressed && isCurrentPlayerIdle() && !dialogShown && !TextUtils.isEmpty(currentUrl)) {
                    tickCount++;
                    if (tickCount >= 5) {
                        tickCount = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playUrl(currentUrl);
                            }
                        });
                    }
                } else {
                    tickCount = 0;
                }
            }
        });
    }

    private void startPlayList() {
        // Builds the VLC player once and reuses it afterwards. Its layout is created on first use.
        if (vlcPlayer != null) {
        } else if (playView != null) {
            if (playView.vlcLayout == null) {
                playView.initVlcLayout(this);
            }
            Logger.debug("MainActivity---", "setDoPlayList");
            vlcPlayer = new VlcPlayer(activityInstance, playView.vlcLayout);
            vlcPlayer.setListener(new ControlView() {
                @Override
                public String getCurrentUrl() {
                    // The player asks for a fallback URL here. It gets none while the channel list
                    // is open; otherwise it gets PlayListManager's alternate scheme of currentUrl,
                    // and the info bar is refreshed to match.
                    if (isPlayerVisible()) {
                        return "";
                    }
                    String url = dataSource.playAltScheme(currentUrl);
                    refreshInfoBar();
                    return url;
                }

                @Override
                public void setLocked(boolean b) {
                    // When locked while not playing, the progress overlay and speed text are
                    // shown, the speed text again after 3 s, and, if no play was pending yet, the
                    // channel-busy text is posted to appear after two minutes. Unlocking resets
                    // the play state, which also cancels that text.
                    if (b) {
                        dialogShown = true;
                        if (vlcPlayer.isNotPlaying()) {
                            handler.sendEmptyMessage(5);
                            handler.removeMessages(24);
                            handler.sendMessage(Message.obtain(handler, 24, false));
                        handler.sendEmptyMessageDelayed(24, 3000);
                            if (!playPending) {
                                playPending = true;
                                Message msg = new Message();
                                msg.what = 10;
                                msg.obj = LiveActivity.this.getResources().getString(R.string.channel_busy);
                                handler.removeMessages(10);
                                handler.sendMessageDelayed(msg, 2 * 60 * 1000);
                            }
                        }
                    } else {
                        resetPlayState();
                        dialogShown = false;
                    }
                }

                @Override
                public void setStatus(boolean success, String statusText) {
                    // Success shows statusText as maintenance text through message 10. Failure
                    // sends message 11, which hides the text instead.
                    Message msg = new Message();
                    if (success) {
                        msg.what = 10;
                    } else {
                        msg.what = 11;
                    }
                    msg.obj = statusText;
                    handler.sendMessage(msg);
                }

                @Override
                public void reload() {
                    // A reload from the player removes the splash.
                    if (playView != null) {
                        playView.removeSplash();
                    }
                }
            });

        }
    }

    private boolean isPlayerVisible() {
        // True when the PlayView's channel list is open. Key and gesture handlers use it to leave
        // input to the list.
        return playView.isPlayListVisible();
    }

    private void handleListUpdate(ArrayList<PlayBean> playBeans) {
        // Marks the list ready, which unlocks key handling in onKeyDown. A non-empty list is saved
        // as favourites first, while null only chooses what to play.
        listReady = true;
        String url = "";
        if (playBeans != null && playBeans.size() > 0) {
            boolean success = dataSource.saveFavoriteList(playBeans);
            // A successful save stamps getListTime in preferences.
            if (success) {
                Prefs.putLong(MyApp.getInstance().getApplicationContext(), "getListTime", System.currentTimeMillis());
                Message msgPlaySrc = new Message();
                msgPlaySrc.what = 7;
                msgPlaySrc.obj = "更新节目列表成功！";
            } else {
                Message msgPlaySrc = new Message();
                msgPlaySrc.what = 7;
                msgPlaySrc.obj = "更新节目列表成功2！";
            }
        }
        // The launch extras pick the channel in this order: an id above -1, then group plus name,
        // then name alone, then group alone. If none gives a URL, or the result is "null", the
        // restored channel is played.
        if (dataSource != null) {
            Intent intent = getIntent();
            if (intent != null) {
                String playType = intent.getStringExtra("playType");
                int PlayChannelId = intent.getIntExtra("PlayChannelId", -1);
                String PlayChannelName = intent.getStringExtra("PlayChannelName");
                Logger.print("playType -- " + playType + " - " + PlayChannelId + " - " + PlayChannelName);
                if (PlayChannelId > -1) { // 根据id，播放指定频道
                    url = dataSource.playById(PlayChannelId);
                } else if (!TextUtils.isEmpty(PlayChannelName) && !TextUtils.isEmpty(playType)) { // 根据指定分组，播放指定名称频道
                    url = dataSource.playByTypeAndName(playType, PlayChannelName);
                } else if (!TextUtils.isEmpty(PlayChannelName)) {// 根据指定名字，播放指定名称频道
                    url = dataSource.playByName(PlayChannelName);
                } else if (!TextUtils.isEmpty(playType)) {// 根据指定分组，播放当前分组
                    url = dataSource.playByType(playType);
                }
            }
            if (TextUtils.isEmpty(url) || "null".equals(url)) {
                url = dataSource.playRestored();
            }
            // The extras are cleared after use, so a later call, for example after a resume, falls
            // back to the restored channel.
            intent.putExtra("playType", "");
            intent.putExtra("PlayChannelName", "");
            intent.putExtra("PlayChannelId", -1);
            // A null URL or "error" means nothing can be played, and the current stream is left
            // alone.
            if (url != null && !url.equals("error")) {
                playUrl(url);
                refreshInfoBar();
            }
        }
    }

    private boolean dismissOverlays() {
        // Acts as the OK action. It closes the popup and the play info, then either commits a
        // typed number at once, opens the channel list, or closes the list if it is open. It
        // returns true when it committed a number or opened the list.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        playView.showPlayInfo(false);
        if (numberInput > 0) {
            handler.removeMessages(9);
            handler.sendEmptyMessage(9);
            return true;
        }
        if (!isPlayerVisible()) {
            scheduleRefresh(0);
            playView.showPlayList(true);
            return true;
        } else {
            if (playView != null) {
                playView.showPlayList(false);
            }
        }
        return false;
    }

    /**
     * Runs 50 ms after a resume or a list load, and only on the first run while `active` is still
     * true. It re-enables message handling, retries playback when the network type is 1 or
     * otherwise replays the current URL if its player was released, and clears the
     * stopped/released flags set in onStop.
     */
    private void checkResumeState() {
        // Only the first run after `active` is set does any work. A second post, for example from
        // a list load right after resume, finds the flag already cleared and does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    active = false;
                    int status = app.getNetworkType();
                    Logger.info("MainActivity---", "zyb is status:" + status);
                    if (status == 1) {
                        retryPlayIfIdle();
                    } else if (isPlayerReleased() && !TextUtils.isEmpty(currentUrl)) {
                        playUrl(currentUrl);
                    }
                    // onStop set these flags on the players it released; here they are cleared on
                    // whichever players exist now.
                    if (livePlayer != null) {
                        livePlayer.stopped = false;
                    }
                    if (vlcPlayer != null) {
                        vlcPlayer.released = false;
                    }
                }
            }
        }, 50);
    }

    private void retryPlayIfIdle() {
        // Works only after checkResumeState has cleared `active`. handleListUpdate(null) then
        // picks a channel from the extras or the restored state, without saving a list.
        if (isActive()) {
            return;
        }
        handleListUpdate(null);
    }

    private int getScreenBrightness(Context context) {
        // Falls back to 125 when the system setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    private void initCore() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When no instance exists yet, it is requested with the application; otherwise the
        // existing instance is reused.
        if (PlayListManager.getInstance(null) == null) {
            dataSource = PlayListManager.getInstance(MyApp.getInstance());
        } else {
            dataSource = PlayListManager.getInstance(null);
        }
        activityInstance = this;
        app = (MyApp) getApplicationContext();

        // listReady is reset here, so keys stay blocked until the list is handled again.
        listReady = false;
        decodeMode = DeviceUtil.getDefaultDecodeType();
    }

    private void scheduleProgramRefresh() {
        // Runs through message 36. When the loader reports done, the channel list is hidden and
        // the program image refreshed, both after 550 ms, each replacing a pending copy of its
        // message.
        ProgramParadeLoader loader = new ProgramParadeLoader(new ProgramParadeLoader.LoadCallback() {

            @Override
            public void onDone() {
                handler.removeMessages(35);
                handler.sendEmptyMessageDelayed(35, 550);
                handler.removeMessages(29);
                handler.sendEmptyMessageDelayed(29, 550);
            }
        });

    }

    private void initNormalPlayer() {
        // Builds the LivePlayer once, creating its surface view on first use. Its callbacks mirror
        // the VLC player's, except that a lock shows the overlay without checking whether the
        // player is playing.
        if (livePlayer != null) {
        } else if (playView != null) {
            if (playView.surfaceView == null) {
                playView.initSurfaceView(this);
            }
            livePlayer = new LivePlayer(activityInstance, playView.surfaceView);
            livePlayer.setCallback(new ControlView() {

                @Override
                public void setLocked(boolean b) {
                    if (b) {
                        dialogShown = true;
                        handler.sendEmptyMessage(5);
                        handler.removeMessages(24);
                        handler.sendMessage(Message.obtain(handler, 24, false));
                        handler.sendEmptyMessageDelayed(24, 3000);
                        if (!playPending) {
                            playPending = true;
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = LiveActivity.this.getResources().getString(R.string.channel_busy);
                            handler.removeMessages(10);
                            handler.sendMessageDelayed(msg, 2 * 60 * 1000);

                        }
                    } else {
                        dialogShown = false;
                        resetPlayState();
                    }
                }

                @Override
                public void reload() {
                    if (playView != null) {
                        playView.removeSplash();
                    }
                }

                @Override
                public void setStatus(boolean success, String statusText) {
                    Message msg = new Message();

                    if (success) {
                        msg.what = 10;
                    } else {
                        msg.what = 11;
                    }
                    msg.obj = statusText;
                    handler.sendMessage(msg);
                }

                @Override
                public String getCurrentUrl() {

                    // No fallback URL is given while the channel list is open; otherwise the
                    // alternate scheme of currentUrl is returned and the info bar is refreshed.
                    if (isPlayerVisible()) {
                        return "";
                    }
                    String url = dataSource.playAltScheme(currentUrl);
                    refreshInfoBar();
                    return url;
                }

            });
        }
    }

    private void handleNumberKey(int digit) {
        // Accepts at most four digits: once the number exceeds 999, further digits are ignored.
        if (numberInput > 999) {
            return;
        }

        if (firstDigit) {
            // KEYCODE_0 is 7, so keyCode - 7 is the digit. Pressing 1 then 2 gives 1, then 1 * 10
            // + 2 = 12.
            numberInput = digit - 7;
            firstDigit = false;
        } else {
            numberInput = numberInput * 10 + (digit - 7);
        }

        // 播放指定标号节目
        handler.removeMessages(9);
        // Each digit restarts the 3 s timer. When it expires, message 9 plays the number.
        handler.sendEmptyMessageDelayed(9, 3000);

        try {
           playView.showChannelNumber(numberInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgramInfo() {
        // Pushes the current title, number, group count and source position and count into the
        // PlayView.
        playView.setProgramInfo(dataSource.getCurrentTitleOrFavorite(), dataSource.getCurrentTitle(),
                dataSource.getCurrentTvNumber(), dataSource.getTypeCount(), dataSource.getUrlPos(),
                dataSource.getUrlCount());
    }

    private void registerListReceiver() {
        // The receiver is created once and registered again on each resume, because onPause
        // unregisters it.
        if (listReceiver == null) {
            listReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // Actions map to 0..3, but only 0 (a load failure, shown as a toast of the Msg
                    // extra) and 1 (data loaded) cause any action.
                    int i = -1;
                    switch (action) {
                        case "GetOttList.Fail":
                            i = 0;
                            break;
                        case "GetOttList.LoadDataSuccess":
                            i = 1;
                            break;
                        case "GetOttList.DownSuccess":
                            i = 2;
                            break;
                        case "GetOttList.LoadData":
                            i = 3;
                            break;
                    }
                    switch (i) {
                        case 0:
                            ToastHelper.showToastSafe(intent.getStringExtra("Msg"));
                            break;
                        case 1:
                            OttListHelper.onListLoaded();
                            // A loaded list triggers the same resume check as onResume, so
                            // playback starts if it had not started yet.
                            checkResumeState();
                            playView.removeSplash();
                            break;
                    }
                }
            };
        }
        IntentFilter intentIt = new IntentFilter();
        intentIt.addAction("GetOttList.Fail");
        intentIt.addAction("GetOttList.LoadDataSuccess");
        intentIt.addAction("GetOttList.DownSuccess");
        intentIt.addAction("GetOttList.LoadData");
        intentIt.setPriority(Integer.MAX_VALUE);
        registerReceiver(listReceiver, intentIt);
    }

    private void registerTimeReceivers() {
        if (timeReceiver == null) {
            timeReceiver = new TimeReceiver(new TimeReceiver.TimeListener() {
                @Override
                public void onTimeChanged() {
                    // Each time broadcast, including the once-a-minute TIME_TICK, queues a program
                    // refresh 15 s later.
                    handler.sendEmptyMessageDelayed(36, 15000);
                }

                @Override
                public void onDateChanged() {
                }
            });
        }
        IntentFilter timeIt = new IntentFilter();
        timeIt.addAction("android.intent.action.TIME_TICK");
        timeIt.addAction("android.intent.action.TIME_SET");
        timeIt.addAction("android.intent.action.DATE_CHANGED");
        timeIt.setPriority(Integer.MAX_VALUE);
        registerReceiver(timeReceiver, timeIt);

        if (urlReceiver == null) {
            urlReceiver = new UrlReceiver(new UrlReceiver.UrlListener() {
                @Override
                public void onUrlRestored() {
                    // A restored URL replays the current channel, hides the maintenance text, and
                    // drops any pending text.
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessage(11);
                    handler.removeMessages(10);
                }

                @Override
                public void onUrlFailed() {
                    // A failure shows the channel-busy text now and tries the alternate scheme 12
                    // s later through message 2312.
                    handler.removeMessages(10);
                    final Message msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = LiveActivity.this.getString(R.string.channel_busy);
                    handler.sendMessage(msg);
                    handler.sendEmptyMessageDelayed(2312, 12 * 1000);
                }
            });
        }
        registerReceiver(urlReceiver, urlReceiver.getIntentFilter());
    }

    private void setupPlayView() {
        Logger.debug("MainActivity---", "setPlayView");
        playView = new PlayView(activityInstance, layoutSizes, playerListener, new PlayView.PlayViewListener() {
            @Override
            public void onAction() {
                // PlayView actions re-evaluate the progress overlay through message 5.
                handler.sendEmptyMessage(5);
            }
        });
        setContentView(playView);
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CollectionDbHelper.getInstance(this).openDatabase();
        // Reads the launch flag formSplash, which defaults to 0.
        formSplash = getIntent().getExtras().getInt("formSplash", 0);
        // adEnabled starts false on each create, so VIP channels go through the ConfirmDialog.
        MyApp.getInstance().adEnabled = false;

        // The order matters: initCore sets activityInstance and dataSource, initDataSource builds
        // layoutSizes, setupPlayView needs both, and the gesture and traffic setup need the
        // PlayView and activityInstance.
        initCore();
        initDataSource();
        setupPlayView();
        initBrightnessGesture();
        initTickListener();
        MyApp.getInstance().isExiting();
        if (!MyApp.getInstance().paused) {
            handler.removeMessages(32);
            handler.sendEmptyMessageDelayed(32, 10000);
        }
        checkPeriodicTask();
        // The showOkList extra opens the channel list at start.
        if (getIntent().getBooleanExtra("showOkList", false)) {
            dismissOverlays();
        }
    }

    @Override
    protected void onDestroy() {
        // Suppresses message handling, stops the traffic monitor, and drops every queued message
        // and callback so that no timer fires after destruction. It then closes the database
        // opened in onCreate.
        app.setLiveShowing(false);
        active = true;
        if (trafficMonitor != null) {
            trafficMonitor.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        CollectionDbHelper.getInstance(this).close();
        System.gc();
        super.onDestroy();
    }

    private void toggleDecodeMode() {
        // Alternates between 0 and 1 (1 becomes 0, 0 becomes 1), while a negative value moves up
        // by one. The value is saved as DECODESH_1 before the screen is recreated.
        decodeMode = (decodeMode >= 1) ? 0 : (decodeMode + 1);
        Prefs.putInt(this, "DECODESH_1", decodeMode);
        restartActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back and escape skip the base class, so they always reach the handling below.
        if (keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_BACK) {
            handled = super.onKeyDown(keyCode, event);
            if (handled) {
                return handled;
            }
        }
        // Before the list is ready, only back, escape and menu are processed; other keys are
        // consumed with no effect.
        if (!listReady
                && !(keyCode == KeyEvent.KEYCODE_ESCAPE
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // A key arriving within keyDebounceMs of the last accepted one is consumed and ignored;
        // for example, two presses 60 ms apart count once.
        if (currentTime - lastKeyTime > (long) keyDebounceMs) {
            lastKeyTime = currentTime;
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    toggleDecodeMode();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_PAGE_UP:
                    // Returning false while the list or program view is open lets those views take
                    // the key.
                    if (isPlayerVisible()) return false;
                    if (playView.isProgramVisible()) return false;
                    delayPlayback(1503);
                    // With no channel groups, the key is consumed without switching.
                    if (PlayListManager.playGroups == null) return true;
                    resetIdleTimer();
                    // Channel keys go through sendPlayMessage. Holding the key moves the position
                    // on each press, but only the channel reached once presses stop for 333 ms is
                    // played.
                    sendPlayMessage(dataSource.playPrevTv());
                    refreshInfoBar();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (isPlayerVisible()) return false;
                    if (playView.isProgramVisible()) return false;
                    delayPlayback(1511);
                    if (PlayListManager.playGroups == null) return true;
                    resetIdleTimer();
                    sendPlayMessage(dataSource.playNextTv());
                    refreshInfoBar();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isPlayerVisible()) return false;
                    if (playView.isProgramVisible()) return false;
                    if (PlayListManager.playGroups == null) return true;
                    delayPlayback(1500);
                    sendPlayMessage(dataSource.playNextSource());
                    refreshInfoBar();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isPlayerVisible()) return false;
                    if (playView.isProgramVisible()) return false;
                    if (PlayListManager.playGroups == null) return true;
                    delayPlayback(1500);
                    sendPlayMessage(dataSource.playPrevSource());
                    refreshInfoBar();
                    return true;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9: {
                    // Digits are consumed but ignored while the channel list is open or no groups
                    // exist.
                    if (isPlayerVisible()) return true;
                    if (PlayListManager.playGroups == null) return true;
                    handleNumberKey(keyCode);
                    return true;
                }
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back closes the innermost layer first, in the order popup, program view,
                    // play info, channel list. Only when none of them is open does the press count
                    // toward quitting.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }

                    // 隐藏节目表
                    if (playView.toggleProgramView(false)) {
                        return true;
                    }
                    // 隐藏公告栏
                    if (playView.showPlayInfo(false)) {
                        return true;
                    }
                    // 隐藏频道列表
                    if (playView.isPlayListVisible()) {
                        playView.showPlayList(false);
                        return true;
                    }

                    // The first press, or any press more than 2 s after the last toast, only shows
                    // the toast; a second press within 2 s quits.
                    if (System.currentTimeMillis() - lastBackTime > 2000) {
                        ToastHelper.showToastSafe(R.string.press_again_quit_live);
                        lastBackTime = System.currentTimeMillis();
                    } else {
                        // Build variant 116 exits the whole app. Other builds release the VLC
                        // player on a worker thread and finish this screen 200 ms later, leaving
                        // the LivePlayer to onStop.
                        if (AppState.buildVariant == 116) {
                            MyApp.getInstance().exitApp();
                        } else {
                            if (vlcPlayer != null) {
                                vlcPlayer.reset();
                                final VlcPlayer oldVlcPlayer = vlcPlayer;
                                vlcPlayer = null;
                                TaskExecutor.getInstance().execute(() -> releaseVlcPlayerOnExit(oldVlcPlayer));
                            }
                            LiveActivity activity = this;
                            handler.postDelayed(() -> activity.finishActivity(), 200);
                        }
                    }
                    return true;
                default:
                    return handled;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-ups go to the base class first. While the channel list is open, all of them are
        // consumed here.
        if (super.onKeyUp(keyCode, event)) {
            return true;
        }
        if (isPlayerVisible()) {
            return true;
        } else {
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (dismissOverlays()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Menu hides the info and the progress bar at once and opens the channel list
                    // view.
                    playView.showPlayInfo(false);
                    scheduleHideInfo(0);
                    playView.showPlayListView();
                    return true;
                case KeyEvent.KEYCODE_INFO:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Info closes the program view and shows the play info, which hides again
                    // after 5 s.
                    playView.toggleProgramView(false);
                    playView.showPlayInfo(true);
                    scheduleRefresh(5000);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_1:
                    if (playView.isPlayListVisible()) {
                        return true;
                    }
                    // toggleFavorite returns -1 on error, 0 when the channel was removed and 1
                    // when it was added; any other value shows nothing.
                    int favoriteResult = PlayListManager.getInstance(null).toggleFavorite();
                    switch (favoriteResult) {
                        case -1:
                            ToastHelper.showToastSafe(R.string.FavoriteDataError);
                            break;
                        case 0:
                            ToastHelper.showToastSafe(R.string.remove_favorite_success);
                            break;
                        case 1:
                            ToastHelper.showToastSafe(R.string.add_favorite_success);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Any other key-up clears lastKey.
                    lastKey = "";
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The receivers registered in onResume are unregistered here, so each registration stays
        // paired with one removal.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (urlReceiver != null) {
            unregisterReceiver(urlReceiver);
        }
        if (listReceiver != null) {
            unregisterReceiver(listReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashReport.setUserSceneTag(this, 2);
        if (handler != null) {
            // The long timers restart on every resume: the token refresh every 5 h and the rest
            // notice after 8 h.
            handler.removeMessages(21);
            handler.sendEmptyMessageDelayed(21, 5 * 60 * 60 * 1000);
            handler.removeMessages(34);
            handler.sendEmptyMessageDelayed(34, 8 * 60 * 60 * 1000);
        }

        registerTimeReceivers();
        registerListReceiver();
        // Resume playback is checked 50 ms later, and the splash is removed at once.
        checkResumeState();
        playView.removeSplash();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always saves position 2.
        outState.putInt("currentposition", 2);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Logger.info("MainActivity---", "onStop");
        // Each player is flagged, detached from its field and destroyed on a worker thread, so a
        // later resume builds new players through playUrl. Setting `active` then silences the
        // handler until checkResumeState runs.
        if (livePlayer != null) {
            livePlayer.stopped = true;
            final LivePlayer oldLivePlayer = livePlayer;
            livePlayer = null;
            TaskExecutor.getInstance().execute(() -> releaseLivePlayer(oldLivePlayer));
        }
        if (vlcPlayer != null) {
            vlcPlayer.released = true;
            final VlcPlayer oldVlcPlayer = vlcPlayer;
            vlcPlayer = null;
            TaskExecutor.getInstance().execute(() -> releaseVlcPlayer(oldVlcPlayer));
        }
        app.setLiveShowing(false);
        active = true;
        super.onStop();
    }

    /**
     * Debounces channel changes: each call replaces the queued message 31, so only the URL from
     * the last call within 333 ms is played. For example, three Down presses 200 ms apart play
     * only the third channel.
     */
    private void sendPlayMessage(String url) {
        handler.removeMessages(31);
        Message msg = handler.obtainMessage();
        msg.what = 31;
        msg.obj = url;
        handler.sendMessageDelayed(msg, 333);
    }

    /**
     * Holds back playback overlays for i ms, since message 5 shows nothing until message 20
     * arrives. The progress bar is hidden now, and the speed text is shown now and again i + 3000
     * ms later; for example, delayPlayback(1500) re-enables the overlay at 1.5 s and repeats the
     * speed text at 4.5 s.
     */
    private void delayPlayback(int i) {
        playAllowed = false;
        handler.removeMessages(20);
        scheduleHideInfo(0);
        handler.sendEmptyMessageDelayed(20, i);

        handler.removeMessages(24);
        handler.sendMessage(Message.obtain(handler, 24, false));
        handler.sendEmptyMessageDelayed(24, i + 3000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches routed here feed the same detector as the PlayView's listener and are always
        // reported handled.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void refreshInfoBar() {
        // If the info bar shows a different number than the current channel id, the program info
        // is redrawn after 550 ms through message 29; otherwise the bar is hidden after 550 ms
        // through message 30. Either way, message 28 updates the title and counts at once.
        if (!playView.getmInformationBar().getChannelNumber().equals(dataSource.getCurrentId())) {
            handler.removeMessages(29);
            handler.sendEmptyMessageDelayed(29, 550);
        } else {
            handler.removeMessages(30);
            handler.sendEmptyMessageDelayed(30, 550);
        }
        handler.sendEmptyMessage(28);
    }

    public void showNetworkError(boolean isShowing) {
        // Message 36866 hides this dialog and message 36867 shows it.
        showDialog(getResources().getString(R.string.network_not_connect), isShowing);
    }

    void saveMuteState() {
        // Stored under the preference key isMute.
        boolean isMute = app.isSystemMuted();
        Prefs.putBoolean(activityInstance, "isMute", isMute);
    }

    /**
     * The release helpers only call destroy, and callers run them on TaskExecutor threads.
     */
    private static void releaseVlcPlayer(VlcPlayer player) {
        player.destroy();
    }

    private static void releaseLivePlayer(LivePlayer player) {
        player.destroy();

    }

    private static void releaseVlcPlayerOnExit(VlcPlayer player) {
        player.destroy();
    }

    public void showBrightness(float pos) {
        // The popup is positioned only when it is not already showing; while a scroll continues,
        // only the value is updated.
        if (brightnessPopup == null || !brightnessPopup.isShowing()) {
            //如果当前窗口未显示，则显示窗口
            int width = (int) (90 * MyApp.getInstance().scaleY);
            // The cast applies after multiplying, so a scaleX of 1.5 gives a height of 750.
            int height = (int) (MyApp.getInstance().scaleX * 500);
            // Pinned to the left edge and vertically centred, 25 * scaleY px in, with a width of
            // 90 * scaleY; for example, 180 px at a scaleY of 2.
            brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, (int) (25 * MyApp.getInstance().scaleY), 0);
            brightnessPopup.update((int) (25 * MyApp.getInstance().scaleY), 0, width, height);

        }
        //根据当前改变来设置新的Dialog上页面
        if (brightnessView != null) {
            brightnessView.setVolue(pos);
        }
    }

    /**
     * Shows the confirmation for a channel that needs it. Any dialog already showing is dismissed
     * first, so only one is open at a time.
     */
    class DialogRunnable implements Runnable {

        final LiveActivity activity;
        final String url;

        DialogRunnable(LiveActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {
            if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
                activity.confirmDialog.dismiss();
            }
            activity.confirmDialog = new ConfirmDialog(activity, activity.playView.getDobleLeftwidth(), new DialogListener(this));
            activity.confirmDialog.show();
        }

        /**
         * Cancel just closes the dialog. Confirm replays the stored URL through playUrl, which
         * checks the channel again.
         */
        class DialogListener implements ConfirmDialog.ConfirmListener {

            final DialogRunnable runnable;

            DialogListener(DialogRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onCancel() {
                this.runnable.activity.confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                this.runnable.activity.playUrl(DialogRunnable.this.url);
            }
        }
    }

}
