/*
 * Plays one part of a film through either the platform-based VideoView or a LibVLC MediaPlayer,
 * picked once at start from the device's alternate decode setting and its board platform property.
 * initData wires views, player listeners, a one-second timer and a background UrlLoader. The
 * loader resolves the play URL, refreshing the account first when the stored token has expired,
 * and posts message 3 so the main-thread handler opens the media. Nearly all UI changes run as
 * numbered handler messages, while player callbacks, key handlers and touch gestures share the
 * loaded, paused, buffering, seeking and progressEnabled flags and one seek target. Playback ends
 * by saving a history record and returning the next part index, or a retry part and position,
 * through setResult.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.api2.AuthParams;
import app.api2.HttpClient;
import app.collection.CollectionDatabase;
import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;
import app.common.TrafficMonitor;
import app.gesture.GestureHelper;

import account.AccountChecker;

import concurrent.TaskExecutor;

import device.util.PlaybackIndex;

import log.Logger;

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

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import top.teltalio.eventbus.EventBus;
import top.teltalio.eventbus.bean.EventBean;

public class PlayerActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; initData overwrites it each time an instance
     * starts.
     */
    public static Context appContext;
    /**
     * VLC播放器
     */
    private LibVLC libVlc = null;
    /**
     * Built in initVlc in both player modes, so code that checks vlcPlayer.isPlaying() or reads
     * VLC tracks never finds it null after initData.
     */
    private MediaPlayer vlcPlayer = null;
    private final AudioManager audioManager = null;
    private final int startMode = 0;
    private VideoView videoView;
    private VLCVideoLayout vlcLayout;
    private TextView titleText;
    private ImageView playPauseIcon;
    /**
     * Zero-based index of the part being played, taken from the "part" extra; the end-of-media
     * handlers advance it by one and hand it back to the caller.
     */
    private int partIndex;
    /**
     * Milliseconds to seek to once playback starts, taken from the "time" extra. onPause and exit
     * refresh it from the player, and the VLC Playing handler overwrites it after queuing the
     * resume seek.
     */
    private int resumeTime = 0;
    private ConnectivityManager connectivityManager;
    /**
     * startTime is stamped when message 3 opens the URL and loadedTime when playback begins; their
     * difference is the logged load time.
     */
    private long startTime;
    private long loadedTime;
    /**
     * duration and position are in milliseconds and are filled only by the VLC LengthChanged and
     * TimeChanged events; in system-player mode the code asks VideoView directly, except that the
     * right-seek key also writes duration.
     */
    private long duration;
    private long position;
    private String typeId = "1";
    private String movieId;
    private String title;
    private String extraTitle;
    private String playUrl;
    /**
     * Double-press-to-exit flag: set by the first exit() call and cleared two seconds later by
     * message 8.
     */
    private Boolean exitPending = false;
    /**
     * Becomes true on the first prepare (system) or first Playing event (VLC); buffering events,
     * seek completion and most seek-bar keys are ignored until then.
     */
    private Boolean loaded = false;
    /**
     * 拖拽步长
     */
    private int seekStep = 0;
    /**
     * Number of parts: 1 when the film's movie flag is 1, otherwise the size of its link list.
     * Together with partIndex it decides between returning the next part and finishing.
     */
    private int partCount;
    private TrafficMonitor speedMonitor;
    private String netSpeed = "";
    private TextView speedText;
    private ProgressBar progressBar;
    private AlertDialog errorDialog;
    private final boolean isLive = false;
    /**
     * Makes the first updatePlayIcon call clear the icon instead of showing a play or pause image.
     */
    private boolean firstShow = true;
    private boolean paused = false;
    /**
     * While false, the timer task skips progress ticks and repeated seek keys keep adding to
     * seekTarget instead of re-reading the player position; buffering-end, seek-complete and VLC
     * buffering at 100 set it back to true.
     */
    private boolean progressEnabled = true;
    /**
     * Target of the next seek in milliseconds; message 4 reads it when it performs the seek.
     */
    private int seekTarget;
    /**
     * True until the media is loaded and again while the player reports buffering; onKeyDown only
     * restarts the hide delay when this is false.
     */
    private boolean buffering = true;
    /**
     * True while the seek bar is dragged by touch and for one second after release; progress
     * updates and VLC TimeChanged are skipped meanwhile so they do not fight the drag.
     */
    private boolean seeking;
    /**
     * Set in onStop and onDestroy and cleared in onResume; the handler drops every message while
     * it is set, so no view work or media opening happens in the background.
     */
    private boolean released = false;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    /**
     * -1 until the network receiver reports a status; only logged here.
     */
    private int networkStatus = -1;
    private CollectionDatabase historyDb;
    /**
     * 使用系统播放器标志true使用系统播放器false使用vlc
     */
    private boolean useSystemPlayer = true;
    /**
     * 是否已开启播放
     */
    private boolean vlcOpening = false;
    /**
     * Gates the menu key: the track dialog only opens once either player has started.
     */
    private boolean prepared = false;
    /**
     * Registered in onResume and unregistered in onPause, so the two calls stay paired across the
     * activity lifecycle.
     */
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    private final Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread every second; it only posts message 9, so the progress views
     * are updated on the main thread. Ticks are skipped while a key seek is building up.
     */
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (isProgressEnabled()) {
                getHandler().sendEmptyMessageDelayed(9, 0);
            } else {
                Log.d("HSVOD_Player", "is seekingto......");
            }
        }
    };
    /**
     * Passed to openVideoAsync as request headers; nothing in this class adds entries, so it stays
     * empty.
     */
    private final Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Main-thread dispatcher for UI and playback steps. Codes: 1 hide bars, 2 dismiss popupWindow,
     * 3 open the URL, 4 perform the pending seek, 5 show title and bars, 6/7 show/hide spinner and
     * speed, 8 reset exit flag, 9 progress tick, 10 speed text, 11 and 16 toasts, 12–15 animate
     * the top/bottom bars in/out, 17 hide both bars, 18 post-start VLC setup, 37 dismiss the
     * brightness popup.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dropping messages once released also means a URL that arrives while the activity is
            // stopped is never opened.
            if (isReleased())
                return;
            switch (msg.what) {
                case 1:
                    // Removing queued copies first collapses repeated hide requests into this
                    // single run.
                    getHandler().removeMessages(1);
                    // Bars are only hidden while playing; when paused any pending hide is
                    // cancelled so the controls stay on screen.
                    if (getBottomLayout().isShown() && !isPaused())
                        getHandler().sendEmptyMessageDelayed(15, 0);
                    else
                        getHandler().removeMessages(15);

                    if (getTopLayout().isShown() && !isPaused())
                        getHandler().sendEmptyMessageDelayed(13, 0);
                    else
                        getHandler().removeMessages(13);

                    // The play/pause icon is cleared one second later unless playback is paused by
                    // then, leaving the pause image visible while paused.
                    getPlayPauseIcon().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPaused())
                                getPlayPauseIcon().setBackgroundResource(0);
                        }
                    }, 1000);
                    break;
                case 2:
                    getHandler().removeMessages(2);
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    break;
                case 5:
                    // An explicit title from the intent wins. Otherwise a multi-part film shows
                    // the title, two spaces and the name of the link at partIndex.
                    if (TextUtils.isEmpty(extraTitle)) {
                        DataFilmDetail filmDetail = AppConfig.filmDetail;
                        if (filmDetail != null && filmDetail.getMovieFlag() != 1) {
                            titleText.setText(title + "  " + AppConfig.filmDetail.getDataFilmLinkList().get(getPartIndex()).getName());
                        } else {
                            //只有一集的电影只显示标题
                            titleText.setText(title);
                        }

                    } else {
                        titleText.setText(extraTitle);
                    }
                    // Showing the bars also cancels any pending hide for them, so message 5 acts
                    // as "keep controls visible".
                    if (getTopLayout().isShown()) {
                        getHandler().removeMessages(13);
                    } else {
                        getHandler().sendEmptyMessageDelayed(12, 0);
                    }
                    // The bottom bar and seek-bar focus are only offered once media is loaded,
                    // because seeking needs a known duration.
                    if (isLoaded()) {
                        if (getBottomLayout().isShown()) {
                            getHandler().removeMessages(15);
                        } else {
                            getHandler().sendEmptyMessageDelayed(14, 0);
                        }
                        getSeekBar().requestFocus();
                    }
                    break;
                case 18:
                    // Message 18 runs once VLC starts playing. It resets the stored audio track
                    // choice to 0 and sets the aspect ratio to 16:9 written as
                    // numerator:denominator.
                    Prefs.putInt(MyApp.getInstance(), AppConfig.audioTrackKey, 0);
                    getPlayer().setAspectRatio("16:9");
                    break;
                case 3:
                    getHandler().removeMessages(3);
                    try {
                        // Message 3 opens playUrl with whichever player init chose. startTime
                        // feeds the load-time log in onPrepared, and an exception ends playback
                        // with a toast and a delayed finish.
                        startTime = System.currentTimeMillis();
                        Logger.verbose("播放链接 --- " + getUrl());
                        if (isUseSystemPlayer()) {
                            getVideoView().openVideoAsync(Uri.parse(getUrl()), getExtraHeaders());
                        } else {
                            // VLC path: a Media is built from the URL and set on the player;
                            // hardware decoding is switched off only when Build.BRAND equals the
                            // literal checked and switched on otherwise, then the local Media is
                            // released before play() starts.
                            Uri uri = Uri.parse(getUrl());
                            Media media = new Media(getLibVlc(), uri);
                            getPlayer().setMedia(media);
                            if (getPlayer().getMedia() != null) {
                                //MediaTek设备关闭硬件解码
                                if ("MediaTek".equals(Build.BRAND)) {
                                    getPlayer().getMedia().setHWDecoderEnabled(false, false);
                                } else {
                                    getPlayer().getMedia().setHWDecoderEnabled(true, true);
                                }
                            }
                            media.release();
                            getPlayer().play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                        scheduleFinish();
                    }
                    break;
                case 4:
                    getHandler().removeMessages(4);
                    if (isUseSystemPlayer()) {
                        getVideoView().seekTo(getSeekTarget());
                    } else {
                        // VLC seeks by fraction of the length: 900000 ms of a 3600000 ms film
                        // gives 0.25.
                        float progressf = (float) ((getSeekTarget() + 0.0) / getDuration());
                        getPlayer().setPosition(progressf);
                    }
                    // After seeking, playback resumes unless the user had paused; when paused only
                    // the icon is refreshed.
                    if (!isPaused()) {
                        Log.d("HSVOD_Player", "start();");
                        if (isUseSystemPlayer()) {
                            getVideoView().start3();
                        } else {
                            getPlayer().play();
                        }
                    } else {
                        updatePlayIcon();
                    }
                    break;

                case 6:
                    getProgressBar().setVisibility(View.VISIBLE);
                    getSpeedText().setVisibility(View.VISIBLE);
                    break;
                case 7:
                    getProgressBar().setVisibility(View.INVISIBLE);
                    getSpeedText().setVisibility(View.INVISIBLE);
                    break;
                case 8:
                    // Only a second back press within two seconds of the first counts as exit,
                    // because this resets the flag.
                    setExitPending(false);
                    break;
                case 9:
                    updateProgressTimer();
                    break;
                case 10:
                    getSpeedText().setText(getNetSpeed());
                    break;
                case 11:
                    ToastHelper.showToastSafe(R.string.network_error_again);
                    break;
                case 12:
                    getHandler().removeMessages(12);
                    getTopLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enterfromtop));
                    getTopLayout().setVisibility(View.VISIBLE);
                    break;
                case 13:
                    getHandler().removeMessages(13);
                    getTopLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leavefromtop));
                    getTopLayout().setVisibility(View.GONE);
                    break;
                case 14:
                    getHandler().removeMessages(14);
                    getBottomLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enterfrombottom));
                    getBottomLayout().setVisibility(View.VISIBLE);
                    break;
                case 15:
                    getHandler().removeMessages(15);
                    getBottomLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leavefrombottom));
                    getBottomLayout().setVisibility(View.GONE);
                    break;
                case 16:
                    ToastHelper.showToastSafe(R.string.play_error);
                    break;
                case 17:
                    // Hides both bars at once; initData posts it three seconds after start so the
                    // controls shown on entry go away.
                    getHandler().removeMessages(13);
                    getTopLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leavefromtop));
                    getTopLayout().setVisibility(View.GONE);
                    getHandler().removeMessages(15);
                    getBottomLayout().setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leavefrombottom));
                    getBottomLayout().setVisibility(View.GONE);
                    break;
                case 37:
                    if (brightnessPopup != null) {
                        brightnessPopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.player;
    }

    @Override
    protected void initData() {
        // Order matters: intent data feeds the title and part counts, views must exist before the
        // seek bar and listeners, and the timer starts before either player exists. UrlLoader
        // starts before initVlc, but message 3 is handled on the main looper, so it cannot open
        // media until this method has returned and vlcPlayer exists.
        super.initData();
        // appContext is static and holds the application context; both end-of-part handlers read
        // connectivity through it.
        appContext = getApplicationContext();
        loadIntentData();
        initViews();
        initSeekBar();
        // Only builds the network error dialog; nothing here shows it.
        showNetworkError();
        firstShow = true;
        topLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        updatePlayIcon();
        handler.sendEmptyMessage(5);
        int decodeType = DeviceUtil.getAltDecodeType();
        // Example: when the platform property equals the literal checked, VLC is used whatever the
        // decode type; otherwise decode type 0 selects the system player and any other value
        // selects VLC.
        useSystemPlayer = !("rk3528".equals(DeviceUtil.getSystemProperty(MyApp.getInstance(), "ro.board.platform")))
                && decodeType == 0;
        Logger.debug("vod -system -- " + (useSystemPlayer ? "true" : "false"));
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        // In system mode the VLC surface is hidden so it cannot cover the VideoView.
        if (useSystemPlayer) {
            vlcLayout.setVisibility(View.GONE);
        }
        speedMonitor = new TrafficMonitor(this);
        // Speed reports are turned into a string and shown through message 10, so the TextView is
        // touched only on the main thread.
        speedMonitor.setListener(new TrafficMonitor.TrafficListener() {
            @Override
            public void onSpeed(long speedKb) {
                setNetSpeed(speedKb + " kb/s");
                getHandler().sendEmptyMessageDelayed(10, 0);
            }
        });
        // First tick fires immediately, then once per second until onDestroy cancels the timer.
        timer.schedule(timerTask, 0, 1000);
        topLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enterfromtop));
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enterfrombottom));
        bottomLayout.setVisibility(View.VISIBLE);
        // The bars are animated in on entry and message 17 hides them after three seconds.
        handler.sendEmptyMessageDelayed(17, 3000);
        // Resolving the URL may block on the network, so it runs on a new thread and reports back
        // through the handler.
        new Thread(new UrlLoader(partIndex)).start();
        initVlc();
        initVlcEvents();
    }

    /**
     * Options passed to LibVLC include a 3000 ms network, HTTP and live cache, 100 ms file cache,
     * frame dropping and skipping, blend deinterlacing and OpenSL ES audio output. The saved zoom
     * mode is applied right away so the first frame uses it.
     */
    private void initVlc() {
        ArrayList<String> options = new ArrayList<>();
        options.add("--avcodec-threads=4");
        options.add("--drop-late-frames"); //延时加载频繁错帧过多移除此帧
        options.add("--skip-frames");  //跳帧
        options.add("--auto-preparse");
        options.add("--rtsp-tcp");
        options.add("--aout=opensles"); //使用opensles驱动输出声音
        options.add("--audio-time-stretch"); //启用时间扭伸音频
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
        libVlc = new LibVLC(PlayerActivity.this, options);
        vlcPlayer = new MediaPlayer(libVlc);
        // Attaches the video layout with no display manager, subtitles enabled and no TextureView.
        vlcPlayer.attachViews(vlcLayout, null, true, false);
        setVlcZoomMode(Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode));
    }

    /**
     * Maps VLC player events onto the shared state: LengthChanged and TimeChanged feed duration
     * and position, Buffering drives the spinner and bars, the first Playing after Opening does
     * one-time setup, and EndReached advances the part.
     */
    private void initVlcEvents() {
        vlcPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Stopped:
                        Log.d("HSVOD_Player", "vlc startPlay()===isPlayError:");
                        break;
                    case MediaPlayer.Event.LengthChanged:
                        duration = event.getLengthChanged();
                        Log.d("HSVOD_Player", "onEvent: mVideoLength -- " + getDuration());
                        break;
                    case MediaPlayer.Event.Opening:
                        //正在打开流
                        Log.i("vlc已填充播放链接", "VLC Opening");
                        // Opening arms vlcOpening, so that only the next Playing event runs the
                        // start-of-playback setup below.
                        setVlcOpening(true);
                        break;
                    case MediaPlayer.Event.Buffering:
                        //正在缓冲
                        Log.d("HSVOD_Player", "vlc startPlay()===event:" + event + " buffing====: " + event.getBuffering());
                        // At 100 percent, once loaded, progress is re-enabled and bars hide after
                        // five seconds. Below 100 the spinner shows at once and the controls a
                        // second later, unless paused.
                        if (event.getBuffering() >= 100) {
                            if (isLoaded()) {
                                progressEnabled = true;
                                buffering = false;
                                if (!isPaused()) {
                                    getHandler().sendEmptyMessageDelayed(1, 5000);
                                }
                            }
                        } else if (event.getBuffering() < 100) {
                            buffering = true;
                            if (!isPaused()) {
                                getHandler().sendEmptyMessageDelayed(6, 0);
                                getHandler().sendEmptyMessageDelayed(5, 1000);
                            }
                        }
                        break;
                    case MediaPlayer.Event.Playing:
                        //播放中
                        Logger.log("HSVOD_Player", "vlc startPlay()===isPlaying:");
                        // Runs once per Opening: marks the media loaded, queues the resume seek
                        // via message 4, selects subtitle index 1 when there are at least two
                        // subtitle tracks, posts message 18 and clears vlcOpening. The seek reads
                        // seekTarget, so overwriting resumeTime afterwards does not change it.
                        if (isVlcOpening()) {
                            if (!isLoaded()) {
                                loaded = true;
                                buffering = false;
                            }
                            if (getResumeTime() > 0) {
                                setSeekPosition(getResumeTime());
                                getHandler().sendEmptyMessage(4);
                            }
                            loadedTime = System.currentTimeMillis();
                            setVlcOpening(false);
                            prepared = true;
                            if (getSubtitleTracks().size() > 1) {
                                Prefs.putInt(MyApp.getInstance(), AppConfig.subtitleTrackKey, 1);
                                applySubtitle(1);
                            }
                            getHandler().sendEmptyMessage(18);
                            setResumeTime((int) event.getTimeChanged());
                        }
                        break;
                    case MediaPlayer.Event.EndReached: {
                        Log.d("HSVOD_Player", "vlc startPlay()===setEventComplete:");
                        // Only Ethernet and Wi-Fi count as connected; without either the handler
                        // returns and the activity stays on the ended media.
                        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netEthernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        NetworkInfo netWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        boolean ethernetConnected = netEthernetInfo != null && netEthernetInfo.isConnected();
                        boolean wifiConnected = netWifiInfo != null && netWifiInfo.isConnected();
                        if (!ethernetConnected && !wifiConnected) {
                            Log.d("HSVOD_Player", "network not connect");
                            return;
                        }
                        // Once loaded, a history record with position 0 is saved unless the
                        // "isadult" extra is true, then the part advances. Example with partCount
                        // 5: finishing part 3 returns 4; finishing part 4 gives 5, which exceeds
                        // 4, so the activity just finishes.
                        if (isLoaded()) {
                            if (!getIntent().getBooleanExtra("isadult", false)) {
                                historyDb = CollectionDatabase.getInstance(PlayerActivity.this);
                                historyDb.savePlayRecord(String.valueOf(PlaybackIndex.index), typeId, movieId, partIndex, 0, (int) getDuration(), AppConfig.filmDetail);
                                historyDb.close();
                            }
                            partIndex = partIndex + 1;
                            Log.d("HSVOD_Player", "Orin part:" + partIndex + " total_parts_loaded" + partCount);
                            if (partIndex <= partCount - 1) {
                                finishWithResult(partIndex);
                                break;
                            }
                            PlayerActivity.this.finish();
                            break;
                        }
                        PlayerActivity.this.finish();
                        break;
                    }
                    case MediaPlayer.Event.EncounteredError:
                        //播放地址错误
                        Log.d("HSVOD_Player", "vlc startPlay()===event:" + event);
                        // A VLC error only shows a toast; unlike the system player's error path it
                        // neither retries nor finishes.
                        ToastHelper.showToastSafe(R.string.play_error);
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        // Position updates are ignored during a touch drag so the preview value
                        // set by the seek bar is not overwritten.
                        if (!isSeeking()) {
                            setPosition(event.getTimeChanged());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the audio track list shown in the menu; entries whose id is -1 are left out, so list
     * positions can differ from VLC's own array indexes. applyAudio indexes into this filtered
     * list.
     */
    public ArrayList<DataAudio> getAudioTracks() {
        ArrayList<DataAudio> list = new ArrayList<>();
        for (int i = 0; i < vlcPlayer.getAudioTracksCount(); i++) {
            Logger.debug("mMediaPlayer.getSpuTracksCount():" + vlcPlayer.getAudioTracks()[i].name + " " + vlcPlayer.getAudioTracks()[i].id);
            DataAudio audio = new DataAudio(vlcPlayer.getAudioTracks()[i].name, vlcPlayer.getAudioTracks()[i].id);
            if (vlcPlayer.getAudioTracks()[i].id != -1) {
                list.add(audio);
            }
        }
        return list;
    }

    /**
     * Unlike the audio list, every subtitle track is kept, including any with id -1, so list
     * position and VLC array index match.
     */
    public ArrayList<DataSubtitle> getSubtitleTracks() {
        ArrayList<DataSubtitle> list = new ArrayList<>();
        for (int i = 0; i < vlcPlayer.getSpuTracksCount(); i++) {
            Logger.debug("mMediaPlayer.getSpuTracksCount():" + vlcPlayer.getSpuTracks()[i].name + " " + vlcPlayer.getSpuTracks()[i].id);
            DataSubtitle subtitle = new DataSubtitle(vlcPlayer.getSpuTracks()[i].name, vlcPlayer.getSpuTracks()[i].id);
            list.add(subtitle);
        }
        return list;
    }

    /**
     * The position must lie within the filtered audio list; the position, not the track id, is
     * what gets stored in preferences, and message 18 resets it to 0 when VLC starts playing.
     */
    private void applyAudio(int position) {
        int selectedAudioTrackId = getAudioTracks().get(position).getAudio();
        Prefs.putInt(MyApp.getInstance(), AppConfig.audioTrackKey, position);
        Logger.debug("mMediaPlayer.setVlcAudio():" + selectedAudioTrackId);
        vlcPlayer.setAudioTrack(selectedAudioTrackId);
    }

    /**
     * Out-of-range positions are ignored, and the list is rebuilt from the player on each call.
     */
    private void applySubtitle(int position) {
        if (getSubtitleTracks().size() > position) {
            int selectedSubtitleTrackId = getSubtitleTracks().get(position).getSubtitle();
            Logger.debug("mMediaPlayer.setVlcSubtitle():" + selectedSubtitleTrackId);
            Prefs.putInt(MyApp.getInstance(), AppConfig.subtitleTrackKey, position);
            vlcPlayer.setSpuTrack(selectedSubtitleTrackId);
        }
    }

    /**
     * Looks up the views that the handler and listeners use; initBrightnessControl needs the media
     * control view found here.
     */
    private void initViews() {
        topLayout = findViewById(R.id.layout_top);
        bottomLayout = findViewById(R.id.layout_bottom);
        progressBar = findViewById(R.id.play_pb);
        speedText = findViewById(R.id.speed_net);
        videoView = findViewById(R.id.mVideoView);
        vlcLayout = findViewById(R.id.vlc);
        titleText = findViewById(R.id.title);
        playPauseIcon = findViewById(R.id.play_pause);
        RelativeLayout mediaControl = findViewById(R.id.media_control);
        initBrightnessControl(mediaControl);
    }

    /**
     * Gesture state: screenBrightness is the window brightness (0 to 1) and the volume values are
     * taken when a touch starts, so each scroll adjusts relative to that starting point.
     */
    PopupWindow brightnessPopup;
    VerticalBrightnessView brightnessView;
    float dragOffset = 0.0f;
    float screenBrightness = 0.0f;
    float maxVolume;
    float currentVolume;

    /**
     * Inflates the brightness popup and routes touches on the media control through a
     * GestureDetector: a single tap toggles play, a left-side scroll sets brightness, a right-side
     * scroll sets volume, and releasing the touch shows or hides the controls.
     */
    private void initBrightnessControl(View mediaControl) {
        View view = LayoutInflater.from(this).inflate(R.layout.volues_brightness_layout, null);
        brightnessPopup = new PopupWindow(view);
        brightnessView = view.findViewById(R.id.volue_progress);
        Logger.debug("InitDisplay");
        GestureHelper geh = new GestureHelper(new GestureHelper.GestureCallback() {
            @Override
            public void onSingleTap() {
                //单击事件：切换播放/暂停
                if (!getSeekBar().isFocused()) {
                    togglePlay();
                }
            }

            @Override
            public void onDoubleTap2() {
                if (brightnessPopup != null) {
                    brightnessPopup.dismiss();
                }
            }

            @Override
            public void onDown2() {
                //按下事件
                //获取当前屏幕亮度
                dragOffset = 0;
                screenBrightness = getWindow().getAttributes().screenBrightness;
                // -1 means the window follows the system brightness, so the system setting (0 to
                // 255, default 125) is scaled to 0 to 1; 125 becomes about 0.49.
                if (screenBrightness == -1) {
                    screenBrightness = readBrightness(PlayerActivity.this) / 255f;
                }
                Logger.debug("StartScreenBrightness -- " + screenBrightness);
                //获取系统默认最大音量，当前音量
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // 当前的媒体音量
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onLongPress2() {
                Logger.debug("LeftMove :TouchDown ");
            }

            @Override
            public void onLeftScroll(float getHightPrecent) {
                //左侧滑动事件，用于调节视频亮度
                float changePre = -getHightPrecent;
                Logger.debug(screenBrightness + " LeftMove :" + changePre);
                float ch = screenBrightness + changePre;
                if (ch < 0) {
                    ch = 0;
                }
                if (ch > 1) {
                    ch = 1;
                }
                showBrightnessPopup(ch);
                if (ch <= 1 && ch >= 0) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = ch;
                    Logger.debug("ness = " + lp.screenBrightness);
                    PlayerActivity.this.getWindow().setAttributes(lp);
                }
                // Each scroll restarts the 888 ms delay, so the popup is dismissed shortly after
                // the last scroll rather than the first.
                if (getHandler() != null) {
                    getHandler().removeMessages(37);
                    getHandler().sendEmptyMessageDelayed(37, 888);
                }
            }

            @Override
            public void onRightScroll(float getHightPrecent) {
                // Example: max 15, current 7, percent 0.2 gives 7 - 3 = 4; the result is truncated
                // to an int and clamped to 0 to max before being shown.
                float audioCh = (maxVolume * getHightPrecent);
                audioCh = currentVolume + -(audioCh);
                int auc = (int) audioCh;
                if (auc < 0) {
                    auc = 0;
                }
                if (auc > maxVolume) {
                    auc = (int) maxVolume;
                }
                Logger.debug("RightMove :" + getHightPrecent + " MUSIC_Volume_MAX : " + maxVolume + " MUSIC_Volume_Current "
                        + currentVolume + " change " + auc);
                showVolume(auc);
            }

            // On release, bars that are shown during playback are hidden; otherwise the controls
            // are shown.
            @Override
            public void onFlingEnd() {
                if (getBottomLayout().isShown() && !isPaused())
                    getHandler().sendEmptyMessageDelayed(1, 0);
                else
                    getHandler().sendEmptyMessageDelayed(5, 0);
                //松开事件
                resetHideTimer();
            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }
        });
        final GestureDetector gestureDetector = new GestureDetector(this, geh);
        // Returning true consumes every event, so the detector sees complete touch sequences and
        // nothing reaches views below.
        mediaControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Exists so scheduleFinish can post it as a method reference.
     */
    private void finishActivity() {
        finish();
    }

    /**
     * The popup is shown at the left edge, vertically centred and sized from the app's scale
     * factors, only when it is not already showing; later calls just update the bar value.
     */
    public void showBrightnessPopup(float valueCh) {
        if (brightnessPopup == null || !brightnessPopup.isShowing()) {
            int width = (int) (90 * MyApp.getInstance().scaleY);
            int height = (int) (500 * MyApp.getInstance().scaleX);
            brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, (int) (25 * MyApp.getInstance().scaleY), 0);
            brightnessPopup.update((int) (25 * MyApp.getInstance().scaleY), 0, width, height);
        }
        if (brightnessView != null) {
            brightnessView.setVolue(valueCh);
        }
    }

    /**
     * Icon rule: the first call clears it, then paused shows media_pause2 and playing shows
     * media_play.
     */
    private void updatePlayIcon() {
        if (firstShow) {
            playPauseIcon.setBackgroundResource(0);
            firstShow = false;
        } else if (paused) {
            playPauseIcon.setBackgroundResource(R.drawable.media_pause2);
        } else {
            playPauseIcon.setBackgroundResource(R.drawable.media_play);
        }
    }

    /**
     * Builds the dialog without showing it; its confirm button has an empty listener, so pressing
     * it only closes the dialog.
     */
    private void showNetworkError() {
        errorDialog = new AlertDialog.Builder(PlayerActivity.this, R.style.CustomDialog1).create();
        errorDialog.setTitle(R.string.network_error);
        errorDialog.setMessage(getResources().getString(R.string.network_error_again));
        errorDialog.setIcon(R.drawable.androidvod_s);
        errorDialog.setButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Mode numbering shared with the menu dialog and the zoomModeKey preference: 1 original, 2
     * 4:3, 3 16:9, any other value fit-to-screen.
     */
    public void setVlcZoomMode(int a) {
        Log.e("TAG", "setVLCZoomMode: " + a);
        switch (a) {
            case 1:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_ORIGINAL);
                break;
            case 2:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                break;
            case 3:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9);
                break;
            default:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new EventBean("finishPlay"));
        released = true;
        if (speedMonitor != null)
            speedMonitor.stop();
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (vlcLayout != null) {
            vlcPlayer.stop();
            vlcPlayer.getVLCVout().detachViews();
            vlcPlayer.release();
            libVlc.release();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getBottomLayout().isShown() && !buffering) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                if (!seekBar.isFocused()) {
                    togglePlay();
                    return true;
                }
                // 进度条有焦点时继续执行收藏切换
            }
            // Toggles the film's collection entry, then re-reads the stored state to choose the
            // success toast.
            case KeyEvent.KEYCODE_BOOKMARK: {
                historyDb = CollectionDatabase.getInstance(PlayerActivity.this);
                boolean isCollected = historyDb.isCollected(typeId, movieId);
                if (isCollected) {
                    historyDb.deleteCollection(typeId, movieId);
                } else {
                    historyDb.saveCollection(typeId, movieId, 1, AppConfig.filmDetail);
                }
                isCollected = historyDb.isCollected(typeId, movieId);
                historyDb.close();
                if (isCollected) {
                    ToastHelper.showToastSafe(R.string.favorite_success);
                } else {
                    ToastHelper.showToastSafe(R.string.cancel_favorite_success);
                }
                return true;
            }
            case KeyEvent.KEYCODE_MENU: {
                // The dialog lists come from VideoView in system mode and from VLC otherwise.
                // onSelected types: 0 zoom mode, 1 audio track, 2 subtitle (VLC only), 3 decode
                // mode, which is saved under "DECODESH_1" and restarts playback through
                // finishWithRetry.
                if (prepared) {
                    ArrayList<DataAudio> audios = new ArrayList<>();
                    ArrayList<DataSubtitle> subtitles = new ArrayList<>();
                    if (isUseSystemPlayer()) {
                        subtitles = videoView.getmDataSubtitleList();
                        audios = videoView.getmDataAudioList();
                    } else {
                        subtitles = getSubtitleTracks();
                        audios = getAudioTracks();
                    }
                    TrackSelectDialog dialog = new TrackSelectDialog(this, R.style.CustomDialog2,
                            audios, subtitles, new TrackSelectDialog.SettingSelectListener() {
                        @Override
                        public void onSelected(int position, int type) {
                            if (type == 0) {
                                if (isUseSystemPlayer()) {
                                    videoView.setZoomMode(position);
                                } else {
                                    setVlcZoomMode(position);
                                }
                                Prefs.putInt(MyApp.getInstance(), AppConfig.zoomModeKey, position);
                            } else if (type == 1) {
                                //系统软解播放器音轨切换
                                if (isUseSystemPlayer()) {
                                    videoView.setAudioMode(position);
                                } else {
                                    //vlc播放器音轨切换
                                    applyAudio(position);
                                }
                            } else if (type == 2) {
                                if (!useSystemPlayer) {
                                    applySubtitle(position);
                                }
                            } else if (type == 3) {
                                // Decode choice 0 is refused on the checked board platform,
                                // leaving the stored value unchanged.
                                if (position == 0) {
                                    if ("rk3528".equals(DeviceUtil.getSystemProperty(MyApp.getInstance(), "ro.board.platform"))) {
                                        ToastHelper.showToastSafe("Sorry, this video cannot be played using hard drive.");
                                        return;
                                    }
                                }
                                Log.d("HSVOD_Player", "video_code_mode:" + Prefs.getInt(MyApp.getInstance(), "DECODESH_1", position) + " position:" + position);
                                Prefs.putInt(MyApp.getInstance(), "DECODESH_1", position);
                                finishWithRetry();
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVolumeBar(event);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                showVolumeBar(event);
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                showVolumeBar(event);
                return true;
            // With the bars hidden, up and down dismiss popupWindow and show the volume bar; with
            // them shown the key goes on to the default handling.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (!getBottomLayout().isShown()) {
                    handler.sendEmptyMessage(2);
                    showVolumeBar(event);
                    return true;
                }
                break;
            }
            // With the bars hidden, the first left/right press only reveals the controls,
            // schedules their hide and focuses the seek bar; the seek-bar key listener handles
            // later presses.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD: {
                if (!getBottomLayout().isShown()) {
                    handler.sendEmptyMessageDelayed(5, 0);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 5000);
                    seekBar.requestFocus();
                    return true;
                }
                break;
            }
            // Back with the bars hidden goes to the two-step exit; with them shown it hides the
            // bars while playing and exits while paused.
            case KeyEvent.KEYCODE_BACK: {
                if (!getBottomLayout().isShown()) {
                    exit();
                    return true;
                } else if (!paused) {
                    handler.sendEmptyMessageDelayed(1, 0);
                    return true;
                } else {
                    exit();
                    return true;
                }
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            if (isUseSystemPlayer()) {
                resumeTime = videoView.getCurrentPosition();
                videoView.pause();
            } else {
                resumeTime = (int) position;
                vlcPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("HSVOD_Player", "onPause position:" + resumeTime);
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-enables the handler before the activity resumes, matching onStop setting released.
        released = false;
        registerNetReceiver();
        Log.d("HSVOD_Player", "onResume position:" + resumeTime);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // From here on the handler ignores all messages until onResume.
        released = true;
        Log.d("HSVOD_Player", "onStop position:" + resumeTime);
        super.onStop();
    }

    /**
     * The seek bar works in per-mille: max 1000, so 45 minutes into a 90-minute film shows as 500.
     * It gets the drag listener, the key listener used for remote seeking, and initial focus.
     */
    private void initSeekBar() {
        seekBar = findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setOnKeyListener(keyListener);
                seeker.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        return false;
                    }
                });
            }
            seekBar.setMax(1000);
        }
        seekBar.requestFocus();
        totalTimeText = findViewById(R.id.time);
        currentTimeText = findViewById(R.id.time_current);
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    /**
     * Installs a static status callback on NetBroadcastReceiver bound to this activity, then
     * listens for connectivity changes.
     */
    private void registerNetReceiver() {
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
            @Override
            public Context getContext() {
                return PlayerActivity.this;
            }

            @Override
            public void setNetStatus(int status) {
                networkStatus = status;
                Log.d("HSVOD_Player", "isHasLocalNet:" + getNetworkStatus());
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    // 初始化时加载播放链接
    class UrlLoader implements Runnable {

        private final int index;

        public UrlLoader(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            if (AppConfig.filmDetail != null) {
                playUrl = AppConfig.filmDetail.getUrl();
            } else {
                return;
            }
            Logger.log("HSVOD_Player", "idx:" + index + " url:" + getUrl());
            if (getUrl().contains("vod-links")) {
                long expire = 0;
                // The expiry is compared in seconds: a stored 1000 against a current 1001 gives
                // -1, so the account is checked before fetching.
                String token_expire = Prefs.getString(MyApp.getInstance(), "Token_expire", "0");
                if (!TextUtils.isEmpty(token_expire)) {
                    expire = Long.parseLong(token_expire);
                }
                long now = System.currentTimeMillis() / 1000;
                if ((expire - now) < 0) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            new AccountChecker(PlayerActivity.this, new AccountChecker.AccountListener() {
                                @Override
                                public void onLoginSuccess() {
                                    fetchPlayUrl();
                                }

                                @Override
                                public void onAccountUnavailable() {

                                }

                                @Override
                                public void onError(String error) {
                                    ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                                    scheduleFinish();
                                }

                                @Override
                                public void onException(String error) {
                                    ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                                    scheduleFinish();
                                }
                            });
                        }
                    });
                } else {
                    fetchPlayUrl();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(3, 0);
            }
        }
    }

    /**
     * Appends the stored "Token" string straight onto playUrl, then the AuthParams query, and
     * fetches the real link asynchronously; PlayUrlCallback takes over.
     */
    private void requestToken() {
        String token = Prefs.getString(getApplicationContext(), "Token", null);
        String finalUrl = playUrl + token;
        AuthParams authParams = new AuthParams();
        HttpClient.getInstance().asyncGet(finalUrl + authParams.buildAuthQuery(), new PlayUrlCallback(PlayerActivity.this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handler.sendEmptyMessage(5);
        Log.d("HSVOD_Player", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * lastPosition is the position seen at the previous tick; showNextTip lets the next-part toast
     * appear at most once per activity.
     */
    int lastPosition = 0;
    Boolean showNextTip = true;

    //定时刷新播放进度
    private int updateProgressTimer() {
        if (videoView == null && vlcLayout == null)
            return 0;
        if (seeking)
            return 0;
        int position;
        int duration;
        if (isUseSystemPlayer()) {
            position = videoView.getCurrentPosition();
            duration = videoView.getDuration();
        } else {
            position = (int) this.position;
            duration = (int) this.duration;
        }
        // vlcPlayer exists in both modes, so this checks whichever player is actually running.
        if ((videoView != null && videoView.isPlaying()) || (vlcPlayer != null && vlcPlayer.isPlaying())) {
            if (position > lastPosition) {
                if (progressBar.getVisibility() == View.VISIBLE)
                    handler.sendEmptyMessageDelayed(7, 2000);
                lastPosition = position;
            } else {
                if (progressBar.getVisibility() == View.INVISIBLE)
                    handler.sendEmptyMessageDelayed(6, 1000);
                lastPosition = position;
            }
        }
        if (seekBar != null) {
            if (duration > 0) {
                // Computed in long because 1000 × position overflows int beyond 2147483 ms (about
                // 35.8 minutes).
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        // Example: duration 2700000 and position 2680000 leave 20000 ms, under 30000, so the toast
        // names the link at partIndex + 1.
        if (showNextTip && duration > 0 && (duration - position) < 30000
                && partIndex < partCount - 1) {
            ToastHelper.showToastSafe(getResources().getString(R.string.play_next)
                    + "（" + AppConfig.filmDetail.getDataFilmLinkList().get(partIndex + 1).getName() + "）！");
            showNextTip = false;
        }
        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));
        return position;
    }

    //按键快进快退时同步进度显示
    private int updateProgress(int progress) {
        if (videoView == null && vlcLayout == null) {
            return 0;
        }
        if (seeking) {
            return 0;
        }
        int position = progress;
        int duration;
        if (isUseSystemPlayer()) {
            duration = videoView.getDuration();
        } else {
            duration = (int) this.duration;
        }
        Log.d("time", String.valueOf(duration));
        if (position < 0)
            position = 0;
        if (position > duration)
            position = duration;
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if (showNextTip && duration > 0 && (duration - position) < 30000
                && partIndex < partCount - 1) {
            ToastHelper.showToastSafe(getResources().getString(R.string.play_next)
                    + "（" + AppConfig.filmDetail.getDataFilmLinkList().get(partIndex + 1).getName() + "）！");
            showNextTip = false;
        }
        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));
        return position;
    }

    /**
     * Each prepare seeks to resumeTime when positive and starts playback. The first one also marks
     * the media loaded, hides the spinner after five seconds, shows the controls and schedules
     * their hide.
     */
    private final android.media.MediaPlayer.OnPreparedListener preparedListener = new android.media.MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            Log.d("HSVOD_Player", "onPrepared");
            //播放器视频文件准备完成
            prepared = true;
            if (!isLoaded()) {
                loaded = true;
                getHandler().sendEmptyMessageDelayed(7, 5000);
                buffering = false;
                getHandler().sendEmptyMessage(5);
                getHandler().removeMessages(1);
                getHandler().sendEmptyMessageDelayed(1, 5000);
            }
            if (getResumeTime() > 0) {
                videoView.seekTo(getResumeTime());
            }
            videoView.start3();
            loadedTime = System.currentTimeMillis();
            Log.d("time_load", String.valueOf(loadedTime - startTime));
        }
    };

    /**
     * A system-player error stores the alternate decode type under "DECODESH_1" and returns the
     * current part and position, so the caller can restart with that decoder. Returning true marks
     * the error as handled, so the completion listener is not called for it.
     */
    private final android.media.MediaPlayer.OnErrorListener errorListener = new android.media.MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            Log.d("HSVOD_Player", "Orin play onError");
            if (isUseSystemPlayer()) {
                Prefs.putInt(MyApp.getInstance(), "DECODESH_1", DeviceUtil.getAltDecodeType());
                finishWithRetry();
                ToastHelper.showToastSafe(R.string.play_error);
            } else {
                ToastHelper.showToastSafe(R.string.play_error);
            }
            return true;
        }
    };

    /**
     * Same end-of-part flow as VLC EndReached, except that the saved duration comes from
     * VideoView.
     */
    private final android.media.MediaPlayer.OnCompletionListener completionListener = new android.media.MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(android.media.MediaPlayer player) {
            Log.d("HSVOD_Player", "onCompletion");
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netEthernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo netWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isHasInternet = (netEthernetInfo != null && netEthernetInfo.isConnected()) || (netWifiInfo != null && netWifiInfo.isConnected());
            if (isHasInternet) {
                if (isLoaded()) {
                    if (!getIntent().getBooleanExtra("isadult", false)) {
                        historyDb = CollectionDatabase.getInstance(PlayerActivity.this);
                        historyDb.savePlayRecord(String.valueOf(PlaybackIndex.index), typeId, movieId, partIndex, 0, videoView.getDuration(), AppConfig.filmDetail);
                        historyDb.close();
                    }
                    partIndex = partIndex + 1;
                    Logger.debug("Orin part:" + partIndex + " total_parts_loaded" + partCount);
                    if (partIndex <= partCount - 1) {
                        finishWithResult(partIndex);
                    } else {
                        PlayerActivity.this.finish();
                    }
                } else {
                    PlayerActivity.this.finish();
                }
            } else {
                Log.d("HSVOD_Player", "network not connect");
            }
        }
    };

    /**
     * After loading, buffering start and end (plus two extra numeric codes matched the same way)
     * drive the spinner, bars and progress flag; before loading, info events are ignored.
     */
    private final android.media.MediaPlayer.OnInfoListener infoListener = new android.media.MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(android.media.MediaPlayer mediaPlayer, int i, int i1) {
            Log.d("HSVOD_Player","onInfo:"+i+" mVideoView:"+videoView.getCurrentPosition());
            if (isLoaded()) {
                Log.d("uuu", "pause=" + isPaused());
                boolean loadEnd = i == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END || i == 32774 || i == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
                boolean loadStart = i == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START || i == 32773 || i == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
                if (loadEnd) {
                    progressEnabled = true;
                    buffering = false;
                    getHandler().sendEmptyMessageDelayed(7, 5000);
                    if (!isPaused()) {
                        getHandler().sendEmptyMessageDelayed(1, 5000);
                    }
                } else if (loadStart) {
                    buffering = true;
                    if (!isPaused()) {
                        getHandler().sendEmptyMessageDelayed(6, 0);
                        getHandler().sendEmptyMessageDelayed(5, 0);
                    }
                }
            }
            return true;
        }
    };

    /**
     * Once loaded, ends a seek by re-enabling progress ticks and scheduling the bars to hide.
     */
    private final android.media.MediaPlayer.OnSeekCompleteListener seekCompleteListener = new android.media.MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            if (isLoaded()) {
                progressEnabled = true;
                buffering = false;
                if (!isPaused()) {
                    getHandler().sendEmptyMessageDelayed(1, 5000);
                }
            }
        }
    };

    /**
     * 拖拽进度条事件监听
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            progressEnabled = false;
            if (isUseSystemPlayer()) {
                long duration = videoView.getDuration();
                setSeekPosition((int) (duration * progress / 1000L));
            } else {
                long duration = getDuration();
                setSeekPosition((int) (duration * progress / 1000L));
                setPosition(seekTarget);
                Log.d("TAG", "onProgressChanged");
            }
            if (getTimeText() != null) {
                getTimeText().setText(formatTime(getSeekTarget()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d("TAG", "onProgressChanged");
            seeking = true;
            getHandler().removeMessages(5);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d("TAG", "onStopTrackingTouch");
            getHandler().removeMessages(4);
            getHandler().sendEmptyMessageDelayed(4, 200);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    seeking = false;
                }
            }, 1000);
        }
    };

    // 进度条按键：播放暂停、音量、快进快退
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i("HSVOD_Player", "setOnKeyListener");
            if (!isLoaded()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    exit();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back while playing hides the bars; when not playing the event is not
                    // consumed and goes on to the activity's own back handling.
                    if (videoView.isPlaying() || vlcPlayer.isPlaying()) {
                        getHandler().sendEmptyMessage(1);
                        return true;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        togglePlay();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        Log.i("HSVOD_Player", "layout_bottom.isShown():" + getBottomLayout().isShown());
                        if (getBottomLayout().isShown()) {
                            showVolumeBar(event);
                            getHandler().sendEmptyMessage(2);
                            showVolumeBar(event);
                        }
                        return true;
                    }
                }
                // Example from 60000 ms with three right presses: 71000, then 83000, then 96000,
                // because each press adds 10 s plus one more second per press, up to 70 s a press;
                // releasing seeks to 96000.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    Log.d("HSVOD_Player", "KEYCODE_DPAD_RIGHT");
                    if (isProgressEnabled()) {
                        if (isUseSystemPlayer()) {
                            setSeekPosition(videoView.getCurrentPosition());
                            // In system mode duration is copied from VideoView so the clamp below
                            // works with the same field VLC fills.
                            duration = videoView.getDuration();
                        } else {
                            setSeekPosition((int) position);
                        }
                        seekStep = 0;
                        progressEnabled = false;
                    } else {
                        // A press during a build-up cancels the seek queued by the previous key
                        // release so seeking continues from seekTarget.
                        getHandler().removeMessages(4);
                    }
                    getHandler().removeMessages(1);
                    getHandler().sendEmptyMessageDelayed(6, 0);
                    Logger.debug("mVideoLength -- " + getDuration());
                    if (!isProgressEnabled()) {
                        if (seekTarget > getDuration()) {
                            setSeekPosition((int) getDuration());
                        } else {
                            if (seekStep < 60) {
                                seekStep = seekStep + 1;
                            }
                            setSeekPosition(seekTarget + (seekStep * 1000 + 10000));
                            updateProgress(seekTarget);
                        }
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    if (isProgressEnabled()) {
                        if (isUseSystemPlayer()) {
                            setSeekPosition(videoView.getCurrentPosition());
                        } else {
                            setSeekPosition((int) position);
                        }
                        seekStep = 0;
                        progressEnabled = false;
                    } else {
                        getHandler().removeMessages(4);
                    }
                    getHandler().removeMessages(1);
                    getHandler().sendEmptyMessageDelayed(6, 0);
                    if (!isProgressEnabled()) {
                        // The clamp is checked before the step is subtracted; the preview itself
                        // is clamped to zero by updateProgress.
                        if (seekTarget < 0) {
                            setSeekPosition(0);
                        } else {
                            if (seekStep < 60) {
                                seekStep = seekStep + 1;
                            }
                            setSeekPosition(seekTarget - (seekStep * 1000 + 10000));
                            updateProgress(seekTarget);
                        }
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !isProgressEnabled()
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD
                    || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
                getHandler().removeMessages(4);
                getHandler().sendEmptyMessageDelayed(4, 1000);
                return true;
            }
            return false;
        }
    };

    /**
     * Example: 3725000 ms gives 1:02:05, while 65000 ms gives 01:05. The shared StringBuilder is
     * cleared on each call, so this is meant for the main thread only.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * The first call only shows a toast and arms the exit flag for two seconds. A second call
     * saves progress, unless the "isadult" extra is true, when the position or the earlier
     * resumeTime is positive, then finishes.
     */
    private void exit() {
        if (!exitPending) {
            exitPending = true;
            if (!isFinishing()) {
                ToastHelper.showToastSafe(R.string.quit_again);
                handler.sendEmptyMessageDelayed(8, 2000);
            }
            return;
        }
        int position;
        if (!getIntent().getBooleanExtra("isadult", false)) {
            if (isUseSystemPlayer()) {
                position = videoView.getCurrentPosition();
            } else {
                position = (int) this.position;
            }
            Logger.debug("Orin temp:" + position + " Tid:" + typeId + " part:" + partIndex + " id:" + movieId);
            if (position > 0) {
                resumeTime = position;
            }
            if (resumeTime > 0) {
                historyDb = CollectionDatabase.getInstance(PlayerActivity.this);
                historyDb.savePlayRecord(String.valueOf(PlaybackIndex.index), typeId, movieId, partIndex, resumeTime, isUseSystemPlayer() ? videoView.getDuration() : (int) getDuration(), AppConfig.filmDetail);
                historyDb.close();
            }
        }
        finish();
    }

    /**
     * Stops the active player and returns the next part under "return" with RESULT_OK.
     */
    private void finishWithResult(int part) {
        if (isUseSystemPlayer()) {
            videoView.stopPlayback();
        } else {
            vlcPlayer.stop();
        }
        Intent intent = new Intent();
        intent.putExtra("return", part);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the same part and the current position under "return_time" so the caller can restart
     * from that point.
     */
    private void finishWithRetry() {
        int position = isUseSystemPlayer() ? videoView.getCurrentPosition() : (int) this.position;
        Intent intent = new Intent();
        intent.putExtra("return", partIndex);
        intent.putExtra("return_time", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * paused is set before the icon refresh, so updatePlayIcon shows the new state. Pausing shows
     * the controls and resuming hides them.
     */
    private void togglePlay() {
        if (isUseSystemPlayer()) {
            if (videoView.isPlaying()) {
                paused = true;
                updatePlayIcon();
                handler.sendEmptyMessageDelayed(5, 0);
                videoView.pause();
            } else {
                paused = false;
                updatePlayIcon();
                handler.sendEmptyMessageDelayed(1, 0);
                videoView.start3();
            }
        } else {
            if (vlcPlayer.isPlaying()) {
                paused = true;
                updatePlayIcon();
                handler.sendEmptyMessageDelayed(5, 0);
                vlcPlayer.pause();
            } else {
                paused = false;
                updatePlayIcon();
                handler.sendEmptyMessageDelayed(1, 0);
                vlcPlayer.play();
            }
        }
    }

    /**
     * Expects the intent to carry extras. The series id replaces the film id unless it is -1, and
     * an explicit "title" extra overrides the film name.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        resumeTime = bundle.getInt("time");
        if (AppConfig.filmDetail != null) {
            movieId = AppConfig.filmDetail.getAID();
            int sid = AppConfig.filmDetail.getSid();
            if (sid != -1) {
                movieId = String.valueOf(sid);
            }
            typeId = AppConfig.filmDetail.getTID();
            partIndex = bundle.getInt("part");
            Log.d("HSVOD_Player", "position:" + resumeTime + " part:" + partIndex);
            if (AppConfig.filmDetail.getMovieFlag() == 1) {
                partCount = AppConfig.filmDetail.getMovieFlag();
            } else {
                partCount = AppConfig.filmDetail.getDataFilmLinkList().size();
            }
            extraTitle = bundle.getString("title");
            if (!TextUtils.isEmpty(extraTitle)) {
                title = extraTitle;
            } else {
                title = AppConfig.filmDetail.getName();
            }
        } else {
            ToastHelper.showToastSafe(R.string.play_error);
            finish();
        }
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private ImageView getPlayPauseIcon() {
        return playPauseIcon;
    }

    private Handler getHandler() {
        return handler;
    }

    private MediaPlayer getPlayer() {
        return vlcPlayer;
    }

    private SeekBar getSeekBar() {
        return seekBar;
    }

    private String getUrl() {
        return playUrl;
    }

    private boolean isLoaded() {
        return loaded;
    }

    private boolean isPaused() {
        return paused;
    }

    private VideoView getVideoView() {
        return videoView;
    }

    private int getResumeTime() {
        return resumeTime;
    }

    private void setResumeTime(int resumeTime) {
        this.resumeTime = resumeTime;
    }

    private String getNetSpeed() {
        return netSpeed;
    }

    private void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    private boolean isProgressEnabled() {
        return progressEnabled;
    }

    private boolean isReleased() {
        return released;
    }

    private void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    private boolean isSeeking() {
        return seeking;
    }

    private int getPartIndex() {
        return partIndex;
    }

    private int getNetworkStatus() {
        return networkStatus;
    }

    private boolean isUseSystemPlayer() {
        return useSystemPlayer;
    }

    private boolean isVlcOpening() {
        return vlcOpening;
    }

    private void setVlcOpening(boolean vlcOpening) {
        this.vlcOpening = vlcOpening;
    }

    private TextView getTimeText() {
        return currentTimeText;
    }

    private LibVLC getLibVlc() {
        return libVlc;
    }

    private long getDuration() {
        return duration;
    }

    private void setPosition(long position) {
        this.position = position;
    }

    private int getSeekTarget() {
        return seekTarget;
    }

    private void setSeekPosition(int seekPosition) {
        this.seekTarget = seekPosition;
    }

    private Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    private TextView getSpeedText() {
        return speedText;
    }

    LinearLayout getTopLayout() {
        return topLayout;
    }

    LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Runs requestToken on the TaskExecutor so the HTTP call never starts on the main thread.
     */
    private void fetchPlayUrl() {
        TaskExecutor.getInstance().execute(this::requestToken);
    }

    /**
     * The two-second delay lets the error toast be seen; onDestroy's removeCallbacksAndMessages
     * drops it if the activity is already gone.
     */
    private void scheduleFinish() {
        handler.postDelayed(this::finishActivity, 2000);
    }

    /**
     * On success the received URL is passed through PlaybackIndex.rewriteUrl and opened via
     * message 3; a failure or null body shows the exit toast and finishes two seconds later.
     */
    class PlayUrlCallback extends HttpClient.HttpCallback<DataPlayUrl> {
        final PlayerActivity activity;

        PlayUrlCallback(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Request request, Exception e) {
            ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
            activity.scheduleFinish();
        }

        @Override
        public void onSuccess(DataPlayUrl data) {
            if (data != null) {
                activity.playUrl = PlaybackIndex.rewriteUrl(data.getData().getUrl());
                activity.getHandler().sendEmptyMessageDelayed(3, 0);
            } else {
                ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                activity.scheduleFinish();
            }
        }

    }

    /**
     * Reads the system brightness setting (0 to 255) and falls back to 125 when it is not set.
     */
    private int readBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

}
