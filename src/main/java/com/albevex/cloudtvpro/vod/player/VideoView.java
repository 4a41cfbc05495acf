/*
 * A SurfaceView that owns one Android MediaPlayer, opens a stream on a background thread, and
 * sizes itself by a zoom mode. setVideoURI and setVideoPath go through openVideoAsync, which
 * stores the uri and headers and then calls openVideo. openVideo runs only once both a uri and a
 * surface holder exist, so surfaceCreated calls it as well, and whichever arrives second does the
 * real open. currentState follows the player, while targetState records what the caller asked for.
 * The prepared and surface-changed callbacks compare the two to start playback late and to apply a
 * seek that was asked for before the player was ready.
 */
package com.albevex.cloudtvpro.vod.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

public class VideoView extends SurfaceView {

    /**
     * Taken from the player; zero means the size is not known yet, or the stream has no picture.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set by surfaceChanged; playback is started there or in onPrepared only when these equal the
     * video size.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Reads the size from the player rather than from the arguments. Zero sizes leave the buffer
     * size alone, and no layout is requested here, so onMeasure sees the new size on the next
     * layout pass.
     */
    MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    private final String TAG = "com.player.VideoView";
    // internal playback states
    private static final int STATE_ERROR = -1;
    /**
     * The completion callback assigns the literal 5 for a finished stream, and release assigns the
     * literal 0 for idle, so these constants and those literals must stay in step.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    // currentState is a VideoView object's current state.
    // targetState is the state that a method caller intends to reach.
    // For instance, regardless the VideoView object's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    private int currentState = STATE_IDLE;
    /**
     * Set by start3, pause, errors, completion and release; onPrepared and surfaceChanged start
     * playback only when this is STATE_PLAYING.
     */
    private int targetState = STATE_IDLE;
    // All the stuff we need for playing and showing a video
    private SurfaceHolder surfaceHolder = null;
    private Uri uri;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer = null;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    /**
     * Reset to 0 on each open and updated by internalBufferingListener.
     */
    private int bufferPercentage;
    private int seekWhenPrepared;  // recording the seek position while preparing
    /**
     * Cached by getDuration; -1 means it must be read from the player again.
     */
    private int duration;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    /**
     * Read by onMeasure; openVideo reloads it from Prefs on every open.
     */
    private int zoomMode = 0;
    /**
     * Index into audioList, not a raw track index.
     */
    private int audioMode = 0;
    private int changeVideoWidth = 0, changeVideoHeight = 0;
    private ArrayList<DataAudio> audioList;
    private ArrayList<DataSubtitle> subtitleList;
    private Context context;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Message 1,
     * sent after each open from the worker thread, runs requestLayout and invalidate on that
     * thread instead of the worker.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestLayout();
                invalidate();
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVideoView();
    }

    /**
     * Measures against the real device size of BaseActivity.getInstance2(), with
     * MyApp.sessionCount added to the width, rather than against the parent's specs. Before the
     * video size is known it takes the full screen. Mode 0 fills the screen, mode 1 uses the
     * native video size, and mode 2 uses three quarters of the width at full height. Any other
     * mode fits the width and keeps the aspect ratio: with a 1920 width and a 1280x720 video, the
     * height is 1920/1280*720 = 1080. In mode 2 the integer division comes first, so 1920/4*3 =
     * 1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getDefaultSize(videoWidth, widthMeasureSpec);
        getDefaultSize(videoHeight, heightMeasureSpec);

        int width = DeviceUtil.getRealWidth(BaseActivity.getInstance2()) + MyApp.sessionCount;
        int height = DeviceUtil.getRealHeight(BaseActivity.getInstance2());

        if (videoWidth > 0 && videoHeight > 0) {
            switch (zoomMode) {
                case 0:
                    changeVideoWidth = width;
                    changeVideoHeight = height;
                    break;
                case 1:
                    changeVideoWidth = videoWidth;
                    changeVideoHeight = videoHeight;
                    break;
                case 2:
                    changeVideoWidth = width / 4 * 3;
                    changeVideoHeight = height;
                    break;
                default:
                    changeVideoWidth = width;
                    changeVideoHeight = (int) ((double) width / videoWidth * videoHeight);
                    break;
            }
            setMeasuredDimension(changeVideoWidth, changeVideoHeight);
        } else {
            setMeasuredDimension(width, height);
        }

        Log.i("@@@@", "onMeasure width:" + width + " height:" + height + " mVideoWidth:" + videoWidth + " mVideoHeight:" + videoHeight  + " mChangeVideoWidth:" + changeVideoWidth + " mChangeVideoHeight:" + changeVideoHeight);
    }

    /**
     * Registers surfaceCallback, which drives opening and releasing the player, and takes focus.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * True only while a player exists and the state is prepared, playing, paused or completed (2
     * to 5); this guards every direct player call below.
     */
    private boolean isInPlaybackState() {
        if (mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1 && currentState != 6) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any state except error, idle and preparing, as long as a player exists.
     */
    private boolean isInPlaybackStateForDuration() {
        Log.v("com.player.VideoView", "isInPlaybackStateForGetDuration");
        if (mediaPlayer == null || currentState == -1 || currentState == 0 || currentState == 1) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized because it is called both from the worker thread of openVideoAsync and from
     * surfaceCreated. It asks music players to pause, drops any old player, then builds a new one
     * with all listeners attached. After prepareAsync returns, the state is PREPARING, and the
     * rest of setup happens in internalPreparedListener. A failure in setDataSource is routed
     * through internalErrorListener as MEDIA_ERROR_UNKNOWN.
     */
    private synchronized void openVideo() {
        if (uri != null && surfaceHolder != null) {
            // ask other music players to pause
            Intent playerIntent = new Intent("com.android.music.musicservicecommand");
            playerIntent.putExtra("command", "pause");
            context.sendBroadcast(playerIntent);
            // false keeps targetState, so a start requested before a reopen still takes effect
            // when the new player is prepared.
            release(false);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
                // Forces getDuration to query the new player.
                duration = -1;
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);
                bufferPercentage = 0;

                // A header map passed in by the caller gains the User-Agent entry itself, since
                // the same map is used.
                if (headers == null) {
                    headers = new HashMap<>();
                }

                if (!headers.containsKey("User-Agent")) {
                    headers.put("User-Agent", "demoplayer");
                }

                mediaPlayer.setDataSource(context, uri, headers);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
                currentState = STATE_PREPARING;

                // Writes 0 under AppConfig.encryptionKey, the key that setAudioMode stores the
                // chosen audio index under, so each open resets it. The zoom mode falls back to
                // AppConfig.zoomMode when nothing is stored.
                Prefs.putInt(MyApp.getInstance(), AppConfig.encryptionKey, 0);
                zoomMode = Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode);

            } catch (IOException e) {
                Logger.log(TAG, "Unable to open content: " + uri + "=" + e);
                // Both states are set before the listener runs, so callbacks see STATE_ERROR; the
                // return skips setVolume.
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            } catch (IllegalArgumentException e) {
                Logger.log(TAG, "Unable to open content: " + uri + "=" + e);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Marks the player prepared and notifies the client before the size and pending seek are
     * handled. Playback starts when the caller wants it and either the surface already matches the
     * video size or the stream has no picture. If the size does not match yet, surfaceChanged
     * starts playback once setFixedSize has resized the surface. It then lists the audio tracks
     * and a placeholder subtitle entry.
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (preparedListener != null)
                preparedListener.onPrepared(mediaPlayer);

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Copied because seekTo clears seekWhenPrepared once it issues the seek.
            int seekToPosition = seekWhenPrepared;  // seekWhenPrepared may be changed after seekTo() call
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                Log.i(TAG, "video size: " + videoWidth + "/" + videoHeight);
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (targetState == STATE_PLAYING) {
                        start3();
                    } else if (!isPlaying() && seekToPosition == 0) {
                        getCurrentPosition();
                    }
                }
            } else {
                if (targetState == STATE_PLAYING) {
                    start3();
                }
            }

            MediaPlayer.TrackInfo trackInfo[] = mediaPlayer.getTrackInfo();
            Log.d("getTrackInfo", "" + trackInfo.length);

            // Each audio track is named by its order among audio tracks plus its language, and
            // keeps its index in the full track array. For tracks [video, audio eng, audio fra]
            // this gives "0-eng" with index 1 and "1-fra" with index 2.
            audioList = new ArrayList<>();
            if (trackInfo.length > 0) {
                int indexTrackAudio = 0;
                for (int j = 0; j < trackInfo.length; j++) {
                    MediaPlayer.TrackInfo info = trackInfo[j];
                    // Caught per track, so one unreadable track does not stop the rest from being
                    // listed.
                    try {
                        Log.w("getTrackInfo", "TrackInfo: " + info.getTrackType() + " " + info.getLanguage() + " audio:" + j);
                        if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            DataAudio dataAudio = new DataAudio(indexTrackAudio + "-" + info.getLanguage(), j);
                            audioList.add(dataAudio);

                            indexTrackAudio++;
                        } else {
                            info.getTrackType();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Always a single placeholder entry with index 0; no subtitle tracks are read.
            subtitleList = new ArrayList<>();
            DataSubtitle dataSubtitle = new DataSubtitle("undefine", 0);
            subtitleList.add(dataSubtitle);

        }
    };

    /**
     * Sets both states to 5 (completed), so a later surfaceChanged does not restart playback,
     * while isInPlaybackState still allows seeks and position reads.
     */
    private final MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = 5;
            targetState = 5;
            if (completionListener != null)
                completionListener.onCompletion(mediaPlayer);
        }
    };

    /**
     * Sets both states to error, then gives the client listener the first say; returning true from
     * it skips the dialog. Otherwise a dialog is shown only while the view is attached to a
     * window, and its button reports completion. It always returns true, so MediaPlayer does not
     * call the completion listener on its own after an error.
     */
    private final MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(TAG, "Error: " + framework_err + "," + impl_err);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            /* If an error handler has been supplied, use it and finish. */
            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            /* Otherwise, pop up an error dialog so the user knows that
             * something bad has happened. Only try and pop up the dialog
             * if we're attached to a window. When we're going away and no
             * longer have a window, don't bother showing the user an error.
             */
            if (getWindowToken() != null) {
                context.getResources();
                int messageId = framework_err == 200
                        ? R.string.app_name
                        : R.string.app_name;

                // A failed open in openVideoAsync() gets here on its worker thread, which has no
                // looper, so the dialog is built and shown on the handler's thread.
                handler.post(() ->
                new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.app_name,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        /* If we get here, there is no onError listener, so
                                         * at least inform them that the video is over.
                                         */
                                        if (completionListener != null)
                                            completionListener.onCompletion(mediaPlayer);
                                    }
                                })
                        .setCancelable(false)
                        .show());
            }
            return true;
        }
    };

    /**
     * Percent of the stream buffered, as reported by the player.
     */
    private final MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * No-op without a player. Only surfaceDestroyed passes true, so a reopen from openVideo keeps
     * the caller's requested target.
     */
    private synchronized void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (cleartargetstate)
                targetState = 0;
        }
    }

    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * targetState is set even when the player is not ready, so onPrepared and surfaceChanged will
     * not start playback later.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Seeks now when playable and clears the pending value; otherwise keeps msec for onPrepared or
     * surfaceChanged to apply.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Starts a new thread for each call. If the surface does not exist yet, openVideo returns at
     * once, and surfaceCreated later opens with the uri and headers stored here. Clearing
     * seekWhenPrepared discards any seek requested before this call.
     */
    public void openVideoAsync(final Uri uri, final Map<String, String> headers) {
        new Thread() {
            @Override
            public void run() {
                VideoView.this.uri = uri;
                VideoView.this.headers = headers;
                seekWhenPrepared = 0;
                openVideo();
                // A zero delay just queues message 1 on the handler's thread, where it requests
                // layout for the new video.
                handler.sendEmptyMessageDelayed(1, 0);
                super.run();
            }
        }.start();
    }

    /**
     * Mirrors pause: the request is remembered in targetState and carried out by onPrepared or
     * surfaceChanged if the player is not ready.
     */
    public void start3() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * stop throws IllegalStateException in some player states; catching it lets release and the
     * state reset still run.
     */
    public synchronized void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Caches only a positive duration, so 0 or -1 from the player is queried again on the next
     * call; it returns -1 when not playable.
     */
    public int getDuration() {
        if (isInPlaybackStateForDuration()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    /**
     * Null until the first onPrepared.
     */
    public ArrayList<DataAudio> getmDataAudioList() {
        return audioList;
    }

    public ArrayList<DataSubtitle> getmDataSubtitleList() {
        return subtitleList;
    }

    /**
     * Selects the track by its full-track index stored in audioList. A missing player, a null list
     * or an out-of-range index is caught and printed, but audioMode has already been updated. The
     * index is saved to Prefs only after selectTrack succeeds.
     */
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
        try {
            mediaPlayer.selectTrack(audioList.get(audioMode).getAudio());
            Prefs.putInt(MyApp.getInstance(), AppConfig.encryptionKey, this.audioMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener2) {
        preparedListener = onPreparedListener2;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        seekCompleteListener = onSeekCompleteListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Null headers make openVideo create a map holding only the User-Agent.
     */
    public void setVideoURI(Uri uri) {
        openVideoAsync(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        openVideoAsync(uri, headers);
    }


    /**
     * Relayout happens at once only when the video size is known; otherwise the next onMeasure
     * uses the mode. openVideo overwrites the mode from Prefs on each open, so a value set here
     * lasts until the next open unless it is also stored there.
     */
    public void setZoomMode(int zoomMode) {
        Log.d(TAG, "setZoomMode:" + videoWidth + " " + videoHeight);

        this.zoomMode = zoomMode;

        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Rebinds the display to the current holder. If the caller wants playback and the surface
        // now matches the video size (as after setFixedSize in onPrepared), it applies any pending
        // seek and then starts.
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            Log.d(TAG, "surface change: w=" + w + ",h=" + h + ",mMediaPlayer" + mediaPlayer + ",mSurfaceHolder" + surfaceHolder);

            if (mediaPlayer != null && surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start3();
            }
        }

        // Opens the video if a uri has already been set; otherwise openVideoAsync does it later.
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            openVideo();

        }

        // Clears the target too, so when the surface is recreated the video reopens but does not
        // start until start3 is called.
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            release(true);
        }
    };

}
