package com.albevex.cloudtvpro.tv.view;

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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albevex.cloudtvpro.R;

import java.io.IOException;
import java.util.Map;

import log.Logger;

/**
 * Displays a video on a {@link SurfaceView} using {@link MediaPlayer}.
 * <p>
 * VideoView 用来播放视频，支持播放、停止和暂停，并记录播放器的当前状态与期望状态。
 */
public class VideoView extends SurfaceView {
	private Context context = null;
	/**
	 * log的Tag
	 */
	private final String TAG = "com.realplay.VideoView";
	/**
	 * 播放器可能的状态。
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_STOPPING = 6;

	// settable by the client
	/**
	 * 视频资源的uri
	 */
	private Uri videoUri;
	/**
	 * 视频资源的Header
	 */
	private Map<String, String> headers;

	// all possible internal states
	/**
	 * 播放器的当前状态与期望状态，例如，你调用start2()后，targetState立刻为STATE_PLAYING，可是
	 * playerState仍为STATE_PREPARING，这是播放器还没有可操作性所导致的。
	 */
	private int playerState = STATE_IDLE;
	private int targetState = STATE_IDLE;

	// 当前surface的宽度与高度，在surface大小变化时更新。
	private int surfaceWidth, surfaceHeight;

	// "Size" of the currently open video -- not necessarily the size
	// of the surface view we're asked to layout within.
	// 视频文件的宽高，以playerState >= STATE_PREPARED为准。
	private int videoWidth, videoHeight;

	/**
	 * 播放器准备好后要跳转到的位置
	 */
	private int seekWhenPrepared;
	/**
	 * 缓冲百分比
	 */
	private int bufferPercentage;
	/**
	 * 视频时长
	 */
	private int duration;

	// state of the video holder
	private SurfaceHolder surfaceHolder = null;
	/**
	 * MediaPlayer used for video playback.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * listener for completion of playing the video
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener;
	/**
	 * listener for preparing the video player
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener;
	/**
	 * listener for errors while playing the video
	 */
	private MediaPlayer.OnErrorListener onErrorListener;
	/**
	 * listener for seek complete while playing the video
	 */
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	/**
	 * listener for information about the video
	 */
	private MediaPlayer.OnInfoListener onInfoListener;
	/**
	 * Requests a new layout and redraw of the view.
	 */
	private final Handler eventHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_EVENT_SURFACE_UPDATE_UI) {
				VideoView.this.requestLayout();
				VideoView.this.invalidate();
			}
		}
	};
	MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				// Width and height are 0 while unknown or when there is no video track, and the
				// surface is left unsized then.
				getHolder().setFixedSize(videoWidth, videoHeight);
			}
		}
	};
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			playerState = STATE_PREPARED;

			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mediaPlayer);
			}
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			int seekToPosition = seekWhenPrepared;
			if (seekToPosition != 0) {
				// State is already STATE_PREPARED, so seekTo runs at once and clears
				// seekWhenPrepared.
				seekTo(seekToPosition);
			}
			if (videoWidth != 0 && videoHeight != 0) {
				Logger.info(TAG, "video size: " + videoWidth + "/" + videoHeight);
				getHolder().setFixedSize(videoWidth, videoHeight);

				// Equal sizes mean setFixedSize causes no resize and no surfaceChanged callback,
				// so playback has to start here.
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					// We didn't actually change the size (it was
					// already at the size
					// we need), so we won't get a "surface changed"
					// callback, so
					// start the video here instead of in the
					// callback.
					if (targetState == STATE_PLAYING) {
						start2();

					} else if (!isPlaying()
							&& (seekToPosition != 0 || getCurrentPosition() > 0)) {
					}
				}
			} else {
				// We don't know the video size yet,
				// but should start anyway.
				// The video size might be reported to us later.
				if (targetState == STATE_PLAYING) {
					// Audio can begin before a video size is known, and the size may arrive later
					// through onVideoSizeChanged.
					start2();
				}
			}
		}
	};
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			playerState = STATE_PLAYBACK_COMPLETED;
			// Setting the target as well keeps a later surfaceChanged from restarting finished
			// playback.
			targetState = STATE_PLAYBACK_COMPLETED;

			/**
			 * 播放完毕 ，通知监听者。
			 */
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mediaPlayer);
			}
		}
	};
	/**
	 * 定义，在播放时如果发生错误，定义如何操作。
	 */
	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err,
				int impl_err) {
			Logger.error(TAG, "Error: " + framework_err + "," + impl_err);
			playerState = STATE_ERROR;
			targetState = STATE_ERROR;

			if (onErrorListener != null) {
				Logger.error(TAG, "Error: mOnErrorListener ");
				if (onErrorListener.onError(mediaPlayer, framework_err,
						impl_err)) {
					Logger.error(TAG, "Error: mOnErrorListener  1 ");
					// When the client listener returns false, execution falls through to return
					// true without showing the dialog.
					return true;
				}
			} else if (getWindowToken() != null) {
				context.getResources();
				String message;

				if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
					message = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
				} else {
					message = "Can't play";
				}

				// A failed open in openUri() gets here on its worker thread, which has no looper, so the
				// dialog is built and shown on eventHandler's thread.
				eventHandler.post(() ->
				new AlertDialog.Builder(context).setTitle("BackPlay")
						.setMessage(message)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/*
										 * If we get here, there is no
										 * onError listener, so at least inform
										 * them that the video is over.
										 */
										if (onCompletionListener != null) {
											onCompletionListener
													.onCompletion(mediaPlayer);
										}
									}
								}).setCancelable(false).show());
			}
			// Always reports the error as handled, so MediaPlayer does not call its own
			// OnCompletionListener; the dialog button raises completion instead.
			return true;
		}
	};
	/**
	 * 定义缓冲变化时如何操作。
	 */
	private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferPercentage = percent;
		}
	};

	/**
	 * surface 的生命周期的实现。
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			surfaceWidth = w;
			surfaceHeight = h;
			// Starting here needs both a pending play request and a surface that already matches
			// the video size, which happens after setFixedSize in onPrepared resizes the surface.
			boolean isValidState = (targetState == STATE_PLAYING);
			boolean hasValidSize = (videoWidth == w && videoHeight == h);
			Logger.error(TAG, "surface change: w=" + w + ",h=" + h
					+ ",mMediaPlayer" + mediaPlayer + ",mSurfaceHolder"
					+ surfaceHolder);
			// Re-binds the player to the holder on every size change.
			if (mediaPlayer != null && surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			if (mediaPlayer != null && isValidState && hasValidSize) {
				if (seekWhenPrepared != 0) {
					seekTo(seekWhenPrepared);
				}
				start2();
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			openVideo();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			surfaceHolder = null;
			// Clearing the target means a newly created surface opens the video again but does not
			// auto-play.
			releasePlayer(true);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initVideoView();
	}

	public VideoView(Context context) {
		super(context);
		this.context = context;
		initVideoView();
	}

	/**
	 * VideoView类的初始化函数
	 */
	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		// Push buffers are needed for MediaPlayer output on old platform levels; newer ones ignore
		// this call.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		playerState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	/**
	 * 判断播放器当前是否为可播放状态。
	 * @return 播放器当前状态，如果true表示可播放。
	 */
	private boolean isInPlaybackState() {
		// Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live player allow start,
		// pause, seek and position calls.
		return (mediaPlayer != null && playerState != STATE_ERROR
				&& playerState != STATE_IDLE
				&& playerState != STATE_PREPARING && playerState != STATE_STOPPING);
	}

	private boolean canGetDuration() {
		Logger.verbose(TAG,
				"isInPlaybackStateForGetDuration");
		// Unlike isInPlaybackState, STATE_STOPPING still allows reading the duration.
		return (mediaPlayer != null && playerState != STATE_ERROR
				&& playerState != STATE_IDLE && playerState != STATE_PREPARING);
	}

	/**
	 * 打开视频文件，并且准备空间。
	 */
	private synchronized void openVideo() {
		// Without a uri or a surface this returns quietly; surfaceCreated calls openVideo again,
		// so a uri set before the surface exists is opened when it appears.
		if (videoUri == null || surfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}
		/**
		 * 打开前通知音乐服务暂停播放。
		 */
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);

		// Passing false keeps targetState, so a start2() called before or during opening still
		// starts playback once onPrepared fires.
		releasePlayer(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer
					.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
			// Drops the cached duration so getDuration queries the new player.
			duration = -1;
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			mediaPlayer.setOnInfoListener(onInfoListener);
			bufferPercentage = 0;
			if (headers != null) {
				mediaPlayer.setDataSource(context, videoUri, headers);
			}
			else {
				mediaPlayer.setDataSource(context, videoUri);
			}
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; preparedListener moves the state to STATE_PREPARED later.
			mediaPlayer.prepareAsync();
			// we don't set the target state here either, but preserve the
			// target state that was there before.
			playerState = STATE_PREPARING;
		} catch (IOException ex) {
			Logger.warn(TAG, "Unable to open content: " + videoUri + "=" + ex);
			playerState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			Logger.warn(TAG, "Unable to open content: " + videoUri + "=" + ex);
			playerState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	/**
	 * 重置并释放播放器。
	 * 
	 * @param cleartargetstate
	 *            为真的时候，targetState值清零。
	 */
	private synchronized void releasePlayer(boolean cleartargetstate) {
		if (mediaPlayer != null) {

			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playerState = STATE_IDLE;
			if (cleartargetstate) {
				targetState = STATE_IDLE;
			}
		}
	}

	/**
	 * @return 如果播放器处于播放状态，true.
	 */
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
	 * 暂停并设置暂停状态。 当播放状态时， MediaPlayer pause（暂停），PlayerState暂停，TargetState暂停
	 */
	public void pause() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playerState = STATE_PAUSED;

			}
		}
		// Recorded even when not yet prepared, so onPrepared will not start playback.
		targetState = STATE_PAUSED;
	}

	/**
	 * Before preparation the position is kept and applied in onPrepared; a value of 0 means no
	 * pending seek.
	 */
	public void seekTo(int i) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(i);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = i;
		}
	}

	private static final int HANDLER_EVENT_SURFACE_UPDATE_UI = 1;

	/**
	 * Stores the source and opens the player on a new thread, then posts a layout pass through
	 * eventHandler so requestLayout and invalidate run on the handler's thread after openVideo has
	 * returned.
	 */
	public void openUri(final Uri uri, final Map<String, String> headers) {
		new Thread() {
			public void run() {
				videoUri = uri;
				VideoView.this.headers = headers;
				seekWhenPrepared = 0;
				openVideo();
				eventHandler.sendEmptyMessageDelayed(
						HANDLER_EVENT_SURFACE_UPDATE_UI, 0);
				super.run();
			}
		}.start();
	}

	/**
	 * 开始播放。可播放时启动播放器，并把期望状态设为播放。
	 */
	public void start2() {
		// Only records the request until the player is prepared; onPrepared or surfaceChanged
		// completes it.
		if (isInPlaybackState()) {
			mediaPlayer.start();
			playerState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	/**
	 * 停止播放。 mMediaPlayer停止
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
			playerState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
	}

	/**
	 * The percentage comes from the current player's buffering callback and is reset to 0 whenever
	 * a video is opened.
	 */
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return (int) (mediaPlayer.getCurrentPosition());
		}
		return 0;
	}

	/**
	 * Only positive durations are cached; a value of 0 or less is asked for again on the next
	 * call, and -1 means no duration is available yet.
	 */
	public int getDuration() {
		if (canGetDuration()) {
			if (duration > 0) {
				return duration;
			}
			duration = mediaPlayer.getDuration();
			return duration;
		}
		duration = -1;
		return duration;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The video size is the preferred size, so the view takes its size from the layout spec
		// unless the spec is UNSPECIFIED, and it is 0 before preparation.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 增加对外接口，简化调用。
	 * 
	 * @param l
	 *            OnCompletionListener类型
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener2) {
		onInfoListener = onInfoListener2;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	/** Listener for seek complete while playing the video. */
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}

	public void setVideoPath(String path) {

		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {

		openUri(uri, null);

	}

}
