/*
 * Plays a live stream URL on a SurfaceView through Android's MediaPlayer, and reloads it when
 * playback stalls or fails. setPlayUrl locks the controls, marks loading and, depending on the
 * app's parse status, starts a background thread that creates or reuses the player and runs
 * prepareSource. prepareSource resets the player under lock, sets the data source and headers,
 * arms a 16-second watchdog (message 0) and calls prepareAsync. onPrepared cancels the watchdog
 * and starts playback. The main-looper handler turns message 0 into a reload of the callback's
 * current URL 8 seconds later. The shared lock keeps the play thread and releasePlayer from using
 * mediaPlayer at the same time.
 */
package app.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.LiveActivity;
import com.albevex.cloudtvpro.tv.view.element.ScreenSurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.gesture.ControlView;
import log.Logger;

/**
 * The callback is used without null checks in the prepared, buffering and reload paths, so
 * setCallback must be called before setPlayUrl.
 */
public class LivePlayer {

    private final Context context;
    private final ScreenSurfaceView surfaceView;
    private final SurfaceHolder holder;
    private MediaPlayer mediaPlayer;
    private ControlView callback;
    private String playUrl;
    public boolean stopped = false;
    /**
     * Volatile because setPlayUrl sets it on the caller's thread while readyRunnable reads it in
     * its loop on the play thread.
     */
    private volatile boolean loading = false;

    /**
     * Guards creation, release and preparation of mediaPlayer between the play thread and
     * releasePlayer.
     */
    Object lock = new Object();
    private final MyApp app;

    private boolean surfaceReady = false;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flag is set before attaching the display so that onPrepared attaches the display
            // itself if the surface appears before preparation finishes.
            surfaceReady = true;
            if (mediaPlayer != null) {
                try {
                    Log.e("TAG", "surfaceCreated: ~~~~~~~~~~~~~");
                    mediaPlayer.setDisplay(LivePlayer.this.holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Losing the surface releases the player outright; playback resumes only through a new
            // setPlayUrl.
            releasePlayer();
            surfaceReady = false;
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mediaplayer) {
            surfaceView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            Logger.debug("RK_Player---", "onPrepared");
            // setDisplay on a surface that does not yet exist is skipped here; surfaceCreated
            // attaches it later instead.
            if (surfaceReady) {
                mediaPlayer.setDisplay(holder);
            }
            callback.setLocked(false);
            handler.removeMessages(0);
            // The player is prepared but not started unless the app's sessionStart is newer than
            // lastUpdateTime.
            if (MyApp.getInstance().sessionStart > MyApp.getInstance().lastUpdateTime) {
                mediaPlayer.start();
            }
        }
    };
    /**
     * Static, so the 120-second wait count is shared by every LivePlayer instance.
     */
    static int waitCount;
    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    if (surfaceView != null) {
                        surfaceView.setBackgroundResource(R.drawable.trans);
                    }
                    if (callback != null) {
                        callback.reload();
                    }
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // On network type 1, a stall schedules message 0 at 16 seconds, which reloads
                    // 8 seconds after that (24 seconds in all) unless BUFFERING_END cancels it
                    // first.
                    callback.setLocked(true);
                    if (app.getNetworkType() == 1) {
                        handler.sendEmptyMessageDelayed(0, 16000);
                    } else {
                        app.setLoading(false);
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    callback.setLocked(false);
                    handler.removeMessages(0);
                    callback.setStatus(false, "");
                    break;

                default:
                    break;
            }
            return true;
        }
    };
    long lastErrorTime = 0;
    public int retryCount = 0;
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
            Logger.debug("RK_Player---", "mMediaPlayer onError:--what--" + what + "--extra--" + extra);
            if (app.getNetworkType() == 1) {
                // Error -110 schedules a reload at once (still 8 seconds via message 0). Other
                // errors are limited to one reload per 10 seconds: errors at 0 s and 4 s schedule
                // one reload, and an error at 11 s schedules another.
                if (what == -110) {
                    handler.sendEmptyMessage(0);
                } else {
                    long time = System.currentTimeMillis();
                    if (time - lastErrorTime > 10 * 1000) {
                        handler.sendEmptyMessageDelayed(0, 2500);
                        lastErrorTime = System.currentTimeMillis();
                    }
                }
            } else {
                // On any other network type, no reload is scheduled and only the app's loading
                // flag is cleared.
                app.setLoading(false);
            }
            return true;
        }
    };

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!stopped) {
                    initMediaPlayer();
                    prepareSource();
                    // setPlayUrl sets loading to true again while this thread is alive, and the
                    // generic catch in prepareSource does the same. Either case makes the loop
                    // prepare again with the current playUrl instead of starting a second thread.
                    while (loading) {
                        Logger.warn("RK_Player---", "r_ready is_doingurl!\n");

                        initMediaPlayer();
                        prepareSource();
                    }

                }
            } catch (Exception e) {
                Logger.warn("RK_Player---", "r_ready error!\n" + e);
                e.printStackTrace();
            }
        }
    };
    private Thread playThread = new Thread(readyRunnable);
    private Handler handler = null;


    public LivePlayer(Context context, ScreenSurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.holder = surfaceView.getHolder();
        this.holder.setFormat(PixelFormat.UNKNOWN);

        this.holder.addCallback(surfaceCallback);
        initHandler();
        app = ((MyApp) context.getApplicationContext());

    }

    private int parseStatus = 0;


    private void startPlayback() {
        if (!playThread.isAlive()) {
            // playState is set to 1 before the loop, so the loop breaks at once unless another
            // thread changes it. Under state 0 it sleeps in 1-second steps and goes on after 120
            // of them. State 2 returns without starting a thread.
            LiveActivity.playState = 1;
            waitCount = 0;
            // Wait on the activity's play state: 0 waits up to 120 seconds, 1 goes on, 2 cancels
            while (true) {
                int state = LiveActivity.playState;
                if (state == 0) {
                    waitCount++;
                    if (waitCount > 120) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (state == 1) {
                    break;
                } else if (state == 2) {
                    return;
                }
            }

            stopped = false;
            // A Thread cannot be restarted, so each playback gets a new one built on the same
            // runnable.
            playThread = new Thread(readyRunnable);
            playThread.start();
        } else {
            Logger.debug("RK_Player---", "Play dev readyPlay.is  Alive");
        }
    }

    private void initHandler() {
        if (handler == null) {
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Logger.debug("RK_Player---", "" + msg.what);
                    switch (msg.what) {
                        case 0:
                            // The reload runs 8 seconds after the message. Removing pending
                            // message-0 entries merges any stall or error triggers queued in the
                            // meantime into this one reload.
                            handler.postDelayed(() -> {
                                handler.removeMessages(0);
                                try {
                                    String uri = callback.getCurrentUrl();
                                    setPlayUrl(uri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }, 8000);
                            break;
                        case 1:
                            callback.setLocked(true);
                            break;
                        case 2:
                            String bgUrl = MyApp.getInstance().nextRotatedUrl();
                            if (!TextUtils.isEmpty(bgUrl)) {
                                // The rotated URL is read as a file path and drawn as the surface
                                // background until rendering starts.
                                surfaceView.setBackground(Drawable.createFromPath(bgUrl));
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }

    }


    private void initMediaPlayer() {
        if (mediaPlayer != null) {
            Logger.debug("RK_Player---", "mMediaPlayer !=null");
            try {
                // An existing player is reused. This clears every pending handler message and
                // posted reload, so an old watchdog cannot fire during the new preparation.
                clearPending();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Logger.debug("RK_Player---", "mMediaPlayer =null");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnErrorListener(errorListener);
                // Listeners are attached only when the player is created; reset() on a reused
                // player keeps them.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releasePlayer() {
        // The flag is set first so that a prepareSource waiting on the lock releases the player
        // instead of preparing it.
        stopped = true;
        try {
            synchronized (lock) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        // stop() throws in states such as idle or preparing; catching it lets
                        // release() still run.
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ending loading stops the readyRunnable loop after its current pass.
        loading = false;
        app.setLoading(false);
    }

    /**
     * Returns true only when a player exists and reports not playing. With no player, or if
     * isPlaying throws, it returns false.
     */
    public boolean isNotPlaying() {
        if (mediaPlayer != null) {
            try {
                return !mediaPlayer.isPlaying();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void destroy() {
        releasePlayer();
        if (handler != null) {
            // After destroy the handler is null, so setPlayUrl and prepareSource must not be
            // called again on this instance.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    public void clearPending() {
        if (mediaPlayer != null) {
            mediaPlayer.isPlaying();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        retryCount = 0;
    }


    public void setCallback(ControlView callback) {
        this.callback = callback;
    }

    public void setPlayUrl(String url) {

        Logger.debug("RK_Player---", "setPlayURL url---:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        app.setLoading(true);
        // Message 1 locks the controls on the main thread until onPrepared or BUFFERING_END
        // unlocks them.
        handler.sendEmptyMessage(1);

        loading = true;
        parseStatus = app.getParseStatus();
        Logger.debug("RK_Player---", "setPlayURL parseletv_stat:" + parseStatus);
        switch (parseStatus) {
            case 0:
                playUrl = url;
                startPlayback();
                break;
            case 1:
                // Parse status 1 clears the URL and starts nothing, while loading stays true until
                // a release.
                playUrl = null;
                break;
            case 2:
            default:
                playUrl = url;
                startPlayback();
                break;
        }

    }


    public void prepareSource() {
        synchronized (lock) {
            // If the player was released while stopped, this returns without preparing and ends
            // the runnable loop.
            if (stopped && mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mediaPlayer == null) {
                loading = false;
                return;
            }

            mediaPlayer.reset();
            // This watchdog is cancelled in onPrepared. If preparation hangs, message 0 reloads
            // the URL after 16 + 8 seconds.
            handler.sendEmptyMessageDelayed(0, 16000);

            try {
                // Cleared before the work so that only a new setPlayUrl, or the generic catch
                // below, makes readyRunnable loop again.
                loading = false;
                Map<String, String> headers = new HashMap<String, String>();
                if (!headers.containsKey("User-Agent")) {
                    headers.put("User-Agent", "demoiptv");
                }
                Logger.info("RK_Player---", "dev url=" + playUrl);
                mediaPlayer.setDisplay(holder);
                if (playUrl.contains("&_rf=")) {
                    // For "A&_rf=B", A becomes the stream URI and B the Referer header, sent along
                    // with the User-Agent.
                    String[] strs = playUrl.split("&_rf=");
                    headers.put("Referer", strs[1]);
                    mediaPlayer.setDataSource(context, Uri.parse(strs[0]), headers);
                } else if (playUrl.contains("v3ttumJWVd")) {
                    String oaid = MyApp.getInstance().getOrCreateUserId();
                    // Both placeholder tokens are replaced by the app's user id. This branch sets
                    // the data source without the header map.
                    String resolvedUrl = playUrl.replace("v3ttumJWVd", oaid).replace("APK", oaid);
                    Logger.print("br2MacUrl---" + resolvedUrl);
                    mediaPlayer.setDataSource(context, Uri.parse(resolvedUrl));
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(playUrl), headers);
                }
                handler.sendEmptyMessage(2);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                loading = true;
            }
            try {
                // prepareAsync runs whether or not setDataSource succeeded. An exception it throws
                // goes to readyRunnable's catch.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
        }


    }

}
