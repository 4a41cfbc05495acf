/*
 * Plays archived programs from the schedule held in MyApp's sortedChannels list. It builds an m3u8
 * archive URL from a program's parade timestamp and the gap to the next program's timestamp, then
 * opens that URL in the VideoView. Player callbacks, key presses, taps and gestures send handler
 * messages, and handleMessage shows or hides the control bar, loading indicator, speed text and
 * brightness popup. Shared flags (PREPARED, paused, seekCompleted, seeking, isBuffering) and the
 * dateIndex/epgIndex pair decide which messages are sent or ignored. onCreate builds the views,
 * the seek bar and the time formatter; onResume reads the intent extras and starts playback; each
 * completion advances the indices and plays the next program, and the activity exits after the
 * last one.
 */
package com.albevex.cloudtvpro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.ToastHelper;
import app.common.TrafficMonitor;

import app.gesture.GestureHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;
import com.albevex.cloudtvpro.tv.view.VerticalBrightnessView;
import com.albevex.cloudtvpro.tv.view.VideoView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.Logger;

/**
 * One VideoView and one set of control views are used for the activity's whole life; mVideoView is
 * set to null only in onDestroy, which is why several paths check it for null.
 */
public class BackPlayActivity extends BaseActivity {


    /**
     * Message codes for handler. Each case in handleMessage relies on these being distinct from
     * each other and from the MSG_ codes below.
     */
    private static final int Hide = 15;
    private static final int Show = 14;
    private static final int Exit= 16;
    private static final int HideBrightness = 17;
    private static final int MSG_VOLUME_CHANGED = 2;
    /**
     * Both network codes end in showNetworkError: CONNECTED passes false as the play flag and
     * DISCONNECT passes true.
     */
    private static final int MSG_NET_CONNECTED = 36866;
    private static final int MSG_NET_DISCONNECT = 36867;
    /**
     * Set to this activity in onCreate before initTrafficMonitor, which hands it to the
     * TrafficMonitor.
     */
    public static Context mContext;
    private LinearLayout bottomLayout;
    private ProgressBar progressBar;
    private TextView speedNetText;
    private VideoView mVideoView;
    private TextView titleText;
    private ImageView play_pause;
    private ImageView backplayImage;
    /**
     * Playback position in ms saved by onPause; onPrepared seeks to it once when it is positive,
     * then resets it to 0.
     */
    private int mPosition = 0;

    /**
     * Set true on the first onPrepared and never reset in this class. Until then the seek bar key
     * listener consumes every key, info and seek-complete events are ignored, and MSG_SHOW_PLAYER
     * only updates the title.
     */
    private Boolean PREPARED = false;
    /**
     * 快进的位置
     */
    private int mSeekPositon;
    private TrafficMonitor mTrafficMonitor;
    /**
     * 快进的力度
     */
    private int mVolume = 0;
    /**
     * 网速
     */
    private String mSpeed = "";

    private boolean paused = false;   //是否暂停
    /**
     * False while a key-driven seek run is collecting presses. Seek-complete or buffering-end
     * events set it true again, so the next press starts from the player's real position.
     */
    private boolean seekCompleted = true;
    /**
     * True only while the user drags the seek bar thumb; refreshProgress and seekTo return early
     * during a drag.
     */
    private boolean seeking;  //是否正在拖动
    /**
     * Starts true, so onKeyDown does not re-arm the hide timer before the first prepare clears it.
     */
    private boolean isBuffering = true;  //缓冲
    private SeekBar mSeekBar;

    String liveName;
    String title= "def name " ;

    /**
     * Request headers passed to openUri. The User-Agent is added on the first playCurrentProgram
     * call and kept for every later program.
     */
    private final Map<String, String> headers = new HashMap<String, String>();



    /**
     * Needs mContext to be set already, so onCreate calls it last.
     */
    private void initTrafficMonitor() {
        mTrafficMonitor = new TrafficMonitor(mContext);

        // The speed text is applied through the handler in handleMessage, so the view change
        // runs on the handler's thread.
        mTrafficMonitor.setListener(speed -> {
            // A reported speed of 120 becomes the text "120 kb/s".
            mSpeed = speed + " kb/s";
            handler.sendEmptyMessageDelayed(MSG_SPEED_UPDATE, 0);
        });
    }


    /**
     * Installed on the seek bar, which holds focus while the controls are up, so D-pad keys reach
     * this listener before onKeyDown. Returning false lets the key go on to the seek bar and then
     * to the activity.
     */
    private final View.OnKeyListener mSeekKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Before the first prepare every key is consumed, so nothing can seek or toggle. Back
            // or escape on key-down still goes through the double-press exit check.
            if (!PREPARED) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_ESCAPE) {
                        handleBack();
                        return true;
                    }
                    return true;
                }
                return true;
            }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ESCAPE: case KeyEvent.KEYCODE_BACK:
                            // While playing, back only hides the controls. When not playing it
                            // returns false, so onKeyDown handles the back key.
                            if (mVideoView.isPlaying()) {
                                handler.sendEmptyMessage(MSG_HIDE_PLAYER);
                                return true;
                            }
                            return false;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Cancels any pending Exit from scheduleExit, so the activity stays
                            // open while the user seeks backward.
                            handler.removeMessages(Exit);
                            seekBy(false);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            seekBy(true);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            togglePlayPause();
                            // Returning false does not toggle twice: onKeyDown toggles only when
                            // the seek bar is unfocused, and this listener runs only when it is
                            // focused.
                            return false;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            showVolumeBar(event);
                            handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                            return true;
                    }


                } else if (event.getAction() == KeyEvent.ACTION_UP && !seekCompleted) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        handler.removeMessages(MSG_SEEK_VIDEO);
                        handler.sendEmptyMessageDelayed(MSG_SEEK_VIDEO, 1000);
                        return true;
                    }
                }
            return false;
        }
    };
    /**
     * The first press of a run starts from the current position with a zero step; later presses
     * cancel the pending seek. Each press grows the step by 1000 ms and moves the target: from
     * 60000, three right presses give 61000, 63000 and 66000.
     */
    private void seekBy(boolean forwar) {
        if (seekCompleted) {
            mSeekPositon = mVideoView.getCurrentPosition();
            mVolume = 0;
            seekCompleted = false;
        } else {
            handler.removeMessages(MSG_SEEK_VIDEO);
        }
        // Cancels any pending hide, so the control bar stays on screen while the user steps
        // through the video.
        handler.removeMessages(MSG_HIDE_PLAYER);
        if (!seekCompleted) {
            if (mVolume < 180000) {
                mVolume += 1000;
            }
            if (forwar) {
                mSeekPositon += mVolume;
            } else {
                mSeekPositon -= mVolume;
            }
            // The clamped value is stored back, so the next step starts from a position within
            // 0..duration.
            mSeekPositon = seekTo(mSeekPositon);
        }
    }
    /**
     * Handles touch drags on the seek bar. initSeekBar sets its range to 0..1000, so progress is a
     * per-mille of the duration, and each change from the user seeks the player right away.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
         @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            handler.removeMessages(MSG_HIDE_PLAYER);
            long durition = mVideoView.getDuration();
            // The product is computed as a long before dividing. For example, duration 3600000 ms
            // and progress 250 give 900000 ms (15:00).
            long newposition = (durition * progress) / 1000L;
            int position = (int) newposition;
            mVideoView.seekTo(position);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(position));
            }
        }

         @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Marks the drag so refreshProgress and seekTo leave the bar alone, and cancels
            // pending show and hide messages so the bar neither re-animates nor hides during the
            // drag.
            seeking = true;
            handler.removeMessages(MSG_SHOW_PLAYER);
            handler.removeMessages(MSG_HIDE_PLAYER);
        }

         @Override
        public void onStopTrackingTouch(SeekBar bar) {
            seeking = false;
            // Re-reads the player's position into the bar and time text, then hides the controls 3
            // seconds later.
            refreshProgress();
            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
        }
    };
    /**
     * Double-press exit. A first press, or one more than 2000 ms after the last counted press,
     * shows a toast and records the time; a press within 2000 ms finishes the activity. Presses at
     * 10000 and 11500 exit; presses at 10000 and 12500 only show the toast again. Callers here
     * ignore the return value.
     */
    private boolean handleBack() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            ToastHelper.showToastSafe(R.string.press_again_quit_live);
            lastBackTime = now;
            return true;
        }else{
            finish();
        }
        return false;
    }


    /**
     * Several paths remove pending messages of a code before sending it again, so the latest
     * request's delay decides when that message fires.
     */
    private static final int MSG_SHOW_PLAYER = 5;
    private static final int MSG_HIDE_PLAYER = 1;
    private static final int MSG_LOADING_SHOW = 6;
    private static final int MSG_LOADING_HIDE = 7;
    private static final int MSG_SPEED_UPDATE = 10;
    private static final int MSG_SEEK_VIDEO = 4;
    private TextView currentTimeText;


    /**
     * The flag goes to showDialog unchanged, together with the network-not-connected text.
     */
    public void showNetworkError(boolean play) {
        showDialog(getResources().getString(R.string.network_not_connect), play);
    }


    /**
     * 刷新进度
     *
     */
    int lastPostion=0;
    /**
     * While playing, if the position has not moved since the last call and the indicator is
     * INVISIBLE (4), showing it is scheduled in 2 s. If the position has moved and the indicator
     * is VISIBLE (0), hiding it is scheduled in 2 s. Returns 0 without touching the UI during a
     * drag or when the view is gone.
     */
    private int refreshProgress() {
        int postion = 0;
        if (mVideoView == null || seeking) {
            return postion;
        }
        postion = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (mVideoView.isPlaying()) {
            if (postion > lastPostion) {
                if (progressBar.getVisibility() == 0) {
                    scheduleLoadingIndicator(false, 2000);
                }
                lastPostion = postion;
            } else {
                if (progressBar.getVisibility() == 4) {
                    scheduleLoadingIndicator(true, 2000);
                }
                lastPostion = postion;
            }
        }

        updateProgress(postion, duration);
        return postion;
    }
    /**
     * Resizes and sets the text only when the title changed. Titles longer than 75 characters use
     * 20 px instead of 24, both multiplied by the app's scaleX factor.
     */
    private void updateTitle() {
        if(!title.equals(titleText.getText())) {
            if (title.length() > 75) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 20);
            } else {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 24);
            }
            titleText.setText(title);
        }
    }

    // 限制在 0..duration 之间并刷新进度显示
    private int seekTo(int position) {

        // This moves only the bar and time text; the player is seeked later by MSG_SEEK_VIDEO.
        // With duration 1800000, position 1900000 returns 1800000 and -5000 returns 0. It returns
        // 0 during a drag or without a view.
        if (mVideoView == null || seeking) {
            return 0;
        }

        int duration = mVideoView.getDuration();
        Log.d("time",String.valueOf(duration));
        if (position < 0) {
            position = 0;
        }
        if(position> duration)
        {
            position=duration;
        }

        updateProgress(position, duration);
        return position;
    }




    /**
     * The bar is set only when the duration is positive, which avoids a division by zero before
     * the length is known. Position is scaled to 0..1000, so 450000 of 1800000 gives 250. The time
     * texts are updated in either case.
     */
    private void updateProgress(int position, int duration) {
        if (mSeekBar != null && duration > 0) {
            mSeekBar.setProgress((int)((position * 1000L) / duration));
        }
        // Update time text
        if (timeText != null) {
            timeText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
    }
    /**
     * formatter writes into this builder, so formatTime clears it before each use. Both are
     * created in initSeekBar, which must run before formatTime is first called.
     */
    private StringBuilder formatBuilder;

    private Formatter formatter;
    /**
     * 格式化时间
     */
    private String formatTime(int timeMs) {
        // Milliseconds are truncated to whole seconds, and hours appear only from one hour up:
        // 3725000 ms gives 1:02:05 and 125000 gives 02:05. toString returns a new String, so
        // clearing the shared builder later does not change earlier results.
        int totalSeconds = timeMs / 1000;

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
    private TextView timeText;


    private static final int MSG_REFRESH_PROGRESS = 9;
    @Override
    protected boolean usesFullscreen() {
        return false;
    }
    /**
     * Time of the previous touch-down on the video view, used to detect two taps within 300 ms.
     */
    long lastTapTime = 0;
    /**
     * Looks up every view first, because the listeners registered afterwards refer to these
     * fields.
     */
    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        progressBar=findViewById(R.id.play_pb);
        speedNetText=findViewById(R.id.speed_net);
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        titleText= findViewById(R.id.title);
        play_pause = (ImageView)findViewById(R.id.play_pause);
        backplayImage=findViewById(R.id.backplayImage);
        play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                togglePlayPause();
            }
        });

        initPlayerListeners();
        // Brightness and volume gestures go on the media control container, not on the video view.
        initBrightnessControl((LinearLayout) findViewById(R.id.media_control));

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayerListeners() {
        // Two touch-downs within 300 ms toggle play/pause. Otherwise, a tap shows hidden controls,
        // or hides shown ones when the tap's y is less than 0.8 times the app's screenWidth value.
        // Returning true consumes every touch.
        mVideoView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {


                long now = System.currentTimeMillis();
                if (now - lastTapTime < 300) {
                    togglePlayPause();
                } else {
                    if (bottomLayout.getVisibility() == View.GONE) {
                        handler.sendEmptyMessage(MSG_SHOW_PLAYER);
                    } else {
                        float y = event.getY();
                        //点击位置不在屏幕底部区域时隐藏控制栏
                       if(y < MyApp.getInstance().screenWidth * 0.8) {
                           handler.sendEmptyMessage(MSG_HIDE_PLAYER);

                       }
                    }
                }
                // Recorded after every touch-down, including the one that toggled, so a third
                // quick tap toggles again: taps at 0, 200 and 400 toggle twice.
                lastTapTime = System.currentTimeMillis();
            }
            return true;
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // First prepare only: marks the player prepared, schedules the loading indicator
                // to hide in 3 s, shows the controls with the current progress and hides them
                // after 3 s. Later prepares, such as the next program after completion, skip this
                // block.
                if (!PREPARED) {
                    PREPARED = true;
                    scheduleLoadingIndicator(false, 3000);
                    isBuffering = false;
                    handler.sendEmptyMessage(MSG_SHOW_PLAYER);
                    handler.removeMessages(MSG_HIDE_PLAYER);
                    int position = mVideoView.getCurrentPosition();
                    int duration = mVideoView.getDuration();
                    updateProgress(position, duration);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
                }


                // Restores the position saved by onPause, then clears it so the next program
                // starts from its beginning.
                if (mPosition > 0) {
                    mVideoView.seekTo(mPosition);
                    mPosition = 0;
                }
                mVideoView.start2();


            }

        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The next program is the next parade entry in the same date entry. After a date
                // entry's last program it is the first program of the next date entry. After the
                // last program of the last entry, the player toasts and exits in 3 s. With two
                // entries of five programs each, finishing (0,4) plays (1,0) and finishing (1,4)
                // exits.
                ArrayList<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> mChannels = MyApp.getInstance().sortedChannels;
                if (epgIndex == mChannels.get(dateIndex).getParade_data().size() - 1) {
                    if (dateIndex == mChannels.size() - 1) {
                       ToastHelper.showToastSafe(R.string.PlayCompleteWillExit);
                        scheduleExit();

                        return;
                    } else {
                        dateIndex++;
                        epgIndex=0;
                    }

                }else{
                    epgIndex++;
                }
                // The advanced indices are written back into the intent, so an onResume that
                // re-reads the extras plays this program instead of the one the activity was
                // started with.
                getIntent().putExtra("DatePos", dateIndex);
                getIntent().putExtra("EpgPos", epgIndex);
               ToastHelper.showToastSafe(R.string.PlayCompleteWillNext);
                playCurrentProgram();

            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int type, int code) {
               // Any error, whatever its type or code, shows a toast and schedules finish in 3 s.
               ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                scheduleExit();
               return true;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int type, int bufferinfo) {


                // Ignored until prepared. Buffering end marks the seek done, hides the indicator
                // in 3 s and, unless paused, hides the controls in 3 s. Buffering start marks
                // buffering and, unless paused, shows the indicator and the controls after 2 s.
                if (PREPARED) {
                    // 32773 / 32774: player-specific info codes
                    if (type == MediaPlayer.MEDIA_INFO_BUFFERING_END | type==MediaPlayer.MEDIA_INFO_BUFFERING_END | type== 32774) {
                        seekCompleted = true;
                        isBuffering = false;
                        scheduleLoadingIndicator(false, 3000);
                        // A paused player keeps its controls on screen.
                        if (!paused) {
                            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
                        }
                    } else if ((type == MediaPlayer.MEDIA_INFO_BUFFERING_START) | (type==32773)| (type ==MediaPlayer.MEDIA_INFO_BUFFERING_START)) {
                        isBuffering = true;
                        if (!paused) {
                            scheduleLoadingIndicator(true, 2000);
                            handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER, 2000);
                        }
                    }
                }

                return true;


            }
        });

        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

                // Clears the seek and buffering flags and hides the indicator at once. With
                // seekCompleted true again, the next left or right press starts a fresh seek run
                // from the current position.
                if (PREPARED) {
                    seekCompleted = true;
                    isBuffering = false;
                    scheduleLoadingIndicator(false, 0);
                    if (!paused) {

                        handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
                    }

                }
            }
        });




    }

    /**
     * Only a pending message of the same direction is replaced, so a new show request resets the
     * show delay and a new hide request resets the hide delay. mSeconds goes straight to the
     * handler as a delay in milliseconds.
     */
    private void scheduleLoadingIndicator(boolean show, int mSeconds) {

        if (show) {
            handler.removeMessages(MSG_LOADING_SHOW);
            handler.sendEmptyMessageDelayed(MSG_LOADING_SHOW, mSeconds);
        } else {
            handler.removeMessages(MSG_LOADING_HIDE);
            handler.sendEmptyMessageDelayed(MSG_LOADING_HIDE, mSeconds);
        }


        }


    /**
     * Makes the icon visible with media_pause2 while paused and media_play otherwise.
     * MSG_HIDE_PLAYER removes it a second later unless the player is paused.
     */
    private void updatePlayPauseIcon() {
        play_pause.setVisibility(View.VISIBLE);
        if (paused)
            play_pause.setBackgroundResource(R.drawable.media_pause2);
        else
            play_pause.setBackgroundResource(R.drawable.media_play);
    }
    /**
     * Index into sortedChannels and into that entry's parade data. onResume reads them from the
     * intent, and onCompletion advances them.
     */
    volatile int dateIndex ;
    volatile int epgIndex ;

    /**
     * Start is the selected program's parade timestamp. Duration is the next program's timestamp
     * minus start; for the last program of an entry, the next program is the first one of the next
     * date entry. Timestamps 1000 and 4600 with liveName ch_1 give baseUrl +
     * "ch_1/archive-1000-3600.m3u8".
     */
    private void playCurrentProgram() {
        String baseUrl = AppConfig.mediaServerUrl;
            List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean> progpryankeListData
                    = MyApp.getInstance().sortedChannels.get(dateIndex).getParade_data();
            // A null program list shows a toast and finishes the activity after 1.5 s.
            if (progpryankeListData == null) {
               ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
                return;
            }
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean programDetailData = progpryankeListData.get(epgIndex);
            long timestampStart = 0;
            long timestampEnd = 0;
            timestampStart = Long.valueOf(programDetailData.getParade_timestamp());
            // The last program of an entry has no later program in its own list, so its end comes
            // from the next entry. With no next entry no duration can be formed, and the activity
            // shows a toast and finishes after 1 s.
            if (epgIndex >= (progpryankeListData.size() - 1)) {
                if(MyApp.getInstance().sortedChannels.size()>dateIndex+1) {
                    timestampEnd = Long.valueOf(MyApp.getInstance().sortedChannels.get(dateIndex+1).getParade_data().get(0).getParade_timestamp());
                }else{
                    ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    },1000);
                    return;
                }
            } else {
                timestampEnd = Long.valueOf(MyApp.getInstance().sortedChannels.get(dateIndex).getParade_data().get(epgIndex + 1).getParade_timestamp());
            }
            String start = "" + (timestampStart);
            long duration = ((timestampEnd  - timestampStart) );
            String cname = programDetailData.getParade_name();
            // The title reads liveName --> program name and is applied at once, before the stream
            // opens.
            title = liveName+" --> "+cname;
            updateTitle();

            final String url = baseUrl + liveName + "/archive-" + start + "-" + duration + ".m3u8";;
            if (!headers.containsKey("User-Agent")) {
                headers.put("User-Agent", "Mozilla/5.0 (iPad; U; CPU OS 4_3_3 like Mac OS X; ja-jp) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8J2 Safari/6533.18.5");
            }
            Logger.debug("playurl --- " + url);
            // The stream is opened 100 ms later through the handler, not inside this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.openUri(Uri.parse(url), headers);
                }
            }, 100);

    }


    float brightnessOffset = 0;
    /**
     * Window brightness in the 0..1 range, captured at touch-down as the base for left-side
     * scrolls.
     */
    float startBrightness = 0;
    PopupWindow brightnessPopup;
    VerticalBrightnessView v_brightness;

    /**
     * Builds the brightness popup once from its layout and routes touches on the given view
     * through a GestureDetector to a GestureHelper. The touch listener returns true, so the view
     * consumes every event it receives.
     */
    private void initBrightnessControl(View viewstyle) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.volues_brightness_layout, null);//设置布局view
        brightnessPopup = new PopupWindow(contentView);
        v_brightness = (VerticalBrightnessView) contentView.findViewById(R.id.volue_progress);
        Logger.debug("InitDisplay");
        //绑定手势处理
        GestureHelper mGestureHelper = new GestureHelper(new GestureHelper.GestureCallback() {
            @Override
            public void onDown2() {
                brightnessOffset =0f;
                // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, meaning the window
                // has no override of its own. The system value (0..255) is then scaled to 0..1, so
                // 125 becomes about 0.49.
                startBrightness = getWindow().getAttributes().screenBrightness;
                if (startBrightness == -1) {
                    //获取 系统亮度
                    startBrightness = getSystemBrightness(BackPlayActivity.this) / 255f;
                }
                Logger.debug("StartScreenBrightness -- " + startBrightness);
                // Volume range and level are captured at touch-down, so onRightScroll measures
                // from a fixed base during the whole gesture.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                //获取最大音量
                MUSIC_Volume_MAX = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                //获取当前音量
                MUSIC_Volume_Current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onLeftScroll(float distanceX) {
                // The negated distance is added to the start brightness and clamped to 0..1: a
                // start of 0.4 with distanceX -0.3 gives 0.7.
                distanceX = -distanceX;
                Logger.debug(startBrightness + " LeftMove :" + distanceX);


                float change = (startBrightness + distanceX);
                if (change < 0) change = 0;
                if (change > 1) change = 1;
                setBrightnessLevel(change);



                if (change <= 1 && change >= 0) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = change;
                    Logger.debug("ness = " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }


                // Each scroll pushes the popup's dismissal back to 888 ms after the latest
                // movement.
                if (handler != null) {
                    handler.removeMessages(HideBrightness);
                    handler.sendEmptyMessageDelayed(HideBrightness, 888);
                }

            }

            @Override
            public void onSingleTap() {
                // Hides shown controls unless paused; in every other case the controls are shown.
                if (bottomLayout.isShown() && !paused) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 0);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER, 0);
                }
            }


            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onSwipeUp() {
            }

            public void onTouchDown() {
                Logger.debug("LeftMove :TouchDown ");
            }

            public void onTapUp() {

            }

            @Override
            public void onLongPress2() {

            }

            @Override
            public void onDoubleTap2() {
                // A double tap toggles only when the seek bar lacks focus.
                if (!mSeekBar.isFocused())
                    togglePlayPause();
            }

            @Override
            public void onFlingEnd() {
                if (brightnessPopup != null)
                    brightnessPopup.dismiss();
            }

            @Override
            public void onRightScroll(float distanceX) {
                // The new level is the level at touch-down minus distanceX times the maximum,
                // clamped to 0..max. Current 5, max 15 and distanceX -0.2 give 8, which is passed
                // to showVolume.
                int change = (int) (MUSIC_Volume_Current + (-distanceX * MUSIC_Volume_MAX));
                if (change < 0) change = 0;
                if (change > MUSIC_Volume_MAX) change = (int) MUSIC_Volume_MAX;
                Logger.debug("RightMove :" + distanceX + " MUSIC_Volume_MAX : " + MUSIC_Volume_MAX + " MUSIC_Volume_Current " + MUSIC_Volume_Current + " change " + change);
                showVolume(change);
            }

        });

        final GestureDetector detector = new GestureDetector(this, mGestureHelper);

        viewstyle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

    }
    /**
     * Filled by onDown2 at each touch-down; both are zero before the first one.
     */
    float MUSIC_Volume_MAX, MUSIC_Volume_Current;


    /*
     * 设定屏幕亮度 的方法
     */
    public void setBrightnessLevel(float brightness){
        // Shows the popup at the left edge, vertically centered, only when it is not already
        // showing. Its size is then set to 90 times scaleY wide and 500 times scaleX tall. The bar
        // value is updated on every call.
        if (brightnessPopup == null || !brightnessPopup.isShowing()){
            int PopupWindowWidth = (int) (90 * MyApp.getInstance().scaleY);
            int PopupWindowHeight = (int) (MyApp.getInstance().scaleX * 500);

            brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, (int) (25 * MyApp.getInstance().scaleY), 0);
            brightnessPopup.update((int) (25 * MyApp.getInstance().scaleY), 0 ,PopupWindowWidth, PopupWindowHeight);
        }
        if (v_brightness != null) {
            v_brightness.setVolue(brightness);
        }
    }
    /*
     * 返回系统亮度的方法
     */
    private int getSystemBrightness(Context context) {
        // Returns the system brightness setting (0..255), or 125 when the setting is absent.
        int defVal = 125;
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, defVal);
    }
    /**
     * The 0..1000 range set here matches the per-mille mapping in updateProgress and the drag
     * listener. Both listeners go on the seek bar, which then takes focus so D-pad keys reach
     * mSeekKeyListener first. The formatter that formatTime uses is also created here.
     */
    private void initSeekBar() {

        if ((mSeekBar = findViewById(R.id.mediacontroller_progress)) != null) {
            if (mSeekBar instanceof SeekBar) {
                mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
                mSeekBar.setOnKeyListener(mSeekKeyListener);
            }
            mSeekBar.setMax(1000);
        }

        mSeekBar.requestFocus();
        timeText = (findViewById(R.id.time));
        currentTimeText = (findViewById(R.id.time_current));
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before initTrafficMonitor uses it. Playback itself starts in onResume,
        // not here.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ly_player);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        initViews();


        initSeekBar();
        initTrafficMonitor();

    }

    @Override
    protected void onDestroy() {
        // Stops the monitor and playback, sets the view to null for the null checks elsewhere, and
        // drops every pending message and runnable on the handler.
        if (mTrafficMonitor != null) mTrafficMonitor.stop();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Time in ms of the last counted back press. Starting at 0 means the first press only shows
     * the toast.
     */
    long lastBackTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while the controls are up and not buffering restarts the 3 s hide timer.
        if (bottomLayout.isShown() && !isBuffering) {
            handler.removeMessages(MSG_HIDE_PLAYER);
            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                showVolumeBar(event);
                return true;
            // Left cancels a pending exit and falls through to right and menu. Those reveal hidden
            // controls for 3 s and focus the seek bar; when the controls are already shown, they
            // go to the default handling.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handler.removeMessages(Exit);
                // fall through
            case  KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
                if (!bottomLayout.isShown()) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER, 0);
                    handler.removeMessages(MSG_HIDE_PLAYER);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 3000);
                    mSeekBar.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!bottomLayout.isShown()) {
                    showVolumeBar(event);
                    handler.sendEmptyMessage(MSG_VOLUME_CHANGED);
                    showVolumeBar(event);
                    return true;
                }
                break;

          // Back with the controls hidden, or while paused, goes through the double-press exit;
          // otherwise it only hides the controls.
          case KeyEvent.KEYCODE_BACK:
          case KeyEvent.KEYCODE_ESCAPE:
                  if (!bottomLayout.isShown()) {
                      handleBack();
                      return true;
                  }
                  if(paused){
                      handleBack();
                      return true;
                  }
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 0);
                    return true;
          case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER:
                // Toggles here only when the seek bar is unfocused, because the seek bar's key
                // listener already toggles when it has focus.
                if(!mSeekBar.isFocused()) {
                    togglePlayPause();
                    return true;
                }
                return super.onKeyDown(keyCode, event);



        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Saved so onPrepared can seek back to this point after the player is prepared again.
        mPosition = mVideoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();



            // Runs only when nothing is playing. It reads the date index, program index and
            // liveName from the extras, and joins liveName's space-separated words with
            // underscores, so "My Channel HD" becomes "My_Channel_HD". Without extras it shows a
            // toast and exits after 3 s.
            if (!mVideoView.isPlaying()){
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                dateIndex = extras.getInt("DatePos",0);
                epgIndex=extras.getInt("EpgPos",0);
                liveName=extras.getString("liveName","");
                StringBuilder sb= new StringBuilder();
                 String[] sourceStrArray = liveName.split(" ");
                 if(sourceStrArray.length>1){

                     for (int i = 0; i < sourceStrArray.length; i++) {
                         if (i == 0){
                             sb.append(sourceStrArray[i]);
                         }else {
                             sb.append("_");
                             sb.append(sourceStrArray[i]);
                         }
                     }
                     liveName=sb.toString();
                 }

               // Starting the program is skipped while the play/pause icon is visible, which it
               // stays while paused.
               if(play_pause.getVisibility()!=View.VISIBLE) {
                   playCurrentProgram();
               }
            } else {
               ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
                scheduleExit();
                return;
            }
        }
    }

    /**
     * Replaces any pending exit with one 3 s from now; a left key press cancels it.
     */
    private void scheduleExit() {
        handler.removeMessages(Exit);
        handler.sendEmptyMessageDelayed(Exit, 3000);
    }

    /**
     * 点击让暂停和播放切换
     */
    private void togglePlayPause()
    {
        // Decides from the player's actual state, not from paused. Pausing shows the controls and
        // the paused icon; resuming hides the controls.
        if (mVideoView.isPlaying())
        {
            paused = true;
            updatePlayPauseIcon();
            handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER, 0);
            mVideoView.pause();
        }
        else
        {
            paused = false;
            updatePlayPauseIcon();
            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, 0);
            mVideoView.start2();
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Handles a message only if the base class did not, and returns false after its own
        // switch.
        if(super.handleMessage(msg)){
            return true;
        }
        switch (msg.what) {
            case MSG_SPEED_UPDATE:
                speedNetText.setText(mSpeed);
                // Speed ticks also refresh the bar and times, except during a key-driven seek run,
                // so the target shown on the bar is not overwritten.
                if (mVideoView != null && seekCompleted) {
                  updateProgress(mVideoView.getCurrentPosition(),mVideoView.getDuration())  ;
                }
                break;

            case MSG_LOADING_SHOW:
                progressBar.setVisibility(View.VISIBLE);
                speedNetText.setVisibility(View.VISIBLE);

                break;
            case MSG_LOADING_HIDE:
                progressBar.setVisibility(View.INVISIBLE);
                speedNetText.setVisibility(View.INVISIBLE);

                break;
            case MSG_SHOW_PLAYER:
                updateTitle();
                // Takes effect only once prepared. Cancels a pending Hide if the bar is shown,
                // otherwise sends Show, and gives focus back to the seek bar.
                if (PREPARED) {
                    if(bottomLayout.isShown()) {
                        handler.removeMessages(Hide);
                    }else {
                        handler.sendEmptyMessageDelayed(Show, 0);
                    }
                    mSeekBar.requestFocus();
                }
                break;
            case MSG_HIDE_PLAYER:
                handler.removeMessages(MSG_HIDE_PLAYER);
                // Hides the bar unless paused; a paused player cancels any pending Hide instead.
                // The icon is removed 1 s later only if the player is still not paused at that
                // moment.
                if (bottomLayout.isShown() && !paused) {
                    handler.sendEmptyMessageDelayed(Hide, 0);
                } else {
                    handler.removeMessages(Hide);
                }
                play_pause.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused)
                            play_pause.setVisibility(View.GONE);
                    }
                }, 1000);
                break;

            case MSG_SEEK_VIDEO:
                handler.removeMessages(MSG_SEEK_VIDEO);
                // Applies the accumulated key seek target, then resumes playback unless paused.
                mVideoView.seekTo(mSeekPositon);
                if (!paused) {
                    Log.d("HSVOD_Player", "mVideoView.start();");
                    mVideoView.start2();
                } else {
                    updatePlayPauseIcon();
                }
                break;
            case MSG_REFRESH_PROGRESS:
                refreshProgress();
                break;

            case Exit:
                finish();
                break;
            case HideBrightness:
                if (brightnessPopup!=null)
                brightnessPopup.dismiss();
                break;

            case MSG_NET_CONNECTED:
                showNetworkError(false);
                break;
            case MSG_NET_DISCONNECT:
                showNetworkError(true);
                break;

            case Show:
                handler.removeMessages(Show);
                // Slides the bar in from the bottom and shows it together with the backplay image.
                bottomLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enterfrombottom));
                backplayImage.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case Hide:
                handler.removeMessages(Hide);
                // Slides the bar out toward the bottom and removes it together with the backplay
                // image.
                bottomLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leavefrombottom));
                backplayImage.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        return false;
    }
}
