/*
 * Plays one entry from AppConfig.filmDetail through either the Android VideoView (seekEnabled
 * true) or a LibVLC player (seekEnabled false), chosen in initData from the decode type. initData
 * reads the intent extras and binds the views, then starts a one-second Timer for progress and
 * runs StartPlayTask on its own thread. That task either resolves the stream URL through token and
 * HTTP callbacks or opens it directly with MSG_GET_URL. Nearly all UI work goes through a
 * main-looper Handler that shows and hides the control bars and spinner, opens media and applies
 * seeks. When an item ends, a play record is saved and the next part index is returned as the
 * activity result and as an EventBus event.
 */
package com.albevex.cloudtvpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.AppState;
import app.api2.AuthParams;
import app.api2.HttpClient;
import app.api2.TokenLoader;
import app.collection.CollectionDatabase;
import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;
import app.common.TrafficMonitor;
import app.dialog.PlayerSlideMenuDialog;
import app.gesture.GestureHelper;
import dialog.TipDialog;

import account.AccountChecker;

import com.bumptech.glide.Glide;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.view.VerticalBrightnessView;
import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;
import com.albevex.cloudtvpro.vod.player.VideoView;

import concurrent.TaskExecutor;

import device.util.PlaybackIndex;

import hls.ChannelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import log.Logger;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import top.teltalio.eventbus.EventBus;
import top.teltalio.eventbus.bean.EventBean;

public class NewPlayerActivity extends BaseActivity {
    /**
     * Set to the application context in initData; the completion paths read it to get the
     * ConnectivityManager.
     */
    public static Context appContext;
    private VideoView mVideoView;
    /**
     * Stays null until initVlc runs in initData; every VLC-path call afterwards assumes it exists.
     */
    private org.videolan.libvlc.MediaPlayer vlcPlayer = null;
    private VLCVideoLayout vlc;
    private LibVLC libVlc = null;
    /**
     * Starts as the film detail URL in StartPlayTask and is replaced by the resolved stream URL
     * before MSG_GET_URL opens it.
     */
    private String url;
    /**
     * Zero-based index into the film's link list; the completion handlers increment it to pick the
     * part returned to the caller.
     */
    private int part;
    /**
     * Resume offset in ms, taken from the "time" extra; onPause and exitPlayer overwrite it, and
     * the prepare and Playing handlers seek to it when it is above zero.
     */
    private int position = 0;
    private String title;
    private CollectionDatabase mSqlHelper;
    /**
     * The film's TID; the value "2" lets the end of the last part move PlaybackIndex on to the
     * next playlist item.
     */
    private String type = "1";
    private String id;
    /**
     * Count of parts: 1 when the movie flag is 1, otherwise the size of the link list.
     */
    private int part_total;
    /**
     * Total length in ms; the VLC LengthChanged event sets it, and the VideoView path refreshes it
     * from getDuration on right-seek keys and on completion.
     */
    private long mVideoLength;
    private TextView mTextViewDuration;
    private TextView mTextViewPosition;
    /**
     * togglePlayPause sets this to true just before pausing and to false just before resuming, so
     * true marks a user pause; while it is true the bars are not auto-hidden.
     */
    private boolean isMoviePlaying = false;
    private ConstraintLayout layout_bottom;
    private ProgressBar pb_loading;
    private TextView tv_speed;
    private String bitrate = "";
    /**
     * Makes the first updatePlayPauseIcon call clear the button background instead of drawing an
     * icon.
     */
    private boolean firstFrame = true;
    /**
     * True when no key or drag seek is pending; the timer posts progress updates only while it is
     * true, so a pending seek target is not overwritten by the live position.
     */
    private boolean mIsEnableSeek = true;
    /**
     * While true, onKeyDown does not restart the 10-second auto-hide of the bottom bar.
     */
    private boolean mIsBuffering = true;
    /**
     * While true the handler drops every message; onStop and onDestroy set it and onResume clears
     * it.
     */
    private boolean mIsStop = false;
    /**
     * Written by the network receiver callback; here it is only logged.
     */
    private int mNetStatus = -1;
    /**
     * True selects the VideoView path and false selects the VLC path for opening, seeking, pausing
     * and track menus; it is fixed in initData.
     */
    private boolean seekEnabled = true;
    /**
     * Set by the VLC Opening event so that the next Playing event runs the first-play setup
     * exactly once per opened media.
     */
    private boolean isVlcOpening = false;
    /**
     * Set by either player once playback is ready; the menu key opens the slide menu only after
     * this is true.
     */
    private boolean isMediaPrepared = false;
    /**
     * Set by the request callbacks through setHlsEnabled; on the VLC path it routes the URL
     * through a local ChannelConfig proxy.
     */
    private boolean useHlsProxy = false;

    /**
     * 网络连接广播接收器，用于监听网络状态变化
     * 当网络连接状态发生变化时，会接收到CONNECTIVITY_CHANGE广播
     */
    private final NetBroadcastReceiver netBroadcastReceiver = new NetBroadcastReceiver();

    /**
     * 定时器，用于周期性更新播放进度
     * 每隔指定时间执行一次，更新播放器的进度条和时间显示
     */
    private final Timer timer = new Timer();

    /**
     * Runs on the Timer thread every second and only posts to the handler, so updateProgress
     * touches views on the main thread; it is skipped while a seek is pending.
     */
    private final TimerTask time = new TimerTask() {
        @Override
        public void run() {
            if (mIsEnableSeek) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
            } else {
                Log.d(TAG, "is seekingto......");
            }
        }
    };
    /**
     * Created in initSeekBar; generateTime reuses both, so it must not run before initSeekBar or
     * from another thread.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Passed with the URI to VideoView.openVideoAsync on the VideoView path.
     */
    private final Map<String, String> headers = new HashMap<>();

    private static final String TAG = "HSVOD_Player";

    @Override
    protected int getLayoutId() {
        return R.layout.new_player;

    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    // ==================== Handler Function ====================
    private static final int MSG_HIDE_BOTTOM_CONTROL = 1;
    /**
     * Message codes handled by the handler below; several cases post other codes to chain UI
     * steps, and delayed posts work as timers that removeMessages can cancel.
     */
    private static final int MSG_TOAST_DISMISS = 2;
    private static final int MSG_GET_URL = 3;
    private static final int MSG_DISMISS_BOTTOM_CONTROL = 15;
    private static final int MSG_DIMISS_TOP_CONTROL = 13;
    private static final int MSG_SHOW_BOTTOM_CONTROL = 14;
    private static final int MSG_SHOW_TOP_CONTROL = 12;
    private static final int MSG_PLAY = 4;
    private static final int MSG_SHOW_LOADING_PROGRESS_BAR = 5;
    private static final int MSG_SHOW_LOADING_DIMISS_BAR = 7;
    private static final int MSG_SHOW_LOADING_PROGRESS = 6;
    private static final int MSG_RESET_FINISHING = 8;
    private static final int MSG_UPDATE_PROGRESS = 9;
    private static final int MSG_UPDATE_NETWORK_SPEED = 10;
    private static final int MSG_SHOW_C_POP_UP = 18;
    /**
     * Posted after each brightness scroll; its delay is HIDE_POP_UP_TIME.
     */
    public static final int HIDE_VNC_POP_UP = 37;
    /**
     * Delay in ms after the last brightness scroll before the brightness popup is dismissed.
     */
    private static final int HIDE_POP_UP_TIME = 888;
    /**
     * Bound to the main looper, so messages posted from the Timer thread, player callbacks and
     * background tasks all run their UI work on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {


        public void handleMessage(Message msg) {
            // Drops every message while stopped, including progress ticks and any queued play or
            // seek.
            if (mIsStop) return;
            switch (msg.what) {
                case MSG_UPDATE_NETWORK_SPEED:
                    tv_speed.setText(bitrate);
                    break;
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MSG_TOAST_DISMISS:
                    // Clears any duplicate dismiss that is still queued before the popup is
                    // closed.
                    removeMessages(MSG_TOAST_DISMISS);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case MSG_RESET_FINISHING:
                    // With finishing false again, the next exitPlayer call shows the confirm
                    // dialog instead of saving and finishing.
                    finishing = Boolean.FALSE;
                    break;
                case MSG_GET_URL:
                    removeMessages(MSG_GET_URL);
                    try {

                        // Recorded so the prepared listener can log how long opening took.
                        startTime = System.currentTimeMillis();
                        Logger.info("播放链接 --- " + url);
                        // VideoView opens asynchronously; preparedListener then seeks to position
                        // and starts playback.
                        if (seekEnabled) {
                            mVideoView.openVideoAsync(Uri.parse(url), headers);
                        } else {
                            // Stays empty when the proxy is off or fails to start, which makes the
                            // URI choice below fall back to the original URL.
                            String hlsProxyUrl = "";

                            if (useHlsProxy) {
                                try {
                                    // The proxy is created once and reused for later URLs;
                                    // onDestroy stops it.
                                    if (hlsProxy == null) {
                                        hlsProxy = new ChannelConfig();
                                    }
                                    hlsProxyUrl = hlsProxy.getProxyUrl(url);
                                    if (hlsProxyUrl != null && !hlsProxyUrl.equals(url)) {
                                        Log.d(TAG, "HLS proxy active, proxy URL: " + hlsProxyUrl);
                                    }
                                } catch (Exception e) {
                                    Log.w(TAG, "Failed to start HLS proxy, using original URL", e);
                                }
                            }

                            Uri originalUri = Uri.parse(url);
                            Uri uri = !TextUtils.isEmpty(hlsProxyUrl) ? Uri.parse(hlsProxyUrl) : originalUri;
                            Media media = new Media(libVlc, uri);

                            // 当使用本地代理 URL 时，强制 VLC 使用 FFmpeg demuxer（avformat）
                            if (useHlsProxy && hlsProxy != null && hlsProxyUrl.contains("127.0.0.1")) {
                                media.addOption(":demux=avformat");
                            }
                            File outputFolder = new File(getFilesDir() + "/output/" + subtitlePath);
                            if (outputFolder.exists() && outputFolder.isDirectory()) {
                                File[] subtitleFiles = outputFolder.listFiles();

                                if (subtitleFiles != null) {
                                    for (File subtitleFile : subtitleFiles) {
                                        String list = subtitleFile.getAbsolutePath();
                                        String subtitlePath = "file://" + list;
                                        // 使用 VLC API 将字幕添加到媒体播放器中
                                        media.addSlave(new IMedia.Slave(IMedia.Slave.Type.Subtitle, 0, subtitlePath));
                                    }
                                }
                            }

                            // LibVLC media is reference counted, so after setMedia the local
                            // reference can be released while the player keeps its own.
                            vlcPlayer.setMedia(media);
                            if (vlcPlayer.getMedia() != null) {
                                // Hardware decoding is turned off for one Build.BRAND value and
                                // both enabled and forced for every other brand.
                                if (("MediaTek".equals(Build.BRAND))) {
                                    vlcPlayer.getMedia().setHWDecoderEnabled(false, false);
                                } else {
                                    vlcPlayer.getMedia().setHWDecoderEnabled(true, true);
                                }
                            }
                            media.release();
                            vlcPlayer.play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToastSafe(R.string.play_error);
                        scheduleFinish();
                    }
                    break;
                case MSG_PLAY:
                    // Applies the accumulated seekTime to the active player; VLC takes a fraction
                    // of the length, so for seekTime 60000 and mVideoLength 600000 the ratio is
                    // 0.1.
                    removeMessages(MSG_PLAY);
                    if (seekEnabled) {
                        mVideoView.seekTo(seekTime);
                    } else {
                        float ratio = (float) ((seekTime + 0.0) / mVideoLength);
                        vlcPlayer.setPosition(ratio);
                    }
                    // Playback restarts only when the user has not paused; during a user pause the
                    // player stays paused and only the icon is refreshed.
                    if (!isMoviePlaying) {
                        Log.d(TAG, "start();");
                        if (seekEnabled) {
                            mVideoView.start3();
                        } else {
                            vlcPlayer.play();
                        }
                    } else {
                        updatePlayPauseIcon();
                    }
                    break;
                case MSG_SHOW_C_POP_UP:
                    // Sent once per VLC Playing event after opening: writes 0 under the
                    // encryptionKey pref and forces a 16:9 aspect ratio.
                    Prefs.putInt(MyApp.getInstance(), AppConfig.encryptionKey, 0);
                    vlcPlayer.setAspectRatio("16:9");
                    break;
                case HIDE_VNC_POP_UP:
                    if (brightnessPopup != null) {
                        brightnessPopup.dismiss();
                    }
                    break;
                case MSG_SHOW_BOTTOM_CONTROL:
                    removeMessages(MSG_SHOW_BOTTOM_CONTROL);
                    // The animation is set before the view becomes visible so the slide-in runs as
                    // it appears.
                    layout_bottom.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.enterfrombottom));
                    layout_bottom.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_TOP_CONTROL:
                    removeMessages(MSG_SHOW_TOP_CONTROL);
                    layout_top.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.enterfromtop));
                    layout_top.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_LOADING_PROGRESS:
                    pb_loading.setVisibility(View.VISIBLE);
                    tv_speed.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_LOADING_PROGRESS_BAR:
                    // A title from the intent wins; otherwise episode entries (movie flag not 1)
                    // append the current part's link name to the film title.
                    if (TextUtils.isEmpty(extraTitle)) {
                        DataFilmDetail filmDetail = AppConfig.filmDetail;
                        if (filmDetail != null && filmDetail.getMovieFlag() != 1) {
                            tv_title.setText(title + "  " + AppConfig.filmDetail.getDataFilmLinkList().get(part).getName());
                        } else {
                            tv_title.setText(title);
                        }
                    } else {
                        tv_title.setText(extraTitle);
                    }

                    // If the top bar is already shown, a pending dismiss is cancelled; otherwise a
                    // show is queued.
                    if (layout_top.isShown()) {
                        removeMessages(MSG_DIMISS_TOP_CONTROL);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_TOP_CONTROL, 0);
                    }
                    // The bottom bar appears only after playback has started, and focusing the
                    // seek bar sends D-pad keys to keyListener.
                    if (playStarted) {
                        if (layout_bottom.isShown()) {
                            removeMessages(MSG_DISMISS_BOTTOM_CONTROL);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_BOTTOM_CONTROL, 0);
                        }
                        seekBar.requestFocus();
                    }
                    break;
                case MSG_SHOW_LOADING_DIMISS_BAR:
                    pb_loading.setVisibility(View.INVISIBLE);
                    tv_speed.setVisibility(View.INVISIBLE);
                    break;
                case MSG_DISMISS_BOTTOM_CONTROL:
                    removeMessages(MSG_DISMISS_BOTTOM_CONTROL);
                    layout_bottom.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.leavefrombottom));
                    layout_bottom.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_BOTTOM_CONTROL:
                    removeMessages(MSG_HIDE_BOTTOM_CONTROL);
                    // The bars are hidden only when the user has not paused; during a pause,
                    // pending dismisses are cancelled so the controls stay up.
                    if (layout_bottom.isShown() && !isMoviePlaying) {
                        handler.sendEmptyMessageDelayed(MSG_DISMISS_BOTTOM_CONTROL, 0);
                    } else {
                        handler.removeMessages(MSG_DISMISS_BOTTOM_CONTROL);
                    }
                    if (layout_top.isShown() && !isMoviePlaying) {
                        handler.sendEmptyMessageDelayed(MSG_DIMISS_TOP_CONTROL, 0);
                    } else {
                        handler.removeMessages(MSG_DIMISS_TOP_CONTROL);
                    }
                    // One second later the play button background is cleared unless the user
                    // paused in the meantime.
                    mPlayButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isMoviePlaying) {
                                mPlayButton.setBackgroundResource(0);
                            }
                        }
                    }, 1000);
                    break;
                case MSG_TOAST_ERROR:
                    ToastHelper.showToastSafe(R.string.network_error_again);
                    break;
                case MSG_SHOW_PLAY_ERROR:
                    ToastHelper.showToastSafe(R.string.play_error);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Indexes into the filtered track lists; they are handed to the slide menu as its initial
     * selection.
     */
    private int audioIndex;
    private int subtitleIndex;
    private VerticalBrightnessView volueBrightness;
    /**
     * Captured on each touch-down so a right-side scroll changes volume relative to the level at
     * the start of the gesture.
     */
    float MUSIC_Volume_MAX;
    float MUSIC_Volume_Current;
    PopupWindow brightnessPopup;
    private TrafficMonitor trafficMonitor;
    /**
     * Window brightness (0 to 1) captured on each touch-down; left scrolls offset from it.
     */
    float brightness_start = 0;
    float brightness_offset = 0;
    /**
     * Name of a folder under filesDir/output whose files are attached as VLC subtitles.
     */
    private String subtitlePath;
    private PlayerSlideMenuDialog slideMenuDialog;
    private ImageView mPlayButton;
    private SeekBar seekBar;

    // ==================== UI Controls ====================

    private LinearLayout layout_top;
    private TextView tv_title;

    /**
     * Title passed in the intent; when it is set it replaces the film and part name in the top
     * bar.
     */
    private String extraTitle;

    /**
     * Becomes true on the first prepare or on the first VLC Playing after opening; until then
     * keyListener handles only Back and the completion paths just finish.
     */
    private Boolean playStarted = Boolean.FALSE;
    /**
     * False makes exitPlayer ask for confirmation; true makes it save the play record and finish.
     */
    private Boolean finishing = Boolean.FALSE;

    /**
     * Target position in ms built up by seek keys or a drag and applied by MSG_PLAY; seekStepLevel
     * grows with repeated presses in one burst.
     */
    private int seekTime;
    private int seekStepLevel = 0;

    private ConnectivityManager conManager;

    /**
     * Runs in two passes: the first, with finishing false, only posts the confirm dialog;
     * confirming sets finishing and calls again, and that pass saves the record unless the
     * "isadult" extra is true.
     */
    private void exitPlayer() {
        if (finishing == false) {
            // Skips showing a dialog on an activity that is already finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            handler.post(() -> showExitDialog());
            return;
        }
        if (!getIntent().getBooleanExtra("isadult", false)) {

            int time;
            if (seekEnabled) {
                time = mVideoView.getCurrentPosition();
            } else {
                time = (int) mCurrentTime;
            }
            // Only a positive live position replaces the stored one, so a resume point from the
            // intent or onPause survives a player that reports 0.
            if (time > 0) {
                position = time;
            }
            if (position > 0 && mVideoLength > 0) {
                mSqlHelper = CollectionDatabase.getInstance(this);
                int setTime = position;
                // Within 5 s of the end the record stores 1 ms, effectively the start; for example
                // length 600000 and position 597000 leave 3000, so setTime becomes 1.
                if (mVideoLength - position < 5000) {
                    setTime = 1;
                }
                mSqlHelper.savePlayRecord(String.valueOf(PlaybackIndex.index), type, id, part, setTime, (int) mVideoLength, AppConfig.filmDetail);
                mSqlHelper.close();
            }
        }
        finish();
    }

    /**
     * The confirm button goes to onExitConfirm, which re-enters exitPlayer; cancel only dismisses
     * the dialog.
     */
    private void showExitDialog() {

        TipDialog right = new TipDialog(this);
        right.show();
        right.setContent("Exit", getString(R.string.exit_player));
        right.setButtonLabels(getString(R.string.confirm), getString(R.string.cancel));
        right.setConfirmListener(view -> onExitConfirm(right, view));
        right.setCancelListener(view -> onExitCancel(right, view));


    }

    private void onExitConfirm(TipDialog dialog, View view) {
        dialog.dismiss();
        // finishing is set before re-entering exitPlayer so the second call takes the
        // save-and-finish branch.
        finishing = Boolean.TRUE;
        exitPlayer();
    }

    private static void onExitCancel(TipDialog dialog, View view) {
        dialog.dismiss();
    }

    private void finishWithTime() {
        // Hands the caller the current part and position in ms both as the activity result and as
        // an EventBus "return" event; the player error path and decode-mode changes use it.
        int time = seekEnabled ? mVideoView.getCurrentPosition() : (int) mCurrentTime;
        Intent intent = new Intent();
        intent.putExtra("return", part);
        intent.putExtra("return_time", time);
        setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new EventBean("return", part));
        finishing = true;
        finish();
    }

    /**
     * 处理播放地址返回
     */
    private void handlePlayUrl(DataPlayUrl stream) {

        // With the proxy flag on, or a URL on the primary server, the returned URL is fetched
        // again on TaskExecutor through PlayUrlCallback; otherwise it is rewritten by
        // PlaybackIndex and opened at once.
        if (AppState.proxyEnabled || url.contains(AppConfig.primaryServerUrl)) {

            String original = stream.getData().getUrl();
            TaskExecutor.getInstance().execute(() -> this.requestPlayUrl(original, stream));

        } else {
            url = PlaybackIndex.rewriteUrl(stream.getData().getUrl());
            handler.sendEmptyMessageDelayed(MSG_GET_URL, 0);
        }

    }

    /**
     * Runs on TaskExecutor. For the primary server a fresh token is requested, falling back to the
     * stored "Token" pref on failure; other hosts use the stored token directly. Each request
     * appends the token and the AuthParams query to url.
     */
    private void loadStreamUrl() {
        if (url.contains(AppConfig.primaryServerUrl)) {
            new TokenLoader().requestToken(
                    AppConfig.primaryServerUrl,
                    token -> requestPlayUrlWithAuth(token),
                    () -> requestPlayUrlWithStoredToken());
        } else {
            final String token = Prefs.getString(getApplicationContext(), "Token", null);
            final String location = url + token;
            final AuthParams authParams = new AuthParams();
            HttpClient.getInstance().asyncGet(location + authParams.buildAuthQuery(), new PlayUrlExitFallbackCallback(this));
        }
    }

    /**
     * Returns kotlin.Unit so the lambdas passed to TokenLoader fit Kotlin function types that
     * return Unit.
     */
    private kotlin.Unit requestPlayUrlWithAuth(String token) {
        String location = url + token;
        final AuthParams params = new AuthParams();
        HttpClient.getInstance().asyncGet(location + params.buildAuthQuery(), new PlayUrlExitCallback(this));
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Fallback used when the token request fails; its callback is PlayUrlExitRetryCallback.
     */
    private kotlin.Unit requestPlayUrlWithStoredToken() {
        String tokenValue = Prefs.getString(getApplicationContext(), "Token", null);
        String location = url + tokenValue;
        final AuthParams params = new AuthParams();
        HttpClient.getInstance().asyncGet(location + params.buildAuthQuery(), new PlayUrlExitRetryCallback(this));
        return kotlin.Unit.INSTANCE;
    }

    private void requestPlayUrl(String url, DataPlayUrl stream) {
        HttpClient.getInstance().asyncGet(url, new PlayUrlCallback(this, url, stream));
    }

    /**
     * Reads the real state of the active player: if it is playing, marks a user pause, shows the
     * bars and pauses; otherwise clears the mark, queues a hide and resumes.
     */
    private void togglePlayPause() {
        if (seekEnabled) {
            if (mVideoView.isPlaying()) {
                isMoviePlaying = true;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 0);
                mVideoView.pause();
            } else {
                isMoviePlaying = false;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 0);
                mVideoView.start3();
            }
        } else {
            if (vlcPlayer.isPlaying()) {
                isMoviePlaying = true;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 0);
                vlcPlayer.pause();
            } else {
                isMoviePlaying = false;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 0);
                vlcPlayer.play();
            }
        }
    }

    /**
     * Only previews a seek: it moves the seek bar and time labels and returns the clamped time;
     * the real seek happens later in MSG_PLAY. It returns 0 while a drag is in progress.
     */
    private int seekTo(int time) {

        if (mVideoView == null && vlc == null || isVlcSeeking) {
            return 0;
        }

        int length = 0;
        if (seekEnabled) {
            length = mVideoView.getDuration();
        } else {
            length = (int) mVideoLength;
        }
        Log.d("time", String.valueOf(length));
        if (time < 0) time = 0;
        if (time > length) time = length;

        if (seekBar != null && length > 0) {
            // 更新进度条
            seekBar.setProgress((int) (time * 1000L / length));
        }

        // Announces the next part once, when less than 30 s remain and another part exists;
        // clearing the flag stops repeats for this activity.
        if (mHaveShownFiveMinutesHint && length > 0 && (length - time) < 30000 && part < part_total - 1) {
            ToastHelper.showToastSafe(getResources().getString(R.string.play_next) + "（"
                    + AppConfig.filmDetail.getDataFilmLinkList().get(part + 1).getName() + "）！");
            mHaveShownFiveMinutesHint = Boolean.FALSE;
        }
        if (mTextViewDuration != null) {
            mTextViewDuration.setText(generateTime(length));
        }
        if (mTextViewPosition != null) {
            mTextViewPosition.setText(generateTime(time));
        }
        return time;
    }

    /**
     * After the first call, a user pause shows media_pause2 and playing shows media_play.
     */
    private void updatePlayPauseIcon() {
        if (firstFrame) {
            mPlayButton.setBackgroundResource(0);
            firstFrame = false;
        } else {
            if (isMoviePlaying) {
                mPlayButton.setBackgroundResource(R.drawable.media_pause2);
            } else {
                mPlayButton.setBackgroundResource(R.drawable.media_play);
            }
        }
    }

    /**
     * Builds the brightness/volume popup and sends every touch on the given view through a
     * GestureDetector wrapping GestureHelper; the listener returns true, so the view consumes all
     * touches.
     */
    private void initBrightnessOverlay(View v) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindowView = layoutInflater.inflate(R.layout.volues_brightness_layout, null);
        brightnessPopup = new PopupWindow(popupWindowView);
        volueBrightness = (VerticalBrightnessView) popupWindowView.findViewById(R.id.volue_progress);
        Logger.debug("InitDisplay");
        GestureHelper gesHelper = new GestureHelper(new GestureHelper.GestureCallback() {
            @Override
            public void onDown2() {
                brightness_offset = 0;
                brightness_start = getWindow().getAttributes().screenBrightness;
                if (brightness_start == -1) {
                    //get system brightness when app brightness is -1
                    brightness_start = readScreenBrightness(NewPlayerActivity.this) / 255f;
                }
                Logger.debug("StartScreenBrightness -- " + brightness_start);
                // Volume max and current level for STREAM_MUSIC are read once per gesture;
                // onRightScroll computes from these, not from live values.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                MUSIC_Volume_MAX = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                MUSIC_Volume_Current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onSwipeDown() {

            }


            @Override
            public void onLongPress2() {

            }

            @Override
            public void onLeftScroll(float dx) {
                // The negated scroll delta from GestureHelper is added to the starting brightness
                // and clamped to 0..1; for example a start of 0.5 and dx -0.2 give 0.7.
                float distance = -dx;
                float change = 0;
                Logger.debug(brightness_start + " LeftMove :" + distance);
                change = brightness_start + distance;
                if (change < 0.0f) {
                    change = 0f;
                }
                if (change > 1.0f) {
                    change = 1f;
                }
                setBrightnessLevel(change);
                if (change <= 1 && change >= 0) {
                    // Only this window's brightness changes; the system setting is not written.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = change;
                    Logger.debug("ness = " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }
                // Each scroll pushes the popup dismissal back by HIDE_POP_UP_TIME, so the popup
                // stays up while scrolling continues.
                if (handler != null) {
                    handler.removeMessages(HIDE_VNC_POP_UP);
                    handler.sendEmptyMessageDelayed(HIDE_VNC_POP_UP, HIDE_POP_UP_TIME);
                }
            }

            @Override
            public void onSingleTap() {
                // A tap hides the bars when they are shown and the user has not paused; otherwise
                // it shows them.
                if (layout_bottom.isShown() && !isMoviePlaying) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 0);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 0);
                }
                resetHideTimer();
            }

            @Override
            public void onSwipeUp() {
                Logger.debug("LeftMove :" + "TouchDown ");
            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onDoubleTap2() {
                // A double tap toggles playback unless the seek bar has focus.
                if (!seekBar.isFocused()) {
                    togglePlayPause();
                }
            }

            @Override
            public void onFlingEnd() {
                if (brightnessPopup != null) {
                    brightnessPopup.dismiss();
                }
            }

            @Override
            public void onRightScroll(float distanceY) {
                // Calculate volume value
                float offset = -distanceY * MUSIC_Volume_MAX;
                int new_value = (int) (MUSIC_Volume_Current + offset);
                if (new_value < 0) {
                    new_value = 0;
                }
                if (new_value > MUSIC_Volume_MAX) {
                    new_value = (int) MUSIC_Volume_MAX;
                }

                Logger.debug("RightMove :" + distanceY + " MUSIC_Volume_MAX : " + MUSIC_Volume_MAX + " MUSIC_Volume_Current " + MUSIC_Volume_Current + " change " + new_value);
                showVolume(new_value);
            }
        });
        final GestureDetector detector = new GestureDetector(this, gesHelper);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Shows the popup once per visible period at the left edge, vertically centred; the x offset
     * (25) and size (90 by 500) are multiplied by MyApp's scale factors, then the bar level is set
     * to the 0..1 value.
     */
    public void setBrightnessLevel(float distance) {
        if (brightnessPopup == null || !brightnessPopup.isShowing()) {
            int width = (int) (MyApp.getInstance().scaleY * 90f);
            int height = (int) (MyApp.getInstance().scaleX * 500f);
            brightnessPopup.showAtLocation(
                    getWindow().getDecorView(),
                    Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    (int) (MyApp.getInstance().scaleY * 25f),
                    0);

            brightnessPopup.update((int) (MyApp.getInstance().scaleY * 25f), 0, width, height);
        }

        if (volueBrightness != null) {
            volueBrightness.setVolue(distance);
        }
    }


    /**
     * Zoom codes shared with the slide menu and the zoomModeKey pref: 1 original, 2 is 4:3, 3 is
     * 16:9, any other value fits the screen.
     */
    public void setVideoZoom(int type) {
        Log.e("TAG", "setVLCZoomMode: " + type);
        switch (type) {
            case 1:
                vlcPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_ORIGINAL);
                break;
            case 2:
                vlcPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_4_3);
                break;
            case 3:
                vlcPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_16_9);

                break;
            default:
                vlcPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                break;
        }
    }

    /**
     * Reads the system brightness setting (0 to 255), using 125 when it is missing; the caller
     * divides by 255, so 125 becomes about 0.49.
     */
    private int readScreenBrightness(Context context) {

        int defValue = 125;
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                defValue);
    }

    private void initVlcListener() {
        // Drives the VLC path: buffering shows or hides the spinner, TimeChanged feeds
        // mCurrentTime, the Playing event after Opening runs first-play setup, and EndReached
        // saves progress and hands back the next part.
        vlcPlayer.setEventListener(new org.videolan.libvlc.MediaPlayer.EventListener() {
            @Override
            public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
                switch (event.type) {
                    case org.videolan.libvlc.MediaPlayer.Event.Buffering:
                        Log.d(TAG, "vlc startPlay()===event:" + event + " buffing====: " + event.getBuffering());
                        // Full buffering re-enables seeking and schedules a hide in 10 s; partial
                        // buffering shows the spinner at once and the bars one second later,
                        // unless the user paused.
                        if (event.getBuffering() >= 100.0f) {
                            if (playStarted) {
                                mIsEnableSeek = true;
                                mIsBuffering = false;
                                if (!isMoviePlaying) {
                                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000);
                                }
                            }
                        } else if (event.getBuffering() < 100f) {
                            mIsBuffering = true;
                            if (!isMoviePlaying) {
                                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS, 0);
                                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 1000);
                            }
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.TimeChanged: //播放进度发生改变时回调
                        // Time updates are ignored while a drag is active so the drag preview in
                        // mCurrentTime is not overwritten.
                        if (!isVlcSeeking) {
                            mCurrentTime = event.getTimeChanged();
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Opening:
                        Log.i("vlc已填充播放链接", "VLC Opening");
                        isVlcOpening = true;
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.LengthChanged:
                        // Once the length is known, indexes are reset and, when more than one
                        // track exists, PlaybackIndex picks the preferred subtitle and audio track
                        // by name; the Vout event repeats the same selection.
                        mVideoLength = event.getLengthChanged();
                        Log.d(TAG, "onEvent: mVideoLength -- " + mVideoLength);
                        subtitleIndex = 0;
                        audioIndex = 0;
                        if (getSubtitleList().size() > 1) {
                            int subtitleTrack = PlaybackIndex.findSubtitleIndex(Arrays.asList(getSubtitleNames()));
                            applySubtitleTrack(subtitleTrack);
                        }
                        if (getAudioTracksList().size() > 1) {
                            int audioTrack = PlaybackIndex.findAudioIndex(Arrays.asList(getAudioNames()));
                            applyAudioTrack(audioTrack);
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Vout:
                        subtitleIndex = 0;
                        audioIndex = 0;
                        if (getSubtitleList().size() > 1) {
                            int subtitleTrack = PlaybackIndex.findSubtitleIndex(Arrays.asList(getSubtitleNames()));
                            applySubtitleTrack(subtitleTrack);
                        }
                        if (getAudioTracksList().size() > 1) {
                            int audioTrack = PlaybackIndex.findAudioIndex(Arrays.asList(getAudioNames()));
                            applyAudioTrack(audioTrack);
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Stopped:
                        Log.d(TAG, "vlc startPlay()===isPlayError:");
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.EncounteredError:// 播放失败时回调
                        Log.d(TAG, "vlc startPlay()===event:" + event);
                        ToastHelper.showToastSafe(R.string.play_error);
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Playing://正在播放时回调
                        Logger.debugTag(TAG, "vlc startPlay()===isPlaying:");
                        // Only the first Playing event after Opening runs this block; later
                        // Playing events, such as after a pause, skip it.
                        if (isVlcOpening) {
                            if (!playStarted) {
                                playStarted = Boolean.TRUE;
                                mIsBuffering = false;
                            }

                            // 恢复上次播放位置
                            if (position > 0) {
                                // The resume point is copied into seekTime before MSG_PLAY is
                                // posted, because position is overwritten at the end of this
                                // block.
                                seekTime = position;
                                handler.sendEmptyMessage(MSG_PLAY);
                            }

                            preparedTime = System.currentTimeMillis();
                            isVlcOpening = false;
                            isMediaPrepared = true;
                            handler.sendEmptyMessage(MSG_SHOW_C_POP_UP);
                            position = (int) event.getTimeChanged();
                        }
                        break;

                    case org.videolan.libvlc.MediaPlayer.Event.EndReached: // 播放结束时回调
                        Log.d(TAG, "vlc startPlay()===setEventComplete:");
                        // The end of playback is handled only when Ethernet or Wi-Fi is connected;
                        // otherwise it is logged and the activity stays open.
                        conManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        NetworkInfo networkInfo1 = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo != null && networkInfo.isConnected() || networkInfo1 != null && networkInfo1.isConnected()) {
                            if (playStarted) {
                                if (!getIntent().getBooleanExtra("isadult", false)) {

                                    if (mCurrentTime > 0 && mVideoLength > 0) {
                                        mSqlHelper = CollectionDatabase.getInstance(NewPlayerActivity.this);
                                        int pos = (int) mCurrentTime;
                                        if (mVideoLength - pos < 5000) {
                                            pos = 1;
                                        }
                                        mSqlHelper.savePlayRecord(String.valueOf(PlaybackIndex.index), type, id, part, pos, (int) mVideoLength, AppConfig.filmDetail);
                                        mSqlHelper.close();
                                    }
                                }

                                part = part + 1;
                                Log.d(TAG, "Orin part:" + part + " total_parts_loaded" + part_total);
                                // A remaining part is handed back to the caller: with part_total
                                // 10, part 3 becomes 4, and 4 is at most 9, so finishWithPart(4)
                                // runs. After the last part, type "2" moves to the next playlist
                                // item as part 0.
                                if (part <= part_total - 1) {
                                    finishWithPart(part);
                                } else {

                                    // Single-phase playback: move to next item when playlist exists
                                    if ("2".equals(type) && PlaybackIndex.index < (PlaybackIndex.count - 1)) {
                                        PlaybackIndex.index += 1;
                                        PlaybackIndex.offset = 0;
                                        part = 0;
                                        finishWithPart(part);
                                        return;
                                    }
                                    finish();
                                }
                            } else {
                                // An end reached before playback ever started just closes the
                                // activity.
                                finish();
                            }
                        } else {
                            Log.d(TAG, "network not connect");
                        }


                        break;
                    default:
                        break;
                }
            }
        });
    }

    // ==================== HLS Proxy ====================

    private ChannelConfig hlsProxy;

    /**
     * Set when MSG_GET_URL opens a stream; the prepared listener logs the time since then.
     */
    private long startTime;


    /**
     * 播放器初始化成功回调
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared");
            isMediaPrepared = true;

            // The first prepare shows the bars, removes the spinner after 10 s and restarts the
            // 10-second auto-hide.
            if (!playStarted) {
                playStarted = Boolean.TRUE;
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_DIMISS_BAR, 10000);
                mIsBuffering = false;
                handler.sendEmptyMessage(MSG_SHOW_LOADING_PROGRESS_BAR);
                handler.removeMessages(MSG_HIDE_BOTTOM_CONTROL);
                handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000); // 自动隐藏控件
            }

            // Seeks to the stored resume point before starting, so a prepare after onPause
            // continues from the saved position.
            if (position > 0) {
                mVideoView.seekTo(position);
            }
            mVideoView.start3();
            preparedTime = System.currentTimeMillis();
            Log.d("time_load", String.valueOf(preparedTime - startTime));
        }
    };
    /**
     * Time of the first frame-ready event; logged against startTime.
     */
    private long preparedTime;


    /**
     * 播放器播放错误回调
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Orin play onError");

            // On the VideoView path an error stores the alternate decode type under "DECODESH_1"
            // and returns the current part and time to the caller; the VLC path only shows the
            // toast. Returning true stops MediaPlayer from also calling the completion listener.
            if (seekEnabled) {
                Prefs.putInt(MyApp.getInstance(), "DECODESH_1", DeviceUtil.getAltDecodeType());
                finishWithTime();
                ToastHelper.showToastSafe(R.string.play_error);
            } else {
                ToastHelper.showToastSafe(R.string.play_error);
            }

            return true;
        }
    };

    /**
     * Finishes two seconds later through the handler; removeCallbacksAndMessages in onDestroy
     * drops the pending finish if the activity is already gone.
     */
    private void scheduleFinish() {
        handler.postDelayed(() -> {
            finishActivity();
        }, 2000);
    }

    private void finishActivity() {

        this.finish();
    }

    // ==================== Return Handling ====================

    private void finishWithPart(int partIndex) {
        // Stops whichever player is active before returning partIndex as the result and event,
        // then marks finishing and closes.
        if (seekEnabled) {
            mVideoView.stopPlayback();
        } else {
            vlcPlayer.stop();
        }
        Intent intent = new Intent();
        intent.putExtra("return", partIndex);
        setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new EventBean("return", partIndex));
        finishing = true;
        finish();
    }

    /**
     * 播放器播放完成回调
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion");
            // Same flow as the VLC EndReached case, but position and duration come from VideoView,
            // and the duration also refreshes mVideoLength.
            conManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo networkInfo1 = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected() || networkInfo1 != null && networkInfo1.isConnected()) {
                if (playStarted) {
                    if (!getIntent().getBooleanExtra("isadult", false)) {

                        int pos = mVideoView.getCurrentPosition();
                        mVideoLength = mVideoView.getDuration();
                        if (pos > 0 && mVideoLength > 0) {
                            mSqlHelper = CollectionDatabase.getInstance(NewPlayerActivity.this);
                            if (mVideoLength - pos < 5000) {
                                pos = 1;
                            }
                            mSqlHelper.savePlayRecord(String.valueOf(PlaybackIndex.index), type, id, part, pos, (int) mVideoLength, AppConfig.filmDetail);
                            mSqlHelper.close();
                        }
                    }
                    part = part + 1;
                    Logger.debug("Orin part:" + part + " total_parts_loaded" + part_total);
                    if (part <= part_total - 1) {
                        finishWithPart(part);
                    } else {
                        // Single-phase playback: move to next item when playlist exists
                        if ("2".equals(type) && PlaybackIndex.index < (PlaybackIndex.count - 1)) {
                            PlaybackIndex.index += 1;
                            PlaybackIndex.offset = 0;
                            part = 0;
                            finishWithPart(part);
                            return;
                        }
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                Log.d(TAG, "network not connect");

            }
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int info, int extra) {
            // Buffer-end codes (including 32774) re-enable seeking and hide the spinner after 10
            // s; buffer-start codes (including 32773) show the spinner and bars. Nothing happens
            // before playback starts.
            if (playStarted) {
                if ((info == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                        | (info == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                        | (info == 32774)) {
                    mIsEnableSeek = true;
                    mIsBuffering = false;
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_DIMISS_BAR, 10000);
                    if (!isMoviePlaying) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000);
                    }
                } else if ((info == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                        | (info == 32773)
                        | (info == MediaPlayer.MEDIA_INFO_BUFFERING_START)) {
                    mIsBuffering = true;
                    if (!isMoviePlaying) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS, 0);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 0);
                    }
                }
            }
            return true;
        }
    };

    /**
     * 播放器Seek完成回调
     */
    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // A finished VideoView seek re-enables progress updates and queues the 10-second
            // auto-hide, unless the user paused.
            if (playStarted) {
                mIsEnableSeek = true;
                mIsBuffering = false;
                if (!isMoviePlaying) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000);
                }
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Programmatic progress changes from updateProgress and seekTo are ignored; only user
            // drags compute a new target.
            if (!fromUser) {
                return;
            }
            mIsEnableSeek = false;
            if (seekEnabled) {
                long duration = mVideoView.getDuration();
                // Progress is per mille of the duration: 600000 ms at progress 250 gives seekTime
                // 150000; duration is a long, so the product does not overflow.
                seekTime = (int) (duration * progress / 1000L);
            } else {
                long length = mVideoLength;
                seekTime = (int) (length * progress / 1000L);
                mCurrentTime = seekTime;
                Log.d("TAG", "onProgressChanged");
            }
            if (mTextViewPosition != null) {
                mTextViewPosition.setText(generateTime(seekTime));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Log.d("TAG", "onProgressChanged");
            // isVlcSeeking blocks updateProgress, seekTo and TimeChanged writes for the whole
            // drag.
            isVlcSeeking = true;
            handler.removeMessages(MSG_SHOW_LOADING_PROGRESS_BAR);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.d("TAG", "onStopTrackingTouch");
            // The seek is applied 200 ms after release, and isVlcSeeking stays true for another
            // second so time updates during that window are still ignored.
            handler.removeMessages(MSG_PLAY);
            handler.sendEmptyMessageDelayed(MSG_PLAY, 200);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isVlcSeeking = false;
                }
            }, 1000);
        }
    };

    /**
     * Last position seen by updateProgress; comparing against it shows whether playback has
     * stalled.
     */
    int currentTime = 0;
    /**
     * True until the next-part toast has been shown once; it is triggered when under 30 s remain.
     */
    Boolean mHaveShownFiveMinutesHint = Boolean.TRUE;

    /**
     * Attached to the seek bar, so it receives keys while the seek bar has focus. Before playback
     * starts it consumes every key and acts only on Back.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (!playStarted) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    exitPlayer();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back during playback only hides the bars; when nothing is playing it falls
                    // through and returns false.
                    if (mVideoView.isPlaying() || vlcPlayer.isPlaying()) {
                        handler.sendEmptyMessage(MSG_HIDE_BOTTOM_CONTROL);
                        return true;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        togglePlayPause();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        Log.i(TAG, "layout_bottom.isShown():" + layout_bottom.isShown());
                        // Volume keys are consumed even when the bar is hidden, but only act while
                        // it is shown.
                        if (layout_bottom.isShown()) {
                            showVolumeBar(event);
                            handler.sendEmptyMessage(MSG_TOAST_DISMISS);
                            showVolumeBar(event);
                        }
                        return true;
                    }
                }
                // Each repeated press while seeking adds one second to the ten-second step, up to 60 times
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    Log.d(TAG, "KEYCODE_DPAD_RIGHT");
                    // The first press of a burst starts from the live position and resets the
                    // step; later presses cancel the queued MSG_PLAY and keep adding to seekTime.
                    if (mIsEnableSeek) {
                        if (seekEnabled) {
                            seekTime = mVideoView.getCurrentPosition();
                            mVideoLength = mVideoView.getDuration();
                        } else {
                            seekTime = (int) mCurrentTime;
                        }
                        seekStepLevel = 0;
                        mIsEnableSeek = false;
                    } else {
                        handler.removeMessages(MSG_PLAY);
                    }
                    handler.removeMessages(MSG_HIDE_BOTTOM_CONTROL);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS, 0);
                    Logger.debug("mVideoLength -- " + mVideoLength);
                    if (!mIsEnableSeek) {
                        // Once the target has passed the length, further presses clamp it instead
                        // of stepping.
                        if (seekTime > mVideoLength) {
                            seekTime = (int) mVideoLength;
                        } else {
                            if (seekStepLevel < 60) {
                                seekStepLevel = seekStepLevel + 1;
                            }
                            // Step is 10 s plus one second per press: the first press adds 11000,
                            // the second 12000 (23 s in total); from the 60th press on, each adds
                            // 70000.
                            seekTime = seekTime + (seekStepLevel * 1000 + 10000);
                            seekTo(seekTime);
                        }
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    if (mIsEnableSeek) {
                        if (seekEnabled) {
                            seekTime = mVideoView.getCurrentPosition();
                        } else {
                            seekTime = (int) mCurrentTime;
                        }
                        seekStepLevel = 0;
                        mIsEnableSeek = false;
                    } else {
                        handler.removeMessages(MSG_PLAY);
                    }
                    handler.removeMessages(MSG_HIDE_BOTTOM_CONTROL);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS, 0);
                    if (!mIsEnableSeek) {
                        // A target that has gone negative is reset to 0 on the next press instead
                        // of stepping further.
                        if (seekTime < 0) {
                            seekTime = 0;
                        } else {
                            if (seekStepLevel < 60) {
                                seekStepLevel = seekStepLevel + 1;
                            }
                            seekTime = seekTime - (seekStepLevel * 1000 + 10000);
                            seekTo(seekTime);
                        }
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !mIsEnableSeek
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD
                    || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
                // Apply the accumulated seek one second after the key is released
                handler.removeMessages(MSG_PLAY);
                handler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
                return true;
            }
            return false;
        }
    };
    /**
     * Read and written by the request callbacks through the static accessors at the end of the
     * class.
     */
    private int selectedIndex = 0;

    /**
     * onKeyDown builds the dialog only once, so its track lists come from the moment of first
     * opening. Zoom is stored under zoomModeKey, subtitles change only on VLC, and audio goes to
     * the active player.
     */
    private void initSlideMenu(ArrayList<DataAudio> audioList, ArrayList<DataSubtitle> subtitleList) {
        slideMenuDialog = new PlayerSlideMenuDialog(this, audioList, subtitleList, audioIndex, subtitleIndex,
                new PlayerSlideMenuDialog.PlayerSlideMenuListener() {
                    @Override
                    public void onResolutionSelected(int mode) {
                        if (seekEnabled) {
                            mVideoView.setZoomMode(mode);
                        } else {
                            setVideoZoom(mode);
                        }
                        Prefs.putInt(MyApp.getInstance(), AppConfig.zoomModeKey, mode);
                    }

                    @Override
                    public void onSubtitleSelected(int index) {
                        if (!seekEnabled) {
                            applySubtitleTrack(index);
                        }
                    }

                    @Override
                    public void onDecodeModeSelected(int mode) {
                        // A new decode mode needs a fresh player, since seekEnabled is fixed in
                        // initData, so it is stored and the activity returns the current part and
                        // time.
                        Prefs.putInt(MyApp.getInstance(), "DECODESH_1", mode);

                        finishWithTime();
                    }

                    @Override
                    public void onAudioSelected(int index) {
                        if (seekEnabled) {
                            mVideoView.setAudioMode(index);
                        } else {
                            applyAudioTrack(index);
                        }
                    }
                });
    }

    /**
     * 更新播放进度
     *
     * @return 当前播放位置
     */
    private int updateProgress() {
        VideoView videoView = mVideoView;
        // Skips the update while a drag is active, so the user's preview is kept.
        if (videoView == null && vlc == null || isVlcSeeking) {
            return 0;
        }

        int length = 0;
        int position = 0;
        if (seekEnabled) {
            position = videoView.getCurrentPosition();
            length = mVideoView.getDuration();
        } else {
            position = (int) mCurrentTime;
            length = (int) mVideoLength;
        }

        // Detects stalls while the player reports playing: if the position advanced since the last
        // tick the spinner is hidden after 2 s, otherwise it is shown after 1 s.
        if (mVideoView != null && mVideoView.isPlaying() || (vlcPlayer != null && vlcPlayer.isPlaying())) {
            if (position > currentTime) {
                if (pb_loading.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_DIMISS_BAR, 2000);
                }
                currentTime = position;
            } else {
                if (pb_loading.getVisibility() == View.INVISIBLE) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS, 1000);
                }
                currentTime = position;
            }
        }

        if (seekBar != null && length > 0) {
            // 更新进度条
            seekBar.setProgress((int) (position * 1000L / length));
        }

        // Same one-time next-part toast as in seekTo, driven by the live position.
        if (mHaveShownFiveMinutesHint && length > 0 && (length - position) < 30000 && part < part_total - 1) {
            ToastHelper.showToastSafe(getResources().getString(R.string.play_next) + "（"
                    + AppConfig.filmDetail.getDataFilmLinkList().get(part + 1).getName() + "）！");
            mHaveShownFiveMinutesHint = Boolean.FALSE;
        }
        if (mTextViewDuration != null) {
            mTextViewDuration.setText(generateTime(length));
        }
        if (mTextViewPosition != null) {
            mTextViewPosition.setText(generateTime(position));
        }
        return position;
    }

    /**
     * Current VLC time in ms, written by TimeChanged events and by drags on the VLC path; exit,
     * onPause and onResume read it.
     */
    long mCurrentTime;

    /**
     * Converts ms to h:mm:ss or mm:ss, for example 3725000 gives 1:02:05 and 65000 gives 01:05;
     * the shared builder is cleared first because the formatter appends to it.
     */
    private String generateTime(int time) {
        int totalSeconds = time / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void loadStreamInBackground() {
        // Moves the token and HTTP chain off the calling thread onto TaskExecutor.
        TaskExecutor.getInstance().execute(() -> this.loadStreamUrl());
    }

    /**
     * Runs on a plain thread started in initData; idx is only logged.
     */
    class StartPlayTask implements Runnable {

        private final int idx;

        public StartPlayTask(int i) {
            idx = i;
        }

        private void loadPoster() {
            // Called through handler.post so the view lookup and Glide load run on the main
            // thread.
            final ImageView view = (ImageView) findViewById(R.id.iv_icon);
            Glide.with(NewPlayerActivity.this)
                    .load(AppConfig.filmDetail.getPoster())
                    .placeholder(R.drawable.whos1)
                    .into(view);
        }


        @Override
        public void run() {
            DataFilmDetail filmDetail = AppConfig.filmDetail;
            if (filmDetail != null) {
                url = filmDetail.getUrl();
            } else {
                return;
            }
            Logger.debugTag(TAG, "idx:" + idx + " url:" + url);
            // Only "vod-links" URLs go through token checks and URL resolution; any other URL is
            // opened as is by MSG_GET_URL.
            if (url.contains("vod-links")) {
                handler.post(() -> {
                    loadPoster();
                });
                String tokenExpire = Prefs.getString(MyApp.getInstance(), "Token_expire", "0");
                // Token_expire holds epoch seconds: an empty value counts as 0, and a negative
                // difference from now (in seconds) means expired, which runs AccountChecker first.
                long tokenExpireLong = TextUtils.isEmpty(tokenExpire) ? 0 : Long.parseLong(tokenExpire);
                long mins = (tokenExpireLong - (System.currentTimeMillis() / 1000));
                if (mins < 0) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful login continues to load the stream. An error or
                            // exception ends playback with a toast and a delayed finish; an
                            // unavailable account leaves the player waiting with no stream.
                            new AccountChecker(NewPlayerActivity.this, new AccountChecker.AccountListener() {
                                @Override
                                public void onLoginSuccess() {
                                    loadStreamInBackground();
                                }

                                @Override
                                public void onAccountUnavailable() {

                                }

                                @Override
                                public void onError(String e) {
                                    ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                                    scheduleFinish();
                                }

                                @Override
                                public void onException(String e) {
                                    ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                                    scheduleFinish();
                                }
                            });
                        }
                    });
                } else {
                    loadStreamInBackground();
                }

            } else {
                handler.sendEmptyMessageDelayed(MSG_GET_URL, 0);
            }
        }

    }

    private AlertDialog networkErrorDialog;

    /**
     * Builds the network error dialog once; its confirm button has an empty listener, and
     * onDestroy dismisses the dialog.
     */
    private void createNetworkErrorDialog() {
        networkErrorDialog = new AlertDialog.Builder(this, R.style.CustomDialog1).create();
        networkErrorDialog.setTitle(R.string.network_error);
        networkErrorDialog.setMessage(getResources().getString(R.string.network_error_again));
        networkErrorDialog.setIcon(R.drawable.androidvod_s);
        networkErrorDialog.setButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Called from each onResume and paired with unregisterReceiver in onPause, so the receiver is
     * registered only while the activity is in the foreground.
     */
    private void registerNetReceiver() {
        // 监听网络连接，网络连接改变时接收广播
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
            @Override
            public Context getContext() {
                return NewPlayerActivity.this;
            }

            @Override
            public void setNetStatus(int netStatus) {
                mNetStatus = netStatus;

                Log.d(TAG, "isHasLocalNet:" + mNetStatus);
            }
        });
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netBroadcastReceiver, intentFilter);
    }

    private void readIntentExtras() {
        Bundle incomingVideoExtras = getIntent().getExtras();
        // The extras must be present; "time" becomes the resume position in ms.
        position = incomingVideoExtras.getInt("time");
        DataFilmDetail filmDetail = AppConfig.filmDetail;
        if (filmDetail != null) {
            // A sid other than -1 replaces the AID as the key for play records and favorites.
            id = filmDetail.getAID();
            int sid = AppConfig.filmDetail.getSid();
            if (sid != -1) {
                id = String.valueOf(sid);
            }
            type = AppConfig.filmDetail.getTID();
            part = incomingVideoExtras.getInt("part");
            subtitlePath = incomingVideoExtras.getString("subtitlePath");
            Log.d(TAG, "position:" + position + " part:" + part);
            if (AppConfig.filmDetail.getMovieFlag() == 1) {
                // Movie flag 1 means a single part, so part_total is 1.
                part_total = AppConfig.filmDetail.getMovieFlag();
            } else {
                part_total = AppConfig.filmDetail.getDataFilmLinkList().size();
            }
            extraTitle = incomingVideoExtras.getString("title");
            if (!TextUtils.isEmpty(extraTitle)) {
                title = extraTitle;
            } else {
                title = AppConfig.filmDetail.getName();
            }
        } else {
            ToastHelper.showToastSafe(R.string.play_error);
            // finish() returns normally, so initData keeps running after this call.
            finish();
        }
    }

    private void bindViews() {
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        layout_bottom = (ConstraintLayout) findViewById(R.id.vodinfo_cl_controller_main);
        pb_loading = (ProgressBar) findViewById(R.id.play_pb);
        tv_speed = (TextView) findViewById(R.id.speed_net);
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        vlc = (VLCVideoLayout) findViewById(R.id.vlc);
        tv_title = (TextView) findViewById(R.id.title);
        mPlayButton = (ImageView) findViewById(R.id.play_pause);
        final FrameLayout controllerRoot = (FrameLayout) findViewById(R.id.vodinfo_controller);
        // Gestures are bound to the controller root, which sits over the video.
        initBrightnessOverlay(controllerRoot);
    }

    /**
     * A max of 1000 makes progress per mille; the touch listener returns false, so normal drag
     * handling still reaches mSeekListener. The time formatter is created here, before any
     * generateTime call.
     */
    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar ed_seekbar = this.seekBar;
                ed_seekbar.setOnSeekBarChangeListener(mSeekListener);
                ed_seekbar.setOnKeyListener(keyListener);
                ed_seekbar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // 拖动事件
                        return false;
                    }
                });
            }
            seekBar.setMax(1000);
        }
        seekBar.requestFocus();

        mTextViewDuration = (TextView) findViewById(R.id.time);
        mTextViewPosition = (TextView) findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private static final int MSG_TOAST_ERROR = 11;
    private static final int MSG_SHOW_PLAY_ERROR = 16;

    @Override
    protected void initData() {
        super.initData();
        appContext = getApplicationContext();
        // readIntentExtras must run before the views are bound, because the handler's title logic
        // and StartPlayTask read the part and title it sets.
        readIntentExtras();
        bindViews();
        initSeekBar();
        createNetworkErrorDialog();
        firstFrame = true;
        layout_top.setVisibility(View.INVISIBLE);
        layout_bottom.setVisibility(View.INVISIBLE);
        updatePlayPauseIcon();
        handler.sendEmptyMessage(MSG_SHOW_LOADING_PROGRESS_BAR);
        final int altDecodeType = DeviceUtil.getAltDecodeType();
        // rk3528 boards always use VLC
        seekEnabled = ("rk3528".equals(DeviceUtil.getSystemProperty(MyApp.getInstance(), "ro.board.platform")) ? 1 : altDecodeType) == 0;
        Logger.debug("vod -system -- " + (seekEnabled ? "true" : "false"));
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnSeekCompleteListener(seekCompleteListener);
        if (seekEnabled) {
            // The VLC layout is hidden on the VideoView path so it does not cover the video.
            vlc.setVisibility(View.GONE);
        }
        trafficMonitor = new TrafficMonitor(this);
        trafficMonitor.setListener(new TrafficMonitor.TrafficListener() {
            @Override
            public void onSpeed(long bytes) {

                // TrafficMonitor reports on its own schedule; the text is stored and then applied
                // on the main thread by MSG_UPDATE_NETWORK_SPEED.
                bitrate = bytes + " kb/s";
                handler.sendEmptyMessageDelayed(MSG_UPDATE_NETWORK_SPEED, 0);
            }
        });
        // The first tick runs at once and the rest every 1000 ms until onDestroy cancels the
        // timer.
        timer.schedule(time, 0, 1000);
        layout_top.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.enterfromtop));
        layout_top.setVisibility(View.VISIBLE);
        layout_bottom.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.enterfrombottom));
        layout_bottom.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(17, 3000);
        Thread thread = new Thread(new StartPlayTask(part));
        // MSG_GET_URL is handled on the main-looper handler and uses the vlcPlayer and libVlc
        // created by initVlc below.
        thread.start();
        initVlc();
        initVlcListener();
    }

    private void initVlc() {
        // Global LibVLC options; the caching values are in milliseconds.
        ArrayList<String> options = new ArrayList<String>();
        options.add("--avcodec-threads=4");
        options.add("--auto-preparse");
        options.add("--rtsp-tcp");
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        options.add("--file-caching=100");
        options.add("--http-caching=3000");
        options.add("--realrtsp-caching=3000");
        options.add("--live-caching=3000");
        options.add("--snapshot-sequential");
        options.add("--network-caching=3000");
        options.add("--deinterlace=1");
        options.add("--deinterlace-mode=blend");
        options.add("--grayscale");
        options.add("--sout-keep");
        options.add("--sout-all");
        options.add("--quiet-synchro");
        options.add("--codec=mediacodec,iomx,all");
        options.add("--vout=android_display");

        libVlc = new LibVLC(this, options);
        vlcPlayer = new org.videolan.libvlc.MediaPlayer(libVlc);
        // Attaches the player to the VLC layout with subtitles enabled and no TextureView.
        vlcPlayer.attachViews(vlc, null, true, false);


        // Restores the saved zoom code, defaulting to AppConfig.zoomMode.
        setVideoZoom(Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode));
    }

    /**
     * Names come from the filtered audio list, keeping only the text inside brackets when present,
     * so "Track 1 - [English]" becomes "English"; an empty list yields {"Default"}.
     */
    private String[] getAudioNames() {
        List<DataAudio> audioList = getAudioTracksList();
        int count = audioList.size();

        String[] audioNames = new String[count];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String audioName = audioList.get(i).getName();
                if (audioName.contains("[")) {
                    audioName = audioName.substring(audioName.indexOf("[") + 1, audioName.indexOf("]")).trim();
                }
                audioNames[i] = audioName;
            }
        } else {
            audioNames = new String[]{"Default"};
        }

        return audioNames;
    }

    /**
     * Same naming as getAudioNames but over the subtitle list; its entries go to
     * PlaybackIndex.findSubtitleIndex.
     */
    private String[] getSubtitleNames() {
        List<DataSubtitle> subtitleList = getSubtitleList();
        int count = subtitleList.size();

        String[] subtitleNames = new String[count];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String subtitleName = subtitleList.get(i).getName();
                if (subtitleName.contains("[")) {
                    subtitleName = subtitleName.substring(subtitleName.indexOf("[") + 1, subtitleName.indexOf("]")).trim();
                }
                subtitleNames[i] = subtitleName;
            }
        } else {
            subtitleNames = new String[]{"Default"};
        }

        return subtitleNames;
    }

    /**
     * index points into the filtered audio list and is mapped to the VLC track id; it must be
     * below the list size. The index is also stored under the encryptionKey pref.
     */
    private void applyAudioTrack(int index) {
        int i = getAudioTracksList().get(index).getAudio();
        Prefs.putInt(MyApp.getInstance(), AppConfig.encryptionKey, index);
        Logger.debug("mMediaPlayer.setVlcAudio():" + i);
        vlcPlayer.setAudioTrack(i);
        audioIndex = index;
    }

    private void applySubtitleTrack(int index) {
        // An index outside the subtitle list is ignored, so nothing changes.
        if (getSubtitleList().size() > index) {
            int i = getSubtitleList().get(index).getSubtitle();
            Logger.debug("mMediaPlayer.setVlcSubtitle():" + i);
            Prefs.putInt(MyApp.getInstance(), AppConfig.encryptionIv, index);
            vlcPlayer.setSpuTrack(i);
            subtitleIndex = index;
        }
    }

    /**
     * True from the start of a seek-bar drag until one second after release.
     */
    private boolean isVlcSeeking = false;

    /**
     * Built fresh from VLC on every call. Names with "(" keep the text before the first "-",
     * bracketed names keep the bracket contents, and tracks from the output subtitle folder become
     * "Track i".
     */
    public ArrayList<DataSubtitle> getSubtitleList() {
        ArrayList<DataSubtitle> mDataSubtitleList = new ArrayList<>();
        for (int i = 0; i < vlcPlayer.getSpuTracksCount(); i++) {
            String name;
            name = vlcPlayer.getSpuTracks()[i].name;
            if (name.contains("(")) {
                name = name.split("-")[0].trim();
            } else if (name.contains("[")) {
                name = name.substring(name.indexOf("[") + 1, name.indexOf("]")).trim();
            }
            if (name.contains("/files/output/")) {
                name = "Track " + i;
            }
            mDataSubtitleList.add(new DataSubtitle(name, vlcPlayer.getSpuTracks()[i].id));
        }
        return mDataSubtitleList;

    }

    /**
     * Built fresh on every call; entries whose id is -1 are skipped, so list positions can differ
     * from positions in VLC's track array.
     */
    public ArrayList<DataAudio> getAudioTracksList() {
        ArrayList<DataAudio> mDataAudioList = new ArrayList<>();
        for (int i = 0; i < vlcPlayer.getAudioTracksCount(); i++) {
            Logger.debug("mMediaPlayer.getSpuTracksCount():" + vlcPlayer.getAudioTracks()[i].name + " " + vlcPlayer.getAudioTracks()[i].id);
            DataAudio mDataAudio = new DataAudio(vlcPlayer.getAudioTracks()[i].name, vlcPlayer.getAudioTracks()[i].id);
            if (vlcPlayer.getAudioTracks()[i].id != -1) {
                mDataAudioList.add(mDataAudio);
            }
        }
        return mDataAudioList;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and delayed finishes are cleared first, so nothing queued runs against
        // released players.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new EventBean("finishPlay"));
        mIsStop = true;
        TrafficMonitor monitor = trafficMonitor;
        if (monitor != null) {
            monitor.stop();

        }
        if (timer != null) {
            timer.cancel();
        }
        if (time != null) {
            time.cancel();
        }
        VideoView videoView = mVideoView;
        if (videoView != null) {
            videoView.stopPlayback();
            mVideoView = null;
        }
        if (vlc != null) {
            // The VLC player is stopped, its views detached and the player released before its
            // LibVLC instance.
            vlcPlayer.stop();
            vlcPlayer.getVLCVout().detachViews();
            vlcPlayer.release();
            libVlc.release();
        }
        Dialog errorDialog = networkErrorDialog;
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        ChannelConfig proxy = hlsProxy;
        // Stops the local HLS proxy if one was started for this playback.
        if (proxy != null) {
            proxy.stop();
            hlsProxy = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the bar shown and no buffering, any key restarts the 10-second auto-hide.
        if (layout_bottom.isShown() && !mIsBuffering) {
            handler.removeMessages(MSG_HIDE_BOTTOM_CONTROL);
            handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back exits when the bar is hidden or the user paused; otherwise it only hides
                // the bar.
                if (!layout_bottom.isShown()) {
                    exitPlayer();
                    return true;
                }
                if (isMoviePlaying) {
                    exitPlayer();
                    return true;
                }
                handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 0);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MENU:
                // The menu opens only after the media is ready, with track lists from the active
                // player.
                if (isMediaPrepared) {
                    if (slideMenuDialog == null) {
                        ArrayList<DataSubtitle> subtitleList;
                        ArrayList<DataAudio> audioList;
                        if (seekEnabled) {
                            subtitleList = mVideoView.getmDataSubtitleList();
                            audioList = mVideoView.getmDataAudioList();
                        } else {
                            subtitleList = getSubtitleList();
                            audioList = getAudioTracksList();
                        }
                        initSlideMenu(audioList, subtitleList);
                    }
                    Dialog menuDialog = slideMenuDialog;
                    if (menuDialog != null && !menuDialog.isShowing()) {
                        slideMenuDialog.showMenu(true);
                    }
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (!seekBar.isFocused()) {
                    togglePlayPause();
                    return true;
                }
                // fall through: with the seek bar focused these keys toggle the favorite
            case KeyEvent.KEYCODE_BOOKMARK:
                // Toggles the favorite for type and id, then reads it back to pick the toast.
                mSqlHelper = CollectionDatabase.getInstance(this);
                if (mSqlHelper.isCollected(type, id)) {
                    mSqlHelper.deleteCollection(type, id);
                } else {
                    mSqlHelper.saveCollection(type, id, 1, AppConfig.filmDetail);
                }
                boolean isFavorite = mSqlHelper.isCollected(type, id);

                mSqlHelper.close();
                if (isFavorite) {
                    ToastHelper.showToastSafe(R.string.favorite_success);
                } else {
                    ToastHelper.showToastSafe(R.string.cancel_favorite_success);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVolumeBar(event);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                // With the bar hidden, left and right only show it and focus the seek bar; the
                // next press goes through keyListener and seeks.
                if (!layout_bottom.isShown()) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_PROGRESS_BAR, 0);
                    handler.removeMessages(MSG_HIDE_BOTTOM_CONTROL);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_CONTROL, 10000);
                    seekBar.requestFocus();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // The position is saved before pausing; any exception from either player is logged, so the
        // receiver is still unregistered.
        try {
            if (seekEnabled) {
                position = mVideoView.getCurrentPosition();
                mVideoView.pause();
            } else {
                position = (int) mCurrentTime;
                vlcPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onPause position:" + position);
        NetBroadcastReceiver receiver = netBroadcastReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mIsStop = false;
        registerNetReceiver();
        Log.d(TAG, "onResume position:" + position);
        super.onResume();
        org.videolan.libvlc.MediaPlayer player = vlcPlayer;
        if (player != null) {
            // The VLC views are detached and attached again to the same layout on every resume.
            player.detachViews();
            vlcPlayer.attachViews(vlc, null, true, false);
        }
        // Playback resumes only when mCurrentTime is above zero; only VLC time events and VLC-path
        // drags write that field.
        if (mCurrentTime > 0) {
            if (seekEnabled) {
                VideoView videoView = mVideoView;
                if (videoView != null) {
                    videoView.start3();
                }
            } else {
                org.videolan.libvlc.MediaPlayer resumePlayer = vlcPlayer;
                if (resumePlayer != null) {
                    resumePlayer.play();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the handler from acting while the activity is not visible; onResume clears the
        // flag.
        mIsStop = true;
        Log.d(TAG, "onStop position:" + position);
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity shows the bars.
        handler.sendEmptyMessage(MSG_SHOW_LOADING_PROGRESS_BAR);
        Log.d(TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }

    // Accessors for the request callbacks in this package (PlayUrlCallback, PlayUrlExit*Callback).
    static int getSelectedIndex(NewPlayerActivity a) { return a.selectedIndex; }
    static void setSelectedIndex(NewPlayerActivity a, int index) { a.selectedIndex = index; }
    /**
     * Lets the request callbacks replace the stream URL before MSG_GET_URL is posted.
     */
    static void setUrl(NewPlayerActivity a, String url) { a.url = url; }
    static void setHlsEnabled(NewPlayerActivity a, boolean enabled) { a.useHlsProxy = enabled; }
    static Handler getHandler(NewPlayerActivity a) { return a.handler; }
    /**
     * Lets a request callback pass a resolved DataPlayUrl back into handlePlayUrl.
     */
    static void handlePlayUrlFromTask(NewPlayerActivity a, DataPlayUrl stream) { a.handlePlayUrl(stream); }
    static void scheduleFinishFromTrack(NewPlayerActivity a) { a.scheduleFinish(); }
}
