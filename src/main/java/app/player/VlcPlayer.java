/*
 * Drives LibVLC playback of a stream URL inside a VLCVideoLayout and retries it after stalls or
 * errors. setPlayUrl stores the URL and waits in startPlayback until LiveActivity.playState allows
 * playback. It then starts a thread running readyRunnable, which configures the player and calls
 * playCurrentUrl. URLs ending in m3u8 are resolved off-thread by ParserHelper and handed back to
 * the main-looper handler for playParsedMedia. Stall and error paths post message 0, which after a
 * further eight seconds calls setPlayUrl again with the listener's current URL, so recovery reuses
 * the normal entry point.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import app.common.AppConfig;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.activity.LiveActivity;
import com.albevex.cloudtvpro.tv.view.element.ScreenSurfaceView;

import concurrent.TaskExecutor;

import app.ParserHelper;
import app.gesture.ControlView;
import log.Logger;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.media.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class VlcPlayer {
  /**
   * Destroying the surface releases the whole player. Because only the constructor calls initVlc,
   * the instance cannot play again after that.
   */
  private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
    @Override public void surfaceCreated(final SurfaceHolder holder) {
      surfaceReady = true;
    }
    @Override public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
    }
    @Override public void surfaceDestroyed(final SurfaceHolder holder) {
      release();
      surfaceReady = false;
    }
  };

  /**
   * Info codes are compared against android.media.MediaPlayer constants.
   */
  private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(final MediaPlayer paramMediaPlayer, final int paramInt1, final int paramInt2) {
      Logger.info("Decode_vlc---", "mMediaPlayer onInfo:" + paramInt1);
      switch (paramInt1) {
        case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START: {
          listener.setLocked(true);
          // On network type 1, a retry is requested 5 s later unless a buffering end removes the
          // message first. Other network types only mark the app as not playing.
          if (app.getNetworkType() == 1) {
            handler.sendEmptyMessageDelayed(0, 5000);
          } else {
            app.setPlaying(false);
          }
          break;
        }
        case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END: {
          listener.setLocked(false);
          handler.removeMessages(0);
          listener.setStatus(false, "");
          break;
        }
        // The first rendered frame clears the surface placeholder background and asks the listener
        // to reload.
        case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
          if (surfaceView != null) {
            surfaceView.setBackground(null);
          }
          if (listener != null) {
            listener.reload();
          }
          break;
        }
      }
      return true;
    }
  };

  /**
   * last_time throttles error-driven retries to one per 10 s and is shared by errorListener and
   * onVlcEvent. errorCount is only reset in reset().
   */
  public int errorCount = 0;
  long last_time = 0;

  private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
      Logger.debug("" + errorCount);
      Logger.debug("mMediaPlayer onError:--" + what + "---" + extra);
      if (app.getNetworkType() == 1) {
        // Code -110 requests a retry at once, although the handler still waits 8 s before
        // replaying. Other errors are throttled: an error at t=0 posts message 0 at 2.5 s, which
        // replays at 10.5 s, and further errors before t=10 s schedule nothing.
        if (what == -110) {
          handler.sendEmptyMessage(0);
        } else if (System.currentTimeMillis() - last_time > 10000) {
          handler.sendEmptyMessageDelayed(0, 2500);
          last_time = System.currentTimeMillis();
        }
      } else {
        app.setPlaying(false);
      }
      return true;
    }
  };

  /**
   * Nothing starts while a previous play thread is still alive.
   */
  private void startPlayback() {
    Log.d("Decode_vlc---", "Play xyz" + mediaPlayer);
    if (!playThread.isAlive()) {
      LiveActivity.playState = 1;
      retryCount=0;
      // Waits on LiveActivity.playState. A value of 0 sleeps 1 s per pass and stops waiting after
      // 120 passes, about two minutes, then still starts playback. A value of 1 starts at once,
      // and 2 returns without playing.
      waiting:
      while (true) {
        switch (LiveActivity.playState) {
          case 0:
            retryCount++;
            if (retryCount > 2 * 60) break waiting; // retry 2 min
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            break;
          case 1: break waiting; //ok
          case 2: return;
          default: break;
        }
      }
      // released is cleared so readyRunnable does its setup. A Thread cannot be restarted, so a
      // new one is created each time.
      released = false;
      playThread = new Thread(readyRunnable);
      playThread.start();
      mediaPlayer.play();
    } else {
      Logger.info("Decode_vlc---", "Play xyz readyPlay.is  Alive");
    }
  }

  public boolean released = false;
  private org.videolan.libvlc.MediaPlayer mediaPlayer;
  private ScreenSurfaceView surfaceView;
  private final Context context;
  private final VLCVideoLayout videoLayout;
  private final MyApp app;
  private ControlView listener;
  private LibVLC libVlc = null;
  /**
   * doingUrl is volatile because it is written on the caller's thread and read by the play
   * thread's loop.
   */
  private volatile boolean doingUrl = false;
  private boolean surfaceReady = false;
  private String url;

  public VlcPlayer(final Context context,final VLCVideoLayout videoLayout) {
    this.context = context;
    this.videoLayout = videoLayout;
    this.app = (MyApp) context.getApplicationContext();
    initVlc();
    initHandler();
  }

  private final Runnable readyRunnable = new Runnable() {
    @Override
    public void run() {
      try {
        if (!released) {
          setupPlayer();
          playCurrentUrl();
          // setPlayUrl sets doingUrl, and playCurrentUrl clears it at its start or sets it again
          // on an unexpected exception. As long as it stays true, the player is set up again and
          // playCurrentUrl runs again.
          while (doingUrl) {
            Logger.verbose("r_ready is_doingurl!--" + url);
            setupPlayer();
            playCurrentUrl();
          }
        }
      } catch (final Exception e) {
        Logger.error("Decode_vlc---", "r_ready error!\n" + e);
        e.printStackTrace();
      }
    }
  };

  /**
   * This first thread is never started. It only makes isAlive false on the first startPlayback
   * call.
   */
  private Thread playThread = new Thread(readyRunnable);

  private Handler handler = null;

  private void initHandler() {
    if (handler == null) {
      // The handler is bound to the main looper, so messages and the posted playParsedMedia run on
      // the UI thread. Message 0 requests a retry; message 1 locks the controls.
      handler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          Logger.debug("Decode_vlc---" + msg.what);
          switch (msg.what) {
            case 0:
              // The 8 s replay is a separate runnable, so removeMessages(0) elsewhere cancels
              // pending requests but not a replay already waiting here. cancelMessages clears
              // both.
              handler.postDelayed(() -> delayedPlay(), 8000);
              break;
            case 1:
              listener.setLocked(true);
              break;
            default:
              break;
          }
        }

        private void delayedPlay() {
          handler.removeMessages(0);
          try {
            // Replays whatever URL the listener reports at that moment, through setPlayUrl.
            setPlayUrl(VlcPlayer.this.listener.getCurrentUrl());
          } catch (final Exception e) {
            e.printStackTrace();
          }
        }
      };
    }
  }

  private void setupPlayer() {
    // The aspect ratio is passed as the string "16:9".
    mediaPlayer.setAspectRatio("16:9");
    // The event listener is installed on each setup and routes events to onVlcEvent.
    mediaPlayer.setEventListener((e) -> this.onVlcEvent(e));
  }

  private int parseStat = 0;

  /**
   * These options stay fixed for the life of the LibVLC instance. Network and live caching of 3000
   * ms are overridden per media in playParsedMedia. The zoom mode comes from Prefs and can only be
   * applied once mediaPlayer exists.
   */
  private void initVlc() {
    // Create a new media player
    ArrayList<String> options = new ArrayList<>();
    options.add("--avcodec-threads=4");
    options.add("--drop-late-frames");
    options.add("--skip-frames");
    options.add("--auto-preparse");
    options.add("--rtsp-tcp");
    options.add("--aout=opensles");
    options.add("--audio-time-stretch");
    options.add("--file-caching=100");
    options.add("--http-caching=" + 3000);
    options.add("--realrtsp-caching=" + 3000);
    options.add("--live-caching=" + 3000);
    options.add("--snapshot-sequential");
    options.add("--network-caching=" + 3000);
    options.add("--deinterlace=1");
    options.add("--deinterlace-mode=blend");
    options.add("--grayscale");
    options.add("--sout-keep");
    options.add("--sout-all");
    options.add("--quiet-synchro");
    options.add("--codec=mediacodec,iomx,all");
    options.add("--vout=android_display");
    options.add("--http-reconnect");
    libVlc = new LibVLC(context, options);
    mediaPlayer = new org.videolan.libvlc.MediaPlayer(libVlc);
    mediaPlayer.attachViews(videoLayout, null, true, false);
    setZoomMode(Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode));
  }

  /**
   * Handles VLC's own events in the same way as infoListener and errorListener. Each Buffering
   * event below 100% on network type 1 queues another message 0. For example, events at 40% and
   * 80% queue two messages, and reaching 100% within 5 s removes both.
   */
  private void onVlcEvent(org.videolan.libvlc.MediaPlayer.Event event) {
    switch (event.type) {
      case org.videolan.libvlc.MediaPlayer.Event.Playing:
        Logger.debug("vlc startPlay()===isPlaying:");
        break;
      case org.videolan.libvlc.MediaPlayer.Event.Buffering:

        Log.d("~~~~~~~", "vlc startPlay()===event:" + event + " buffing====: "+event.getBuffering());
        if (event.getBuffering()>= 100.0f) {
          listener.setLocked(false);
          handler.removeMessages(0);
          listener.setStatus(false, "");
        } else if (event.getBuffering() < 100.0f) {
          listener.setLocked(true);
          if (app.getNetworkType() == 1) {
            handler.sendEmptyMessageDelayed(0, 5000);
          } else {
            app.setPlaying(false);
          }
        }
        break;
      // Errors are throttled as in errorListener, but with no immediate path for a specific code.
      case org.videolan.libvlc.MediaPlayer.Event.EncounteredError:
        Log.d("~~~~~~~", "vlc startPlay()===event:" + event);
        if (app.getNetworkType() == 1) {
          if (System.currentTimeMillis() - last_time > 10000) {
            handler.sendEmptyMessageDelayed(0, 2500);
            last_time = System.currentTimeMillis();
          }
        } else {
          app.setPlaying(false);
        }
        break;

      case org.videolan.libvlc.MediaPlayer.Event.Stopped:
        Log.d("~~~~~~~", "vlc startPlay()===isPlayError:   stop");
        break;
    }
  }

  /**
   * Runs on the main thread. An empty parsed URL falls back to the original url forced through the
   * HLS demuxer; otherwise the parsed URL plays. Either way, the user agent and referrer are added
   * when they are non-null.
   */
  private void playParsedMedia(final ParserHelper.ParseResult result) {
    Media media;
    if (TextUtils.isEmpty(result.url)) {
      Logger.verbose(" ~~~~~~~ "+url + " ~~~~~~~ " + Uri.parse(url) + " ~~~~!!! "+result.userAgent + " ~~~~~~~!!!!!!! " +result.referrer + " ~~~~~~~~~~ " + url );
      // no parsed url: play the original one as HLS
      media = new Media(libVlc, Uri.parse(url));
      media.addOption(":demux=hls");
      media.addOption(":no-sout");
      media.addOption(":no-record");
      if (result.userAgent != null) {
        media.addOption(":http-user-agent=" + result.userAgent);
      }
      if (result.referrer != null) {
        media.addOption(":http-referrer=" + result.referrer);
      }
    } else {
      media = new Media(libVlc, Uri.parse(result.url));
      if (result.userAgent != null) {
        media.addOption(":http-user-agent=" + result.userAgent);
      }
      if (result.referrer != null) {
        media.addOption(":http-referrer=" + result.referrer);
      }
    }

    // The per-media caching of 1000 ms overrides the 3000 ms default set on the LibVLC instance.
    media.addOption(":network-caching=1000");

    mediaPlayer.setMedia(media);
    if (mediaPlayer.getMedia() != null) {
      // Hardware decoding is disabled only when Build.BRAND is exactly "MediaTek". Every other
      // brand gets it enabled and forced.
      if ("MediaTek".equals(Build.BRAND)) {
        mediaPlayer.getMedia().setHWDecoderEnabled(false, false);
      } else {
        mediaPlayer.getMedia().setHWDecoderEnabled(true, true);
      }
    }

    media.release();
    mediaPlayer.play();
  }

  /**
   * Runs on a TaskExecutor thread. A parse failure is only logged, so nothing plays, and the 5 s
   * message from playCurrentUrl remains the retry path.
   */
  private void parseAndPlay() {
    try {
      final ParserHelper.ParseResult result = ParserHelper.parse(url);
      handler.post(() -> playParsedMedia(result));
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  private void parseInBackground() {
    TaskExecutor.getInstance().execute(() -> parseAndPlay());
  }

  /**
   * A null or empty url is ignored. Otherwise the controls are locked through message 1 and
   * doingUrl is set. parseStat 1 clears url without starting; any other value stores the url and
   * starts playback.
   */
  public void setPlayUrl(final String url) {
    Log.d("Decode_vlc---", "setPlayURL url---:" + url);
    if (TextUtils.isEmpty(url)) return;
    app.setPlaying(true);
    handler.sendEmptyMessage(1);
    doingUrl = true;
    parseStat = app.getParseStat();
    Log.d("Decode_vlc---", "setPlayURL parseletv_stat:" + parseStat);
    switch (parseStat) {
      case 1:
        this.url = null;
        break;
      case 0:
      case 2:
      default:
        this.url = url;
        startPlayback();
        break;
    }
  }

  /**
   * Mode 1 gives original size, 2 gives 4:3, 3 gives 16:9, and any other value fills the surface.
   */
  public void setZoomMode(final int zoomMode) {
    Log.e("TAG", "setVLCZoomMode: " + zoomMode);
    switch (zoomMode) {
      case 1:
        mediaPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_ORIGINAL);
        break;
      case 2:
        mediaPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_4_3);
        break;
      case 3:
        mediaPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_16_9);
        break;
      default:
        mediaPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_FILL);
        break;
    }
  }

  /**
   * retryCount is static, so all instances share the wait counter.
   */
  static int retryCount;
  public void playCurrentUrl() {
    // The retry is scheduled on every call and is removed only by full buffering, reset or
    // cancelMessages. Clearing doingUrl first lets readyRunnable's loop end.
    handler.sendEmptyMessageDelayed(0, 5000);
    try {
      doingUrl = false;
      Log.i("Decode_vlc---", "xyz url=" + url);
      // m3u8 URLs return before play(); playParsedMedia calls it later, on the main thread.
      if (url.endsWith("m3u8")) {
        // play m3u8
        parseInBackground();
        return;
      } else {
        Media media = new Media(libVlc, Uri.parse(url));
        mediaPlayer.setMedia(media);

        if (mediaPlayer.getMedia() != null) {
          if ("MediaTek".equals(Build.BRAND)) {
            mediaPlayer.getMedia().setHWDecoderEnabled(false, false);
          } else {
            mediaPlayer.getMedia().setHWDecoderEnabled(true, true);
          }
        }
        media.release();
      }
    } catch (final IllegalArgumentException | SecurityException | IllegalStateException e) {
      e.printStackTrace();
    } catch (final Exception e) {
      doingUrl = true;
    }
    Logger.print("Vlc开始播放 --- " + url);
    mediaPlayer.play();
  }

  /**
   * Releases LibVLC and then the player, and nulls both so the null checks elsewhere see the
   * teardown. Clearing doingUrl stops readyRunnable's loop. Pending handler messages survive;
   * destroy clears them.
   */
  public void release() {
    released = true;
    try {
      if (mediaPlayer != null) {
        mediaPlayer.pause();
      }
      if (libVlc != null) {
        libVlc.release();
        libVlc = null;
      }
      if (mediaPlayer != null) {
        mediaPlayer.pause();
        mediaPlayer.detachViews();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    doingUrl = false;
    app.setPlaying(false);
  }

  public void cancelMessages() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Returns false, not true, once the player has been released.
   */
  public boolean isNotPlaying() { return mediaPlayer != null && !mediaPlayer.isPlaying(); }

  /**
   * The handler is nulled, so methods that use it must not be called after destroy.
   */
  public  void destroy() {
    release();
    if (handler != null) {
      cancelMessages();
      handler = null;
    }
  }

  /**
   * Cancels every pending retry message and replay runnable, and resets the error count.
   */
  public void reset() {
    if (mediaPlayer != null) {
      mediaPlayer.isPlaying();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    errorCount = 0;
  }

  /**
   * The listener must be set before buffering events arrive, since those branches use it without a
   * null check.
   */
  public void setListener(ControlView playerListener) {
    this.listener = playerListener;
  }
}
