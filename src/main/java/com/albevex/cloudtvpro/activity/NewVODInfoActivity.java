/*
 * Shows the detail page for one on-demand title, plays it in an embedded preview that can expand
 * to fullscreen, and lists its episodes and related titles. onCreate binds views, builds a LibVLC
 * player beside the system VideoView, and reads the title id. loadVodDetail then fetches the
 * detail, which VodDetailCallback handles, and the play address goes through VodPlayUrlCallback.
 * Most UI changes go through the main-looper handler as integer message codes, while network
 * requests and player setup run on TaskExecutor. useSysPlayer picks which of the two players the
 * playback, seek and track methods drive, and the DECODESH_1 preference stores that choice between
 * sources. Positions are passed between targetPosition, resumePosition, lastPosition and
 * historyPosition to carry seeks, player switches and saved progress.
 */
package com.albevex.cloudtvpro.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountChecker;

import adapter.PartAdapter;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;

import app.api2.AuthParams;
import app.api2.HttpClient;

import app.common.AppState;

import app.collection.CollectionDatabase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.view.VerticalBrightnessView;
import com.albevex.cloudtvpro.tv.view.element.AlwaysMarqueeTextView;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.data.DataFilmLink;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;
import com.albevex.cloudtvpro.vod.mvod.ReplayDialog;
import com.albevex.cloudtvpro.vod.player.VideoView;

import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;

import concurrent.TaskExecutor;

import app.dialog.PlayerMenuDialog;

import app.gesture.GestureHelper;

import image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import device.util.PlaybackIndex;
import device.util.TrafficSpeedMonitor;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

/**
 * Several methods run on TaskExecutor threads: initPlayerAsync, readIntentId, startPlayback,
 * playSelectedSource, fetchPlayUrl and saveProgress. They hand view changes back to the main
 * thread through handler.post or handler messages.
 */
public class NewVODInfoActivity extends BaseActivity {

    /**
     * Buffering spinner inside the fullscreen controller. Messages 7 and 8 show and hide it
     * together with speedText.
     */
    private ProgressBar loadingBar;
    private TextView introduceLabel;
    /**
     * Rebuilt by setupTrackMenu each time a player reports it is ready, so it holds the latest
     * track lists. It stays null until then, which the menu-key paths check before showing it.
     */
    private PlayerMenuDialog playerMenu;
    private TextView introduceContent;
    /**
     * Created in initBrightnessGesture only when AppState.enabled is false. Message 37 dismisses
     * it.
     */
    PopupWindow brightnessPopup;
    private ConstraintLayout controllerLayout;
    VerticalBrightnessView brightnessView;
    private LibVLC libVlc;
    RecyclerView partRecycler;
    ScrollView scrollView;
    /**
     * Stream volume limits captured at touch-down in onDown2. Right-side scrolls compute the new
     * volume from these start values, not from the live volume.
     */
    float maxVolume;
    float currentVolume;
    PartAdapter partAdapter;
    /**
     * The visible episode button whose number is partIndex + 1. It is null when the current part
     * lies on another page of ten; DPAD_DOWN from the play and favorite buttons focuses it.
     */
    Button currentPartButton;
    String extraText;
    private TextView nameView;
    private TextView mainActorView;
    GridView recommendGrid;
    private TextView directorsView;
    VodGridAdapter recommendAdapter;
    private TextView styleView;
    private TextView areaView;
    /**
     * True drives the system VideoView, false drives vlcPlayer. It is set from DECODESH_1, where 1
     * means VLC, and is flipped by switchPlayer and by the system player's error fallback.
     */
    boolean useSysPlayer;
    private TextView yearView;
    private TrafficSpeedMonitor speedMonitor;
    private TextView mainActorLabel;
    /**
     * Index into the getAudioTracks list. It is reset to 0 on VLC LengthChanged and passed to the
     * player menu as the current selection.
     */
    private int audioIndex;
    private TextView directorsLabel;
    /**
     * Index into the getSubtitleTracks list, kept in step with the VLC subtitle track by
     * selectSubtitleTrack.
     */
    private int subtitleIndex;
    private TextView styleLabel;
    private TextView areaLabel;
    private TextView yearLabel;
    private TextView relatedLabel;
    private TextView speedText;
    private ImageView bgImage;
    private TextView loadingText;
    private AlwaysMarqueeTextView titleView;
    /**
     * Title id. readIntentId fills it only while it is empty, and a click on a recommendation
     * replaces it before loadVodDetail runs again.
     */
    private String vodId;
    private TextView totalTimeView;
    private TextView currentTimeView;
    /**
     * Zero-based episode index. Buttons and titles show partIndex + 1, and startPlayback uses it
     * to pick the episode link.
     */
    private int partIndex;
    /**
     * Shared by formatTime, which clears it before each format. It is created in initPlayerAsync,
     * so formatTime must not run before that task has finished.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * True while the user drags the seek bar and for one second after release. updateProgress and
     * seekToPosition return early while it is set.
     */
    private boolean seeking;
    private SeekBar seekBar;
    private LinearLayout buttonLayout;
    /**
     * The ten buttons set_1 to set_10, which form one page of episode numbers.
     */
    private ArrayList<Button> partButtons;
    private ImageView playPauseIcon;
    private CollectionDatabase historyDb;
    /**
     * Position in milliseconds being chosen by arrow keys or the seek bar. Message 99914 applies
     * it to the active player.
     */
    private int targetPosition;
    private Boolean isFavorite;
    /**
     * Duration in milliseconds. It comes from videoView.getDuration in onPrepared or from VLC's
     * LengthChanged event, and 0 until then.
     */
    private int totalDuration;
    String requestUrl;
    /**
     * Last position read by updateProgress or set by a VLC seek-bar drag. saveProgress writes it
     * only when it is above 0, and onResume restarts playback under the same condition.
     */
    private int lastPosition;
    private ReplayDialog selectDialog;
    /**
     * Saved position delivered through setResumePart. A value above 0 triggers the resume prompt
     * (message 3), and a yes in selectDialog seeks to it.
     */
    private int historyPosition;
    /**
     * One-shot position applied at the next onPrepared or VLC Playing event and then cleared to 0.
     * Seeks after a stop, player switches and the error fallback store into it.
     */
    private int resumePosition;
    private Button playSelectButton;
    private Button favoriteButton;
    private String playUrl;
    private ProgressBar loadingProgress;
    private MediaPlayer vlcPlayer;
    /**
     * Raw detail response. startPlayback reads the href of episode partIndex from its first link
     * group.
     */
    private DataDiversityNew diversityData;
    private VLCVideoLayout vlcLayout;
    /**
     * Built by buildFilmDetail from the detail response. Most page, title and favorite code reads
     * it, so it must be set before message 1 is handled.
     */
    private DataFilmDetail filmDetail;
    private VideoView videoView;
    private AlertDialog errorDialog;
    private FrameLayout previewLayout;
    private FrameLayout controllerFrame;
    private Button languageButton;
    private ImageView coverIcon;
    private ProgressBar previewLoading;
    /**
     * Category used in the recommendation query and in every history and favorite database key. It
     * starts as "1" and is replaced by the category of a clicked recommendation.
     */
    private String categoryId = "1";
    String bgImageUrl = "";
    /**
     * Named values for handler codes 1, 3, 7 and 8. The handler itself switches on the literal
     * numbers.
     */
    private final int MSG_SHOW_INFO = 1;
    private final int MSG_SHOW_SELECT = 3;
    private final int MSG_SHOW_LOADING = 7;
    private final int MSG_HIDE_LOADING = 8;
    /**
     * Number of episodes for a series. For a movie setupMovieMode sets it to movieFlag, which is
     * 1, so end-of-media handling always leaves fullscreen.
     */
    private int partCount = 0;
    /**
     * Name of the current title. filterRecommendations removes the grid entry with this exact
     * text.
     */
    private String titleText = "";
    private final ArrayList<ImageAndText> recommendItems = new ArrayList<>();
    /**
     * Text for message 99910, written from outside through setTimeText and shown in both speed
     * labels.
     */
    private String timeText = "";
    /**
     * Set by updateProgress to the latest position read while a player is playing.
     */
    int maxPosition = 0;
    int bufferingCount = 0;
    /**
     * Becomes TRUE on the first onPrepared or VLC Playing event. onInfo ignores buffering reports
     * until then.
     */
    private Boolean prepared = Boolean.FALSE;
    /**
     * Set only by togglePlayPause. It keeps the pause icon and the controller visible, and stops
     * message 99914 from restarting playback after a seek.
     */
    private boolean paused = false;
    /**
     * True while the seek bar follows the player. Arrow-key and drag seeks set it false so message
     * 99910 does not overwrite the chosen position, and the end of buffering sets it back to true.
     */
    private boolean interactive = true;
    /**
     * Whether the preview spinner should reappear when fullscreen is left. Buffering reports from
     * either player update it.
     */
    private boolean showLoading = true;
    /**
     * True until the first ready event. It blocks the language-menu button and the resume prompt
     * that setFullscreen can send.
     */
    private boolean firstPlay = true;
    /**
     * Counts consecutive arrow-key seeks, capped at 60. Each press moves by seekStep seconds plus
     * 10 seconds.
     */
    private int seekStep = 0;
    /**
     * When false, entering fullscreen schedules the controller to hide after 10 seconds. Ready
     * events set it false.
     */
    private boolean showControls = true;
    private boolean fullscreen = false;
    /**
     * The resume prompt is sent from onPrepared, VLC Playing or setFullscreen only while this is
     * false. Each of those paths sets it true after checking.
     */
    private boolean partLoaded = false;
    /**
     * currentBrightness holds the window brightness (0 to 1) captured at touch-down. Left-side
     * scrolls offset from it.
     */
    float startBrightness = 0.0F;
    float currentBrightness = 0.0F;

    /**
     * Main-looper handler that carries UI changes by message code. 1 fills the page once the
     * detail has arrived, 3 offers the resume prompt in fullscreen, 4 and 5 show and hide the page
     * progress bar, and 6 shows the data-error dialog. 7 and 8 show and hide the buffering spinner
     * and speed, 37 closes the brightness popup, and 99910 refreshes the speed text and progress.
     * 99911 and 99912 show and hide the controller, and 99914 applies a pending seek.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This case runs once filmDetail is set. loadCoverImage and showVodInfo both read
                // it, and showVodInfo ends by starting playback.
                case 1: {
                    scrollView.setVisibility(View.VISIBLE);
                    loadCoverImage();
                    showVodInfo();
                    loadingProgress.setVisibility(View.INVISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(5);
                    break;
                }
                case 37: {
                    if (brightnessPopup != null) {
                        brightnessPopup.dismiss();
                    }
                    break;
                }
                case 3: {
                    // The prompt is dropped when the preview is not in fullscreen.
                    if (fullscreen) {
                        showSelectDialogView();
                    }
                    break;
                }
                case 4:
                    loadingProgress.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    loadingProgress.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    try {
                        loadingProgress.setVisibility(View.INVISIBLE);
                        // The dialog is built once and then reused. Cancelling it or pressing its
                        // button finishes the activity.
                        if (errorDialog == null) {
                            errorDialog = new AlertDialog.Builder(NewVODInfoActivity.this, R.style.CustomDialog1)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            NewVODInfoActivity.this.finish();
                                        }
                                    })
                                    .create();
                            // The dialog is shown first so its own layout is already installed;
                            // the network_error layout then replaces the window content and is
                            // filled in.
                            errorDialog.show();
                            Window window = errorDialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            TextView title = window.findViewById(R.id.net_diag_title);
                            title.setText("Data error");
                            TextView text = window.findViewById(R.id.net_diag_text);
                            text.setText("Please try entering again");
                            Button button = window.findViewById(R.id.net_diag_comfirm);
                            button.setText(R.string.Confirm);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                    NewVODInfoActivity.this.finish();
                                }
                            });
                        }
                        errorDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                        speedText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 8:
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                        speedText.setVisibility(View.GONE);
                    }
                    break;
                // Both speed labels take timeText. The seek bar and time labels update only while
                // interactive is true, so a key or drag seek in progress is not overwritten.
                case 99910: {
                    speedText.setText(timeText);
                    loadingText.setText(timeText);
                    if (interactive) {
                        updateProgress();
                    }
                    break;
                }
                case 99911: {
                    // The controller is shown only in fullscreen; in the windowed preview the
                    // message does nothing.
                    if (fullscreen) {
                        controllerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 99912: {
                    // The controller is hidden only while a player reports that it is playing, so
                    // paused or stalled playback keeps its controls.
                    if ((vlcPlayer != null && vlcPlayer.isPlaying())
                            || (videoView != null && videoView.isPlaying())) {
                        controllerLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 99914: {
                    // Drops any duplicate seek still queued so only this one runs.
                    handler.removeMessages(99914);
                    // A target at or past the end is pulled back one second. For example, a total
                    // of 3,600,000 ms gives 3,599,000.
                    if (targetPosition >= totalDuration) {
                        targetPosition = totalDuration - 1000;
                    }
                    if (useSysPlayer) {
                        videoView.seekTo(targetPosition);
                    } else {
                        // VLC seeks by fraction of the length: 900,000 ms of 3,600,000 becomes
                        // 0.25.
                        vlcPlayer.setPosition((float) targetPosition / totalDuration);
                    }
                    // If the player has stopped while the duration is known, the source is
                    // reloaded and the target is kept in resumePosition for the ready handler to
                    // apply. When paused, only the icon is refreshed and playback stays paused.
                    if (!paused) {
                        if (useSysPlayer) {
                            if (!videoView.isPlaying() && totalDuration > 0) {
                                playSourceAsync();
                                resumePosition = targetPosition;
                                return;
                            }
                            videoView.start3();
                        } else {
                            if (!vlcPlayer.isPlaying() && totalDuration > 0) {
                                playSourceAsync();
                                resumePosition = targetPosition;
                                return;
                            }
                            vlcPlayer.play();
                        }
                    } else {
                        updatePlayPauseIcon();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The seek bar's range is 0 to 1000 (set in bindViews), so progress is per-mille of the
     * duration. Progress 250 on a 3,600,000 ms title gives 900,000 ms. Dragging only moves the
     * labels; the seek itself is message 99914, sent on release.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    // Stops message 99910 from pulling the thumb back to the playing position
                    // while the user drags.
                    interactive = false;
                    if (useSysPlayer) {
                        long duration = videoView.getDuration();
                        targetPosition = (int) ((duration * progress) / 1000L);
                    } else {
                        long duration = totalDuration;
                        targetPosition = (int) ((duration * progress) / 1000L);
                        lastPosition = targetPosition;
                        Logger.debug("onProgressChanged");
                    }
                    if (currentTimeView != null) {
                        currentTimeView.setText(formatTime(targetPosition));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    Logger.debug("onProgressChanged");
                    seeking = true;
                    // Cancels a pending controller show while the thumb is held.
                    handler.removeMessages(99911);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    Log.d("TAG", "onStopTrackingTouch");
                    // Release replaces any pending seek with one due in 200 ms. seeking is cleared
                    // a second later, after that seek message has run.
                    handler.removeMessages(99914);
                    handler.sendEmptyMessageDelayed(99914, 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seeking = false;
                        }
                    }, 1000);
                }
            };

    /**
     * Attached to the seek bar. The first left or right press during normal playback captures the
     * current position and resets seekStep; each press then raises seekStep (up to 60) and moves
     * by seekStep seconds plus 10 seconds. From 100,000 ms, three left presses give 89,000, 77,000
     * and then 64,000 ms; at the cap each press moves 70 seconds.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (interactive) {
                            if (useSysPlayer) {
                                targetPosition = videoView.getCurrentPosition();
                            } else {
                                targetPosition = (int) vlcPlayer.getTime();
                            }
                            seekStep = 0;
                            interactive = false;
                        } else {
                            // While a seek is already being chosen, each new press cancels the
                            // pending seek, so it fires only after the keys stop.
                            handler.removeMessages(99914);
                        }
                        // Keeps the controller from auto-hiding while seeking.
                        handler.removeMessages(99912);
                        if (!interactive) {
                            // A target already below zero is set to 0 and moved no further.
                            // seekToPosition clamps only what it displays.
                            if (targetPosition < 0) {
                                targetPosition = 0;
                            } else {
                                if (seekStep < 60) seekStep++;
                                targetPosition -= seekStep * 1000 + 10000;
                                seekToPosition(targetPosition);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (interactive) {
                            if (useSysPlayer) {
                                targetPosition = videoView.getCurrentPosition();
                            } else {
                                targetPosition = (int) vlcPlayer.getTime();
                            }
                            seekStep = 0;
                            interactive = false;
                        } else {
                            handler.removeMessages(99914);
                        }
                        handler.removeMessages(99912);
                        if (!interactive) {
                            // A target already past the end is set to totalDuration; message 99914
                            // later pulls it back one second.
                            if (targetPosition > totalDuration) {
                                targetPosition = totalDuration;
                            } else {
                                if (seekStep < 60) seekStep++;
                                targetPosition += seekStep * 1000 + 10000;
                                seekToPosition(targetPosition);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // Clears a message on the BaseActivity handler before showVolumeBar, which
                        // is inherited, handles the key.
                        NewVODInfoActivity.super.handler.removeMessages(59211926);
                        showVolumeBar(event);
                        return true;
                    default:
                        break;
                }
            } else if (!interactive && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                seeking = false;
                handler.removeMessages(99914);
                handler.sendEmptyMessageDelayed(99914, 1000);
                return true;
            }
            return false;
        }
    };

    /**
     * Pausing shows the controller at once and queues a hide for 10 seconds, but 99912 hides only
     * while playing, so paused controls stay. Resuming sends 99912 at once, which hides the
     * controller if the player is playing when the message is handled.
     */
    private void togglePlayPause() {
        if (useSysPlayer) {
            if (videoView.isPlaying()) {
                paused = true;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(99911, 0);
                handler.removeMessages(99912);
                handler.sendEmptyMessageDelayed(99912, 10000);
                videoView.pause();
            } else {
                paused = false;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(99912, 0);
                videoView.start3();
            }
        } else {
            if (vlcPlayer.isPlaying()) {
                paused = true;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(99911, 0);
                handler.removeMessages(99912);
                handler.sendEmptyMessageDelayed(99912, 10000);
                vlcPlayer.pause();
            } else {
                paused = false;
                updatePlayPauseIcon();
                handler.sendEmptyMessageDelayed(99912, 0);
                vlcPlayer.play();
            }
        }
    }

    private void enterFullscreen() {
        setFullscreen(true);
    }

    private void exitFullscreen() {
        setFullscreen(false);
    }

    /**
     * Driven by message 99910. It reads the position from the active player; VLC's duration comes
     * from totalDuration, set on LengthChanged. It also records lastPosition for saveProgress and
     * onResume.
     */
    private void updateProgress() {
        if ((videoView == null && vlcPlayer == null) || seeking) {
            return;
        }
        int pos;
        int total;
        if (useSysPlayer) {
            pos = videoView.getCurrentPosition();
            lastPosition = pos;
            total = videoView.getDuration();
        } else {
            pos = (int) vlcPlayer.getTime();
            lastPosition = pos;
            total = totalDuration;
        }
        if (videoView.isPlaying() || vlcPlayer.isPlaying()) {
            if (pos > maxPosition) {
                maxPosition = pos;
            } else {
                maxPosition = pos;
            }
        }
        if (seekBar != null && total > 0) {
            // The long cast keeps pos * 1000 inside range beyond about 2,147,483 ms (35 minutes).
            // For example, 900,000 of 3,600,000 ms gives progress 250.
            seekBar.setProgress((int) (((long) pos * 1000) / total));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(total));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(pos));
        }
    }

    private void loadIntentAsync() {
        // readIntentId runs off the main thread and goes on to start the network request.
        TaskExecutor.getInstance().execute(() -> readIntentId());
    }

    // Only refreshes the seek bar and time labels for the given position.
    private void seekToPosition(int position) {
        if ((videoView == null && vlcPlayer == null) || seeking) {
            return;
        }
        int total;
        if (useSysPlayer) {
            total = videoView.getDuration();
        } else {
            total = totalDuration;
        }
        // Only the displayed value is clamped to the range 0 to total; the caller's targetPosition
        // keeps its own value.
        position = Math.max(0, position);
        position = Math.min(total, position);
        if (seekBar != null && total > 0) {
            seekBar.setProgress((int) (((long) position * 1000) / total));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(total));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
    }

    private void startPlaybackAsync() {
        // startPlayback stops both players and waits on the token check, so it runs on
        // TaskExecutor.
        TaskExecutor.getInstance().execute(() -> startPlayback());
    }

    /**
     * Shared by the play and favorite buttons. DPAD_DOWN moves focus as follows: when there is at
     * most one part it goes to the recommendation grid, otherwise to the current episode button,
     * and failing that to the first episode button. In each of these cases the key is consumed.
     */
    private void bindKeyListeners() {
        View.OnKeyListener s1 = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // For a movie the key is consumed even when the grid is hidden, so focus
                        // does not move at all.
                        if (partCount <= 1) {
                            if (recommendGrid != null && recommendGrid.getVisibility() == View.VISIBLE) {
                                recommendGrid.requestFocus();
                            }
                            return true;
                        }
                        if (currentPartButton != null && currentPartButton.getVisibility() == View.VISIBLE) {
                            currentPartButton.requestFocus();
                            return true;
                        }
                        if (buttonLayout.getVisibility() == View.VISIBLE
                                && partButtons != null && partButtons.size() > 1
                                && partButtons.get(0).getVisibility() == View.VISIBLE) {
                            partButtons.get(0).requestFocus();
                            return true;
                        }
                    }
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && scrollView.getScrollY() != 0) {
                    smoothScrollTo(0, 0);
                }
                return false;
            }
        };
        playSelectButton.setOnKeyListener(s1);
        favoriteButton.setOnKeyListener(s1);
    }

    /**
     * Requests up to 30 titles of the same category, newest first, and fills recommendItems. The
     * grid update is posted to the main thread.
     */
    private void loadRecommendations(String typeQuery) {
        String serverUrl = MyApp.getInstance().randomServerUrl();
        // For example, typeQuery "&vod_type=Drama" gives
        // "<server>/vods?cid=1&vod_type=Drama&per-page=30&page=1&order=time", followed by the auth
        // query.
        String url = serverUrl + "/vods?cid=" + categoryId + typeQuery + "&per-page=30&page=1&order=time";
        final AuthParams authParams = new AuthParams();
        HttpClient.getInstance().asyncGet(url + authParams.buildAuthQuery(), new HttpClient.HttpCallback<DataProgramsNew>() {
            private void updateGrid() {
                // The first call creates the adapter in mode 1; later calls only replace its
                // items. The grid gets a filtered, possibly random, subset.
                if (recommendAdapter == null) {
                    recommendAdapter = new VodGridAdapter(NewVODInfoActivity.this,

                            filterRecommendations(recommendItems), 1);
                    recommendGrid.setAdapter(recommendAdapter);
                } else {
                    recommendAdapter.setItems(filterRecommendations(recommendItems));
                }
                scrollView.scrollTo(0, 0);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The failing server is removed from MyApp.serverUrls and the request is retried
                // on another random server. Only when the list is empty does the error dialog
                // appear and the progress bar hide.
                MyApp.serverUrls.remove(serverUrl);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadRecommendations(typeQuery);
                    return;
                }
                handler.sendEmptyMessageDelayed(6, 0);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onSuccess(DataProgramsNew dpn) {
                if (dpn == null) {
                    handler.sendEmptyMessageDelayed(6, 0);
                    handler.sendEmptyMessage(5);
                    return;
                }
                // Only a msg of "success", in any letter case, refreshes the list; any other reply
                // leaves the grid as it was.
                if (dpn.getMsg().equalsIgnoreCase("success")) {
                    recommendItems.clear();
                    ImageAndText imageAndText;
                    Log.d("uuu", "grid size=" + dpn.getData().getItems().size());
                    for (int i = 0; i < dpn.getData().getItems().size(); i++) {
                        // Missing picture URLs become a single space. vod_multiple must parse as
                        // an integer, and the item link is the first self link.
                        imageAndText = new ImageAndText(dpn.getData().getItems().get(i).getVod_pic() == null ? " " : dpn.getData().getItems().get(i).getVod_pic(),
                                dpn.getData().getItems().get(i).getVod_pic_slide() == null ? " " : dpn.getData().getItems().get(i).getVod_pic_slide(),
                                dpn.getData().getItems().get(i).getVod_name(),
                                dpn.getData().getItems().get(i).get_links().getSelf().get(0),
                                Integer.parseInt(dpn.getData().getItems().get(i).getVod_multiple()),
                                dpn.getData().getItems().get(i).getVod_id(),
                                dpn.getData().getItems().get(i).getVod_cid());
                        recommendItems.add(imageAndText);
                    }
                    NewVODInfoActivity.super.handler.post(() -> updateGrid());
                }
            }
        });
    }

    /**
     * The index refers to the getAudioTracks list, and the VLC track id is taken from that entry.
     * An index past the list leaves the track unchanged.
     */
    private void selectAudioTrack(int index) {
        if (vlcPlayer != null && getAudioTracks().size() > index) {
            vlcPlayer.setAudioTrack(getAudioTracks().get(index).getAudio());
            audioIndex = index;
        }
    }

    /**
     * Reads the system brightness setting (0 to 255), defaulting to 125 when it is absent.
     */
    private int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    private void selectSubtitleTrack(int index) {
        if (vlcPlayer != null && getSubtitleTracks().size() > index) {
            vlcPlayer.setSpuTrack(getSubtitleTracks().get(index).getSubtitle());
            subtitleIndex = index;
        }
    }

    /**
     * Mode 0 is 16:9, 1 is original size, 2 is 4:3 and 3 is best fit; any other value leaves the
     * scale as it is. The same numbers are stored under zoomModeKey and passed to
     * videoView.setZoomMode.
     */
    private void setVideoScale(int mode) {
        switch (mode) {
            case 0:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9);
                break;
            case 1:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_ORIGINAL);
                break;
            case 2:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                break;
            case 3:
                vlcPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                break;
        }
    }

    /**
     * Truncates to whole seconds and drops the hour field below one hour. 3,725,000 ms gives
     * "1:02:05", and 65,000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void playSourceAsync() {
        // Skipped once the activity is finishing or destroyed, so a late callback does not restart
        // a released player.
        if (!isFinishing() && !isDestroyed()) {
            TaskExecutor.getInstance().execute(() -> playSelectedSource());
        }
    }

    // decodeMode 1 plays with VLC, any other value with the system player.
    private void switchPlayer(int decodeMode) {
        // Returns at once when the request names the player already in use, taking 0 as the system
        // player and 1 as VLC.
        if ((useSysPlayer ? 0 : 1) == decodeMode) {
            return;
        }
        if (decodeMode == 1) {
            // The current position is carried into resumePosition, which the VLC Playing handler
            // applies once the new media plays.
            resumePosition = videoView.getCurrentPosition();
            useSysPlayer = false;
            // The view swap runs on the main thread while the media is prepared on the calling
            // thread.
            handler.post(() -> showVlcView());
            Uri uri = Uri.parse(playUrl);
            Media mediaParse = new Media(libVlc, uri);
            mediaParse.setHWDecoderEnabled(true, true);
            attachVlcViews();
            vlcPlayer.setMedia(mediaParse);
            mediaParse.release();
            vlcPlayer.play();
        } else {
            resumePosition = (int) vlcPlayer.getTime();
            useSysPlayer = true;
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            handler.post(() -> showSysVideoPlayer());
            videoView.setVideoURI(Uri.parse(playUrl), headers);
            videoView.start3();
        }
        // Stored so that playSelectedSource uses the same player for later episodes and sources.
        Prefs.putInt(MyApp.getInstance(), "DECODESH_1", decodeMode);
    }

    /**
     * Names are cut down to their bracketed part, so "Track 1 - [English]" becomes "English". The
     * list feeds PlaybackIndex.pickAudioIndex on LengthChanged.
     */
    private String[] getAudioTrackNames() {
        List<DataAudio> audios = getAudioTracks();
        int count = audios.size();
        String[] audioTracks;
        if (count > 0) {
            audioTracks = new String[count];
            for (int i = 0; i < count; i++) {
                String item = audios.get(i).getName();
                if (item.contains("[")) {
                    item = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
                    item = item.trim();
                }
                audioTracks[i] = item;
            }
        } else {
            audioTracks = new String[]{"Default"};
        }
        return audioTracks;
    }

    /**
     * Callers set partIndex first. This then fetches and plays that episode and moves the page of
     * episode buttons to show it.
     */
    private void playNextPart() {
        startPlaybackAsync();
        updatePartButtons();
    }

    /**
     * Same reduction as getAudioTrackNames, applied to the already shortened subtitle names, for
     * PlaybackIndex.pickSubtitleIndex.
     */
    private String[] getSubtitleTrackNames() {
        List<DataSubtitle> subtitles = getSubtitleTracks();
        int count = subtitles.size();
        String[] subTitles;
        if (count > 0) {
            subTitles = new String[count];
            for (int i = 0; i < count; i++) {
                String item = subtitles.get(i).getName();
                if (item.contains("[")) {
                    item = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
                    item = item.trim();
                }
                subTitles[i] = item;
            }
        } else {
            subTitles = new String[]{"Default"};
        }
        return subTitles;
    }

    /**
     * Copies the title fields into a DataFilmDetail. Episodes come only from the first link group:
     * when it has entries and vod_multiple is "1", each entry becomes a link named by its episode
     * number and the title is a series (vod_multiple 1, movieFlag 0). Otherwise it is a movie
     * (movieFlag 1).
     */
    private DataFilmDetail buildFilmDetail(DataDiversityNew ddn, String playUrl) {
        List<DataFilmLink> linkList = new ArrayList<>();
        DataFilmDetail detail = new DataFilmDetail(
                ddn.getData().getVod_name(),
                ddn.getData().getVod_pic(),
                ddn.getData().getVod_pic_slide(),
                ddn.getData().getVod_actor(),
                ddn.getData().getVod_type(),
                ddn.getData().getVod_area(),
                ddn.getData().getVod_director(),
                ddn.getData().getVod_content(),
                "",
                playUrl,
                String.valueOf(ddn.getData().getVod_year()),
                String.valueOf(ddn.getData().getVod_id()),
                String.valueOf(ddn.getData().getVod_cid()),
                0
        );
        // The first group's item count is read for every title, so the response must contain at
        // least one link group.
        int linkCount = ddn.getData().getGroupLinks().getItems().get(0).getItems().size();
        if (linkCount > 0 && ddn.getData().getVod_multiple().equals("1")) {
            for (int i = 0; i < linkCount; i++) {
                linkList.add(new DataFilmLink(
                        String.valueOf(ddn.getData().getGroupLinks().getItems().get(0).getItems().get(i).getEpisode()),
                        ddn.getData().getGroupLinks().getItems().get(0).getItems().get(i).get_links().getSelf().getHref(),
                        ddn.getData().getGroupLinks().getItems().get(0).getItems().get(i).get_links().getSelf().getHref()
                ));
            }
            detail.setDataFilmLinkList(linkList);
            detail.setVod_multiple(1);
            detail.setMovieFlag(0);
        } else {
            detail.setVod_multiple(0);
            detail.setMovieFlag(1);
        }
        return detail;
    }

    /**
     * Collects the ten episode buttons in page order, then starts reading the title id. This
     * requires setContentView to have run.
     */
    private void bindPartButtons() {
        partButtons = new ArrayList<>();
        partButtons.add(findViewById(R.id.set_1));
        partButtons.add(findViewById(R.id.set_2));
        partButtons.add(findViewById(R.id.set_3));
        partButtons.add(findViewById(R.id.set_4));
        partButtons.add(findViewById(R.id.set_5));
        partButtons.add(findViewById(R.id.set_6));
        partButtons.add(findViewById(R.id.set_7));
        partButtons.add(findViewById(R.id.set_8));
        partButtons.add(findViewById(R.id.set_9));
        partButtons.add(findViewById(R.id.set_10));
        loadIntentAsync();
    }

    // Builds the page labels ("1-10", "11-20", ...) for the episode pager.
    private void buildPartList() {
        List<String> items = new ArrayList<>();
        // With 23 parts there are 2 full pages and a remainder of 3, giving "1-10", "11-20" and
        // "21-23". With 21 parts the last label is "21". With 20 parts there is no remainder,
        // lastPage becomes 10, and the labels are "1-10" and "11-20".
        if (partCount > 10) {
            int page = partCount / 10;
            int lastPage = partCount % 10;
            if (lastPage > 0) {
                page += 1;
            } else {
                lastPage = 10;
            }
            for (int i = 1; i <= page; i++) {
                String item;
                if (i != page) {
                    item = ((i * 10) - 9) + "-" + i * 10;
                } else {
                    int start = (i * 10) - 9;
                    int end = (i - 1) * 10 + lastPage;
                    if (start != end) {
                        item = start + "-" + end;
                    } else {
                        item = "" + start;
                    }
                }
                items.add(item);
            }
        } else if (partCount == 1) {
            items.add("1");
        } else {
            items.add("1-" + partCount);
        }
        // Clicking page label p renumbers the ten buttons to p*10+1 through p*10+10 and hides
        // those past partCount. Page 2 of 23 parts shows 21, 22 and 23. The button numbered
        // partIndex + 1, if it is on that page, gets the play icon and becomes currentPartButton.
        partAdapter = new PartAdapter(this, items, new PartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(View view, int position) {
                currentPartButton = null;
                Logger.debug("part -- " + partIndex);
                for (int i = 0; i < partButtons.size(); i++) {
                    int numb = i + position * 10;
                    if (numb < partCount) {
                        partButtons.get(i).setVisibility(View.VISIBLE);
                        numb++;
                        partButtons.get(i).setText("" + numb);
                        if (numb == partIndex + 1) {
                            currentPartButton = partButtons.get(i);
                            Drawable drawable = getResources().getDrawable(R.drawable.vod_play_ic);
                            drawable.setBounds(0, 0, (int) (MyApp.getInstance().scaleY * 21), (int) (MyApp.getInstance().scaleY * 21));
                            partButtons.get(i).setCompoundDrawablePadding((int) (MyApp.getInstance().scaleY * 5));
                            partButtons.get(i).setCompoundDrawables(drawable, null, null, null);
                        } else {
                            partButtons.get(i).setCompoundDrawables(null, null, null, null);
                        }
                    } else {
                        partButtons.get(i).setText(" ");
                        partButtons.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Order matters here. bindViews inflates the controller and finds vlcLayout, which initVlc
     * attaches to; the listeners and the time formatter are then set up on TaskExecutor.
     */
    private void initPlayback() {
        bindViews();
        initVlc();
        TaskExecutor.getInstance().execute(() -> initPlayerAsync());
    }

    private void bindViews() {
        loadingText = findViewById(R.id.tv_loading);
        previewLoading = findViewById(R.id.pb);
        previewLayout = findViewById(R.id.vodinfo_fl_preview);
        vlcLayout = findViewById(R.id.vlc);
        videoView = findViewById(R.id.sys);
        // A ViewStub can be inflated only once, so bindViews must run only once per activity.
        View includeLayout = ((ViewStub) findViewById(R.id.vodinfo_controller)).inflate();
        controllerFrame = includeLayout.findViewById(R.id.vodinfo_controller);
        controllerLayout = includeLayout.findViewById(R.id.vodinfo_cl_controller_main);
        speedText = includeLayout.findViewById(R.id.speed_net);
        loadingBar = includeLayout.findViewById(R.id.loading);
        coverIcon = includeLayout.findViewById(R.id.iv_icon);
        titleView = includeLayout.findViewById(R.id.title);
        totalTimeView = includeLayout.findViewById(R.id.time);
        playPauseIcon = includeLayout.findViewById(R.id.play_pause);
        currentTimeView = includeLayout.findViewById(R.id.time_current);
        seekBar = includeLayout.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            seekBar.setOnKeyListener(keyListener);
            seekBar.setOnTouchListener((v, event) -> ignoreTouch(v, event));
            // A range of 1000 makes seek-bar progress per-mille of the duration in every
            // conversion in this class.
            seekBar.setMax(1000);
        }
        // languageButton comes from findViews, which therefore has to run before this method.
        languageButton.setOnClickListener(v -> onLanguageClick(v));
        // Gesture control of brightness and volume, and the popup it uses, exist only when
        // AppState.enabled is false.
        if (!AppState.enabled) {
            initBrightnessGesture(controllerFrame);
        }
    }

    /**
     * Choosing yes seeks to historyPosition through message 99914. The dialog reads the same value
     * through getPosition.
     */
    private void initSelectDialog() {
        selectDialog = new ReplayDialog(this, R.style.CustomDialog1);
        selectDialog.setPlayListener(new ReplayDialog.PlayStateListener() {
            @Override
            public void onChoice(boolean choice) {
                if (choice) {
                    targetPosition = historyPosition;
                    handler.sendEmptyMessage(99914);
                }
            }

            @Override
            public int getPosition() {
                return historyPosition;
            }
        });
    }

    /**
     * Runs on TaskExecutor from initPlayerAsync and wires the system VideoView callbacks.
     */
    private void setupPlayerListeners() {
        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            private void updateOnPrepared() {
                ((TextView) findViewById(R.id.length)).setText(totalDuration / 1000 / 60 + " minutes");
                previewLoading.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // On the first prepare only, the controller is shown and set to hide after 10
                // seconds.
                if (!prepared) {
                    prepared = Boolean.TRUE;
                    showLoading = false;
                    handler.sendEmptyMessage(99911);
                    handler.removeMessages(99912);
                    handler.sendEmptyMessageDelayed(99912, 10000);
                }
                // A stored position from a seek, a player switch or an error fallback is applied
                // once, as soon as the media is ready.
                if (resumePosition > 0) {
                    videoView.seekTo(resumePosition);
                    videoView.start3();
                    resumePosition = 0;
                }
                // The duration is read on every prepare, so each new episode replaces the previous
                // total before the length label is posted to the main thread.
                showControls = false;
                totalDuration = videoView.getDuration();
                handler.removeMessages(99912);
                handler.sendEmptyMessageDelayed(99912, 10000);
                handler.post(() -> updateOnPrepared());
                // In the windowed preview, exitFullscreen reapplies the preview layout and zoom 1.
                if (fullscreen) {
                    int zoomMode = Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, 3);
                    videoView.setZoomMode(zoomMode);
                } else {
                    exitFullscreen();
                }
                // Checked once per activity. Message 3 is dropped by the handler unless the
                // preview is in fullscreen.
                if (!partLoaded) {
                    if (historyPosition > 0) {
                        handler.sendEmptyMessage(3);
                    }
                    partLoaded = true;
                }
                // No track lists are read from the system player, so its menu gets only "Default"
                // entries with id -1.
                ArrayList<DataSubtitle> subtitleList = new ArrayList<>();
                ArrayList<DataAudio> audioList = new ArrayList<>();
                subtitleList.add(new DataSubtitle("Default", -1));
                audioList.add(new DataAudio("Default", -1));
                setupTrackMenu(audioList, subtitleList);
                firstPlay = false;
            }
        });
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // Moves on to the next episode. Once partIndex reaches partCount the preview
                // leaves fullscreen instead; for a movie, with partCount 1, that happens on every
                // completion.
                partIndex++;
                if (partIndex <= (partCount - 1)) {
                    playNextPart();
                } else {
                    exitFullscreen();
                }
            }
        });
        videoView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int arg1) {
                // Buffering reports are ignored before the first prepare. 702 and 701 are the
                // platform's buffering-end and buffering-start codes, and each group also accepts
                // one further code. At the end of buffering the spinner hides after 3 seconds; at
                // the start it shows and the controller appears.
                if (prepared) {
                    Log.d("uuu", "pause=" + paused);
                    if ((what == 702) | (what == 702) | (what == 32774)) {
                        interactive = true;
                        showLoading = false;
                        if (fullscreen && !paused) {
                            handler.sendEmptyMessageDelayed(99912, 10000);
                        }
                        handler.sendEmptyMessageDelayed(8, 3000);
                    } else if ((what == 701) | (what == 32773) | (what == 701)) {
                        showLoading = true;
                        if (!paused) {
                            handler.sendEmptyMessageDelayed(99911, 0);
                            handler.removeMessages(99912);
                            handler.sendEmptyMessageDelayed(99912, 10000);
                        }
                        handler.sendEmptyMessage(7);
                    }
                }
                return true;
            }
        });
        videoView.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
            }
        });
        // On a system-player error, playback moves to VLC at the current position. DECODESH_1 is
        // then set to the device default decode type, not to VLC.
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                resumePosition = videoView.getCurrentPosition();
                useSysPlayer = false;
                // View changes are posted to the main thread, while VLC is loaded on the calling
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.pause();
                        videoView.stopPlayback();
                        vlcLayout.setVisibility(View.VISIBLE);
                    }
                });
                Uri uri = Uri.parse(playUrl);
                Media mediaParse = new Media(libVlc, uri);
                mediaParse.setHWDecoderEnabled(true, true);
                attachVlcViews();
                vlcPlayer.setMedia(mediaParse);
                mediaParse.release();
                vlcPlayer.play();
                Prefs.putInt(MyApp.getInstance(), "DECODESH_1", DeviceUtil.getDefaultDecodeType());
                return false;
            }
        });
    }

    private void initVlcAsync() {
        // The event listener is installed on TaskExecutor, after initVlc has created vlcPlayer.
        TaskExecutor.getInstance().execute(() -> setVlcListener());
    }

    /**
     * Binds the detail page views and sizes the play and menu icons to 21 × scaleY with 5 × scaleY
     * padding. Must run before bindViews and bindKeyListeners, which use these fields.
     */
    private void findViews() {
        buttonLayout = findViewById(R.id.layout_button);
        loadingProgress = findViewById(R.id.pb_info);
        bgImage = findViewById(R.id.bg_iv);
        nameView = findViewById(R.id.name);
        mainActorView = findViewById(R.id.mainActor);
        directorsView = findViewById(R.id.directors);
        styleView = findViewById(R.id.style);
        areaView = findViewById(R.id.area);
        yearView = findViewById(R.id.year);
        relatedLabel = findViewById(R.id.tips_Related_Recommendations);
        mainActorLabel = findViewById(R.id.mainActor_);
        directorsLabel = findViewById(R.id.directors_);
        styleLabel = findViewById(R.id.style_);
        areaLabel = findViewById(R.id.area_);
        yearLabel = findViewById(R.id.year_);
        recommendGrid = findViewById(R.id.recommend_recycle);
        playSelectButton = findViewById(R.id.play_select);
        favoriteButton = findViewById(R.id.favorite_ornot);
        languageButton = findViewById(R.id.vodinfo_btn_language);
        playSelectButton.setFocusable(true);
        // Puts focus on the play button while the recommendation grid is still empty.
        if (recommendGrid.getChildCount() < 1) {
            playSelectButton.requestFocus();
        }
        introduceLabel = findViewById(R.id.vodInfo_tv_introduce);
        introduceContent = findViewById(R.id.vodInfo_tv_introduceContent);
        recommendGrid.setSelector(R.color.transparent);
        scrollView = findViewById(R.id.scroll);
        scrollView.setPadding(MyApp.sidePadding, 0, 0, 0);
        ((RelativeLayout.LayoutParams) recommendGrid.getLayoutParams()).bottomMargin = 10;
        ((RelativeLayout.LayoutParams) recommendGrid.getLayoutParams()).topMargin = 10;
        Drawable drawable = getResources().getDrawable(R.drawable.vod_play_ic);
        drawable.setBounds(0, 0, (int) (MyApp.getInstance().scaleY * 21), (int) (MyApp.getInstance().scaleY * 21));
        playSelectButton.setCompoundDrawables(drawable, null, null, null);
        playSelectButton.setCompoundDrawablePadding((int) (MyApp.getInstance().scaleY * 5));
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_btn_menu);
        drawable1.setBounds(0, 0, (int) (MyApp.getInstance().scaleY * 21), (int) (MyApp.getInstance().scaleY * 21));
        languageButton.setCompoundDrawables(drawable1, null, null, null);
        languageButton.setCompoundDrawablePadding((int) (MyApp.getInstance().scaleY * 5));
    }

    /**
     * Creates LibVLC with fixed options, including 10,000 ms file, live and network caching, and
     * attaches the player to vlcLayout. playSelectedSource calls it again when libVlc has been
     * released.
     */
    private void initVlc() {
        ArrayList<String> args = new ArrayList<>();
        args.add("--avcodec-threads=1");
        args.add("--drop-late-frames");
        args.add("--skip-frames");
        args.add("--auto-preparse");
        args.add("--rtsp-tcp");
        args.add("--aout=opensles");
        args.add("--audio-time-stretch");
        args.add("--file-caching=10000");
        args.add("--live-caching=10000");
        args.add("--network-caching=10000");
        args.add("--snapshot-sequential");
        args.add("--deinterlace=1");
        args.add("--deinterlace-mode=blend");
        args.add("--grayscale");
        args.add("--sout-keep");
        args.add("--sout-all");
        args.add("--quiet-synchro");
        args.add("--codec=mediacodec,iomx,all");
        args.add("--vout=android_display");
        args.add("--no-xlib");
        libVlc = new LibVLC(this, args);
        vlcPlayer = new MediaPlayer(libVlc);
        vlcPlayer.attachViews(vlcLayout, null, true, false);
    }

    private void bindRecommendList() {
        // Skips the work when the grid already shows items, and reuses cached recommendItems. The
        // listeners are installed and the request is sent only when no items are cached.
        if (recommendGrid.getChildCount() > 1) {
            return;
        }
        if (recommendItems != null && recommendItems.size() > 0) {
            recommendAdapter.setItems(filterRecommendations(recommendItems));
            return;
        }
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (recommendItems != null && recommendItems.size() >= 1) {
                    // Before switching, the outgoing title's position is saved as part 0.
                    int currentPosition = useSysPlayer ? videoView.getCurrentPosition() : (int) vlcPlayer.getTime();
                    CollectionDatabase db = CollectionDatabase.getInstance(getApplicationContext());
                    db.savePlayRecord(String.valueOf(PlaybackIndex.profileId), categoryId, vodId, 0,
                            currentPosition, totalDuration, filmDetail);
                    db.close();
                    ImageAndText item = (ImageAndText) parent.getAdapter().getItem(position);
                    // The clicked title becomes current: ids and background change, and its detail
                    // is requested. titleText is updated so the refreshed grid leaves the new
                    // title out.
                    requestUrl = item.getUrl();
                    vodId = String.valueOf(item.getId());
                    categoryId = String.valueOf(item.getCid());
                    bgImageUrl = item.getImageBgUrl();
                    loadVodDetail();
                    titleText = item.getText();
                    loadCoverImage();
                    if (recommendAdapter != null) {
                        recommendAdapter.setItems(filterRecommendations(recommendItems));
                    }
                }
            }
        });
        recommendGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up from the grid focuses the first page label of the episode strip when it is
                // shown.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN
                        && partRecycler.isShown() && partRecycler.getChildAt(0) != null) {
                    partRecycler.getChildAt(0).requestFocus();
                    return true;
                }
                return false;
            }
        });
        // A type list such as "Drama,Crime" narrows the request to "&vod_type=Drama"; a single
        // type or an empty one sends no type filter.
        String type = filmDetail.getType();
        String[] types;
        String typeQuery;
        if (!TextUtils.isEmpty(type) && (types = type.split(",")).length > 1) {
            typeQuery = "&vod_type=" + types[0];
        } else {
            typeQuery = "";
        }
        loadRecommendations(typeQuery);
    }

    private void onPlayClick(View v) {
        enterFullscreen();
    }

    private void onMoviePlayClick(View v) {
        enterFullscreen();
    }

    private void onPreviewClick(View v) {
        enterFullscreen();
    }

    /**
     * Returning true in fullscreen consumes touches, so the page cannot scroll under the
     * fullscreen preview.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        return fullscreen;
    }

    private void readIntentId() {
        Intent intent = getIntent();
        // The intent id is read only while vodId is empty, so an id already chosen is not
        // replaced.
        if (intent != null && TextUtils.isEmpty(vodId)) {
            vodId = intent.getExtras().getString("id", "");
            loadVodDetail();
        }
    }

    /**
     * Stops whichever player is playing, then compares Token_expire (seconds since the epoch) with
     * the current time in seconds. A stored "0", an empty value or a past time goes to
     * showTokenExpired, whose login success retries playback. Otherwise the play address for
     * episode partIndex is requested.
     */
    private void startPlayback() {
        if (vlcPlayer != null && vlcPlayer.isPlaying()) {
            vlcPlayer.pause();
            vlcPlayer.stop();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
        }
        String expireStr = Prefs.getString(MyApp.getInstance(), "Token_expire", "0");
        long expireTime = TextUtils.isEmpty(expireStr) ? 0L : Long.parseLong(expireStr);
        long currentTime = System.currentTimeMillis() / 1000;
        if (expireTime - currentTime < 0) {
            showTokenExpired();
            return;
        }
        try {
            // Index errors, for example a partIndex beyond the link list, are caught and printed,
            // and nothing starts playing.
            fetchPlayUrlAsync(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
            handler.post(() -> updateTitle());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A series title shows the name, two spaces and the episode link name; a movie shows only the
     * name.
     */
    private void updateTitle() {
        if (filmDetail.getMovieFlag() != 1) {
            titleView.setText(filmDetail.getName() + "  " + filmDetail.getDataFilmLinkList().get(partIndex).getName());
        } else {
            titleView.setText(filmDetail.getName());
        }
    }

    private void showSysVideoView() {
        vlcLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
    }

    private void showVlcLayout() {
        videoView.setVisibility(View.GONE);
        vlcLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the decode preference on every call (1 is VLC, the device default applies when it is
     * unset). A choice saved by switchPlayer or the error fallback therefore applies to each later
     * source.
     */
    private void playSelectedSource() {
        int decodeMode = Prefs.getInt(MyApp.getInstance(), "DECODESH_1",
                DeviceUtil.getDefaultDecodeType());
        useSysPlayer = decodeMode != 1;
        if (useSysPlayer) {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            handler.post(() -> showSysVideoView());
            videoView.setVideoURI(Uri.parse(playUrl), headers);
            videoView.start3();
        } else {
            handler.post(() -> showVlcLayout());
            Uri uri = Uri.parse(playUrl);
            // Recreates LibVLC and its player only when they have been released and the activity
            // is still alive.
            if (libVlc == null && !isFinishing() && !isDestroyed()) {
                initVlc();
            }
            Media mediaParse = new Media(libVlc, uri);
            mediaParse.setHWDecoderEnabled(true, true);
            vlcPlayer.setMedia(mediaParse);
            mediaParse.release();
            vlcPlayer.play();
        }
    }

    /**
     * Runs on TaskExecutor. formatBuilder and formatter exist only after this method, and time
     * labels depend on them.
     */
    private void initPlayerAsync() {
        initVlcAsync();
        setupPlayerListeners();
        useSysPlayer = Prefs.getInt(MyApp.getInstance(), "DECODESH_1", DeviceUtil.getDefaultDecodeType()) != 1;
        speedMonitor = new TrafficSpeedMonitor(new SpeedCallback(this));
        speedMonitor.start();
        currentTimeView = findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Returning false leaves touch handling to the seek bar itself.
     */
    private static boolean ignoreTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The menu opens only after the first ready event, which is when setupTrackMenu creates
     * playerMenu.
     */
    private void onLanguageClick(View v) {
        if (!firstPlay) {
            playerMenu.showMenu(false);
        }
    }

    private void hidePreviewLoading() {
        previewLoading.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    private void showPreviewLoading() {
        previewLoading.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Integer division truncates the length, so 5,430,000 ms is shown as "90 minutes".
     */
    private void updateLengthText() {
        TextView lengthTextView = findViewById(R.id.length);
        lengthTextView.setText(totalDuration / 1000 / 60 + " minutes");
    }

    /**
     * Handles VLC events on the thread that delivers them; view changes go through handler
     * messages or posts.
     */
    private void onVlcEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.EndReached: {
                // Same rule as the system player's completion: play the next episode while one
                // remains, else leave fullscreen.
                if (++partIndex <= partCount - 1) {
                    playNextPart();
                } else {
                    exitFullscreen();
                }
                break;
            }
            case MediaPlayer.Event.EncounteredError: {
                Logger.info("vlc EncounteredError");
                break;
            }
            // A new length resets both track indexes. When VLC offers more than one subtitle or
            // audio track, PlaybackIndex picks the start track from the shortened names.
            case MediaPlayer.Event.LengthChanged: {
                totalDuration = (int) event.getLengthChanged();
                subtitleIndex = 0;
                audioIndex = 0;
                if (getSubtitleTracks().size() > 1) {
                    selectSubtitleTrack(PlaybackIndex.pickSubtitleIndex(Arrays.asList(getSubtitleTrackNames())));
                }
                if (getAudioTracks().size() > 1) {
                    selectAudioTrack(PlaybackIndex.pickAudioIndex(Arrays.asList(getAudioTrackNames())));
                }
                break;
            }
            case MediaPlayer.Event.Opening: {
                Logger.info("vlc\u5df2\u586b\u5145\u64ad\u653e\u94fe\u63a5");
                break;
            }
            case MediaPlayer.Event.Buffering: {
                // Full buffering hides the spinner after 3 seconds and lets the seek bar follow
                // playback again. The preview loading view is hidden when windowed.
                if (event.getBuffering() >= 100.0F) {
                    showLoading = false;
                    interactive = true;
                    bufferingCount = 0;
                    if (fullscreen) {
                        handler.sendEmptyMessageDelayed(99912, 10000);
                    } else {
                        handler.post(() -> hidePreviewLoading());
                    }
                    handler.sendEmptyMessageDelayed(8, 3000);
                    break;
                }
                // While buffering, the spinner shows. In fullscreen the controller appears and
                // hides after 10 seconds; in the windowed preview the loading text shows instead.
                if (event.getBuffering() < 100.0F) {
                    handler.sendEmptyMessage(7);
                    showLoading = true;
                    if (fullscreen) {
                        handler.sendEmptyMessageDelayed(99911, 0);
                        handler.removeMessages(99912);
                        handler.sendEmptyMessageDelayed(99912, 10000);
                    }
                    if (!fullscreen) {
                        handler.post(() -> showPreviewLoading());
                    }
                }
                break;
            }
            case MediaPlayer.Event.Playing: {
                firstPlay = true;
                showControls = false;
                handler.removeMessages(99912);
                handler.sendEmptyMessageDelayed(99912, 10000);
                handler.post(() -> updateLengthText());
                if (firstPlay) {
                    if (!prepared) {
                        prepared = Boolean.TRUE;
                        showLoading = false;
                    }
                    firstPlay = false;
                    // A stored resume position is applied as a fraction of totalDuration: 600,000
                    // of 2,400,000 ms gives 0.25.
                    if (resumePosition > 0) {
                        vlcPlayer.setPosition((float) resumePosition / totalDuration);
                        vlcPlayer.play();
                        resumePosition = 0;
                    }
                    if (fullscreen) {
                        setVideoScale(Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, 3));
                    } else {
                        exitFullscreen();
                    }
                }
                // Unlike the system player path, VLC offers the resume prompt only when already in
                // fullscreen.
                if (!partLoaded && fullscreen) {
                    if (historyPosition > 0) {
                        handler.sendEmptyMessage(3);
                    }
                    partLoaded = true;
                }
                ArrayList<DataSubtitle> subtitleList = new ArrayList<>();
                ArrayList<DataAudio> audioList = new ArrayList<>();
                // VLC passes its real track lists to the menu; the system player gets empty lists
                // here.
                if (!useSysPlayer) {
                    subtitleList = getSubtitleTracks();
                    audioList = getAudioTracks();
                }
                setupTrackMenu(audioList, subtitleList);
                break;
            }
            default:
                break;
        }
    }

    private void setVlcListener() {
        vlcPlayer.setEventListener(event -> onVlcEvent(event));
    }

    /**
     * The speed monitor stops first, and VLC's player is released before its LibVLC instance.
     * Queued handler messages, such as the 10-second hide or a pending seek, are cleared so they
     * cannot reach released players.
     */
    private void releasePlayers() {
        if (speedMonitor != null) {
            speedMonitor.stop();
        }
        if (vlcPlayer != null) {
            vlcPlayer.pause();
            vlcPlayer.stop();
            vlcPlayer.detachViews();
            vlcPlayer.release();
            vlcPlayer = null;
        }
        if (libVlc != null) {
            libVlc.release();
            libVlc = null;
        }
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
        if (historyDb != null) {
            historyDb.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For a series: partCount comes from the episode link list, the button page is set for
     * partIndex, and a horizontal strip (orientation 0) of page labels is built.
     */
    private void setupParts() {
        partCount = filmDetail.getDataFilmLinkList().size();
        updatePartButtons();
        buttonLayout.setVisibility(View.VISIBLE);
        partRecycler = findViewById(R.id.select_part_recy);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(0);
        manager.setReverseLayout(false);
        partRecycler.setLayoutManager(manager);
        buildPartList();
        partRecycler.setAdapter(partAdapter);
        partRecycler.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < partButtons.size(); i++) {
            partButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button's text is its one-based episode number, so "12" selects
                    // partIndex 11.
                    String text = ((Button) view).getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        partIndex = Integer.parseInt(text) - 1;
                    } else {
                        partIndex = 0;
                    }
                    playNextPart();
                }
            });
            partButtons.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Up scrolls the page to the top but returns false, so focus still moves
                    // normally.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && scrollView.getScrollY() != 0) {
                        smoothScrollTo(0, 0);
                    }
                    return false;
                }
            });
        }
        playSelectButton.setOnClickListener(v -> onPlayClick(v));
    }

    /**
     * Runs on TaskExecutor from onPause. The record is written only for a position above 0, keyed
     * by profile, category and title, with the current part and duration. Only VLC is paused here.
     */
    private void saveProgress() {
        if (lastPosition > 0) {
            CollectionDatabase db = CollectionDatabase.getInstance(this);
            db.savePlayRecord(String.valueOf(PlaybackIndex.profileId), categoryId, vodId, partIndex,
                    lastPosition, totalDuration, filmDetail);
            db.close();
        }
        if (vlcPlayer != null) {
            vlcPlayer.pause();
        }
    }

    /**
     * For a movie the episode row and strip are hidden, and partCount takes movieFlag, which is 1.
     */
    private void setupMovieMode() {
        buttonLayout.setVisibility(View.GONE);
        partRecycler = findViewById(R.id.select_part_recy);
        partRecycler.setVisibility(View.GONE);
        partCount = filmDetail.getMovieFlag();
        playSelectButton.setOnClickListener(v -> onMoviePlayClick(v));
        buttonLayout.setVisibility(View.INVISIBLE);
    }

    private void requestVodDetail(String serverUrl) {
        // Uses the requestUrl built by loadVodDetail and passes the chosen server to
        // VodDetailCallback.
        HttpClient.getInstance().asyncGet(requestUrl, new VodDetailCallback(this, serverUrl));
    }

    private void loadCoverImage() {
        // The background fades in over 800 ms once loaded; an empty URL clears it.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            ImageLoader.with(MyApp.getInstance().getApplicationContext())
                    .load(new GlideUrl(bgImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Animation alphaAnimationIn = new AlphaAnimation(0f, 1f);
                            alphaAnimationIn.setDuration(800);
                            bgImage.startAnimation(alphaAnimationIn);
                            return false;
                        }
                    })
                    .into(bgImage);
        } else {
            bgImage.setImageDrawable(null);
        }
        // The cover load is skipped for a finishing or destroyed activity, since Glide refuses
        // loads bound to a destroyed activity. It uses 7 pt rounded corners and the who2
        // placeholder.
        if (!isFinishing() && !isDestroyed()) {
            RequestBuilder request = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(filmDetail.getImg())
                    .placeholder(R.drawable.who2)).error(R.drawable.who2)).transform(new RoundedCorners(
                    AutoSizeUtils.pt2px(this, 7f))));
            request.into(coverIcon);
        }
        // Refreshes the page of episode buttons for the current partIndex.
        updatePartButtons();
    }

    private void fetchPlayUrl(String url) {
        // The stored token is appended directly to the episode URL, then the auth query is added;
        // VodPlayUrlCallback handles the reply.
        String requestUrl = url + Prefs.getString(getApplicationContext(), "Token", null);
        final AuthParams authParams = new AuthParams();
        HttpClient.getInstance().asyncGet(requestUrl + authParams.buildAuthQuery(), new VodPlayUrlCallback(this));
    }

    /**
     * Posted to the main thread by switchPlayer. It stops system playback before showing the VLC
     * surface.
     */
    private void showVlcView() {
        videoView.pause();
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        vlcLayout.setVisibility(View.VISIBLE);
    }

    private void attachVlcViews() {
        // Views are attached only when missing, since showSysVideoPlayer detaches them.
        if (!vlcPlayer.getVLCVout().areViewsAttached()) {
            vlcPlayer.attachViews(vlcLayout, null, true, false);
        }
    }

    /**
     * Posted by switchPlayer. It stops VLC and detaches its views before showing the system
     * player.
     */
    private void showSysVideoPlayer() {
        vlcPlayer.pause();
        vlcPlayer.stop();
        vlcPlayer.detachViews();
        vlcLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
    }

    // Left-side swipes change the screen brightness, right-side swipes the volume.
    private void initBrightnessGesture(View touchView) {
        View layout = LayoutInflater.from(this).inflate(R.layout.volues_brightness_layout, null);
        brightnessPopup = new PopupWindow(layout);
        brightnessView = layout.findViewById(R.id.volue_progress);
        GestureHelper gestureHelper = new GestureHelper(new GestureHelper.GestureCallback() {
            @Override
            public void onDown2() {
                if (!fullscreen) {
                    return;
                }
                // A window brightness of -1 means the window follows the system setting, so that
                // setting is scaled to 0..1: 125 becomes about 0.49.
                startBrightness = 0;
                currentBrightness = getWindow().getAttributes().screenBrightness;
                if (currentBrightness == -1) {
                    currentBrightness = getSystemBrightness(NewVODInfoActivity.this) / 255F;
                }
                Logger.debug("StartScreenBrightness -- " + currentBrightness);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onLongPress2() {
            }

            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onLeftScroll(float distance) {
                if (!fullscreen) {
                    return;
                }
                // The new brightness is the touch-down value minus the distance, clamped to 0..1.
                // A start of 0.5 and a distance of 0.1 gives 0.4. The popup hides 888 ms after the
                // last move.
                float change = -distance;
                Logger.debug(currentBrightness + " LeftMove :" + change);
                float screenBrightness = currentBrightness + change;
                if (screenBrightness < 0) {
                    screenBrightness = 0;
                }
                if (screenBrightness > 1) {
                    screenBrightness = 1;
                }
                setBrightness(screenBrightness);
                if (screenBrightness <= 1) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = screenBrightness;
                    Logger.debug("ness = " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }
                handler.removeMessages(37);
                handler.sendEmptyMessageDelayed(37, 888);
            }

            @Override
            public void onSingleTap() {
                if (!fullscreen) {
                    return;
                }
                // A tap hides visible controls during playback and otherwise shows them.
                if (controllerLayout.isShown() && !paused) {
                    handler.sendEmptyMessageDelayed(99912, 0);
                } else {
                    handler.sendEmptyMessageDelayed(99911, 0);
                }
                resetHideTimer();
            }

            @Override
            public void onFlingEnd() {
                Logger.debug("LeftMove :TouchDown ");
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onDoubleTap2() {
                if (!fullscreen) {
                    return;
                }
                // Double tap toggles play and pause unless the seek bar has focus.
                if (!seekBar.isFocused()) {
                    togglePlayPause();
                }
            }

            @Override
            public void onSwipeUp() {

                if (!fullscreen) {
                    return;
                }
                if (brightnessPopup != null) {
                    brightnessPopup.dismiss();
                }
            }

            @Override
            public void onRightScroll(float distance) {
                if (!fullscreen) {
                    return;
                }
                float current = currentVolume;
                float max = maxVolume;
                // The volume is the touch-down volume minus max × distance, clamped to 0..max. A
                // start of 7, a max of 15 and a distance of 0.2 gives 4. showVolume comes from
                // BaseActivity.
                int currentVolume1 = (int) (current + -(max * distance));
                if (currentVolume1 < 0) {
                    currentVolume1 = 0;
                }
                if (currentVolume1 > max) {
                    currentVolume1 = (int) max;
                }
                Logger.debug("RightMove :" + distance + " MUSIC_Volume_MAX : " + maxVolume + " MUSIC_Volume_Current " + currentVolume + " change " + currentVolume1);
                showVolume(currentVolume1);
            }
        });
        GestureDetector gestureDetector = new GestureDetector(this, gestureHelper);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the controller frame.
                return true;
            }
        });
    }

    private void loadVodDetail() {
        // Each call picks a random server, builds "/vods/<id>?expand=groupLinks" for it and shows
        // the page progress bar.
        String serverUrl = MyApp.getInstance().randomServerUrl();
        requestUrl = serverUrl + "/vods/" + vodId + "?expand=groupLinks";
        handler.sendEmptyMessage(4);
        TaskExecutor.getInstance().execute(() -> requestVodDetail(serverUrl));
    }

    /**
     * Runs on the main thread from message 1. It fills labels and favorite state, then sets up
     * movie or series mode. Errors there are caught and printed, so recommendations and playback
     * still start.
     */
    private void showVodInfo() {
        try {
            previewLayout.setFocusable(true);
            previewLayout.setClickable(true);
            previewLayout.setOnClickListener(v -> onPreviewClick(v));
            String name = titleText = filmDetail.getName();
            nameView.setText(name);
            mainActorView.setText(filmDetail.getAct());
            directorsView.setText(filmDetail.getDirector());
            styleView.setText(filmDetail.getType());
            areaView.setText(filmDetail.getArea());
            yearView.setText(filmDetail.getYear());
            mainActorLabel.setText("Starring\uFF1A");
            directorsLabel.setText(R.string.director);
            styleLabel.setText(R.string.type);
            areaLabel.setText(R.string.area);
            yearLabel.setText(R.string.year);
            ((TextView) findViewById(R.id.screenplay_)).setText("Screenplay\uFF1A");
            ((TextView) findViewById(R.id.screenplay)).setText(filmDetail.getDirector());
            ((TextView) findViewById(R.id.language_)).setText("Language\uFF1A");
            ((TextView) findViewById(R.id.language)).setText("English");
            ((TextView) findViewById(R.id.length_)).setText("Film length\uFF1A");
            introduceLabel.setVisibility(View.VISIBLE);
            introduceContent.setVisibility(View.VISIBLE);
            introduceContent.setText(filmDetail.getInfo());
            favoriteButton.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.vodinfo_ll_line)).setVisibility(View.VISIBLE);
            playSelectButton.setVisibility(View.VISIBLE);
            findViewById(R.id.tips_Related_Recommendations).setVisibility(View.VISIBLE);
            if (recommendGrid.getChildCount() < 1) {
                playSelectButton.requestFocus();
            }
            historyDb = CollectionDatabase.getInstance(this);
            // Favorite state is read from the local collection database under categoryId and
            // vodId.
            isFavorite = historyDb.isCollected(categoryId, vodId);
            updateFavoriteButton();
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
            if (filmDetail.getMovieFlag() == 1) {
                ((RelativeLayout.LayoutParams) introduceLabel.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.content);
                ((RelativeLayout.LayoutParams) introduceLabel.getLayoutParams()).topMargin = (int) (MyApp.getInstance().scaleX * 45);
                setupMovieMode();
                ((RelativeLayout.LayoutParams) recommendGrid.getLayoutParams()).bottomMargin = 40;
            } else {
                historyDb = CollectionDatabase.getInstance(this);
                // A series resumes at the episode saved for this title in the history database.
                partIndex = historyDb.getPlayPart(categoryId, vodId);
                Logger.debug("part -- 3 " + partIndex + " - " + categoryId + " - " + vodId);
                setupParts();
                ((RelativeLayout.LayoutParams) introduceLabel.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.select_part_recy);
                ((RelativeLayout.LayoutParams) recommendGrid.getLayoutParams()).bottomMargin = 40;
            }
            historyDb.close();
            scrollView.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AppConfig.showRecommend decides whether the related grid is loaded or hidden with its
        // label and divider.
        if (AppConfig.showRecommend) {
            bindRecommendList();
        } else {
            recommendGrid.setVisibility(View.GONE);
            relatedLabel.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.vodinfo_ll_line)).setVisibility(View.GONE);
            if (filmDetail.getMovieFlag() == 1) {
                // Without recommendations, a movie keeps DPAD_DOWN focus on the preview.
                previewLayout.setNextFocusDownId(R.id.vodinfo_fl_preview);
            }
        }
        // Playback starts after every page fill, whichever mode was set up.
        startPlaybackAsync();
    }

    private void fetchPlayUrlAsync(String url) {
        TaskExecutor.getInstance().execute(() -> fetchPlayUrl(url));
    }

    private void updatePlayPauseIcon() {
        if (paused) {
            playPauseIcon.setBackgroundResource(R.drawable.media_pause2);
        } else {
            playPauseIcon.setBackgroundResource(0);
        }
    }

    /**
     * Centers the resume prompt in its window before showing it.
     */
    private void showSelectDialogView() {
        WindowManager.LayoutParams layoutParams = selectDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        selectDialog.getWindow().setAttributes(layoutParams);
        selectDialog.show();
    }

    /**
     * A new dialog is built on each ready event with the current indexes. Subtitle and audio
     * choices apply only under VLC, the resolution choice is stored under zoomModeKey, and the
     * decode choice switches players.
     */
    private void setupTrackMenu(ArrayList<DataAudio> audioList, ArrayList<DataSubtitle> subtitleList) {
        playerMenu = new PlayerMenuDialog(this,
                audioList, subtitleList, audioIndex, subtitleIndex, new PlayerMenuDialog.PlayerMenuListener() {
            @Override
            public void onResolutionSelected(int mode) {
                if (useSysPlayer) {
                    videoView.setZoomMode(mode);
                } else {
                    setVideoScale(mode);
                }
                Prefs.putInt(MyApp.getInstance(), AppConfig.zoomModeKey, mode);
            }

            @Override
            public void onSubtitleSelected(int index) {
                if (!useSysPlayer) {
                    selectSubtitleTrack(index);
                }
            }

            @Override
            public void onDecodeModeSelected(int index) {
                switchPlayer(index);
            }

            @Override
            public void onAudioSelected(int index) {
                if (!useSysPlayer) {
                    selectAudioTrack(index);
                }
            }
        });
    }

    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            this.fullscreen = true;
            scrollView.scrollTo(0, 0);
            View mainContent = (RelativeLayout) findViewById(R.id.main_content);
            // Fullscreen size is the real screen width plus MyApp.sidePadding, by the real screen
            // height.
            ViewGroup.MarginLayoutParams mainParams = new FrameLayout.LayoutParams(
                    DeviceUtil.getRealWidth(this) + MyApp.sidePadding, DeviceUtil.getRealHeight(this));
            mainParams.setMargins(0, 0, 0, 0);
            mainContent.setLayoutParams(mainParams);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                    DeviceUtil.getRealWidth(this) + MyApp.sidePadding, DeviceUtil.getRealHeight(this));
            previewLayout.setLayoutParams(previewParams);
            previewLayout.setPadding(0, 0, 0, 0);
            scrollView.setPadding(0, 0, 0, 0);
            int zoomMode = Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, 3);
            // The system player takes every zoom mode, while VLC changes scale only for modes
            // other than 3, the best-fit scale set on leaving fullscreen.
            if (useSysPlayer) {
                videoView.setZoomMode(zoomMode);
            } else if (zoomMode != 3) {
                setVideoScale(zoomMode);
            }
            previewLayout.setFocusable(false);
            previewLayout.setClickable(false);
            playSelectButton.setFocusable(false);
            previewLoading.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            controllerFrame.setVisibility(View.VISIBLE);
            // The controller appears at once and, when showControls is false, hides after 10
            // seconds.
            handler.sendEmptyMessage(99911);
            if (!showControls) {
                handler.removeMessages(99912);
                handler.sendEmptyMessageDelayed(99912, 10000);
            }
            seekBar.requestFocus();
            // Once the first ready event has passed, entering fullscreen offers the resume prompt
            // if it has not been checked yet.
            if (!partLoaded && !firstPlay) {
                if (historyPosition > 0) {
                    handler.sendEmptyMessage(3);
                }
                partLoaded = true;
            }
        } else {
            // The windowed preview uses system zoom 1 or VLC best fit (3).
            if (useSysPlayer) {
                videoView.setZoomMode(1);
            } else {
                setVideoScale(3);
            }
            scrollView.setPadding(MyApp.sidePadding, 0, 0, 0);
            this.fullscreen = false;
            View mainContent = (RelativeLayout) findViewById(R.id.main_content);
            ViewGroup.MarginLayoutParams mainParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Windowed mode uses 30 pt page margins, and the preview is 550 × 337 pt with a 10 pt
            // margin and 3 pt padding.
            mainParams.setMargins(AutoSizeUtils.pt2px(this, 30), AutoSizeUtils.pt2px(this, 30), AutoSizeUtils.pt2px(this, 30), AutoSizeUtils.pt2px(this, 30));
            mainContent.setLayoutParams(mainParams);
            ViewGroup.MarginLayoutParams previewParams = new RelativeLayout.LayoutParams(AutoSizeUtils.pt2px(this, 550), AutoSizeUtils.pt2px(this, 337));
            previewParams.setMargins(AutoSizeUtils.pt2px(this, 10), AutoSizeUtils.pt2px(this, 10), 0, 0);
            int padding = AutoSizeUtils.pt2px(this, 3);
            previewLayout.setLayoutParams(previewParams);
            previewLayout.setPadding(padding, padding, padding, padding);
            previewLayout.setFocusable(true);
            previewLayout.setClickable(true);
            playSelectButton.setFocusable(true);
            playSelectButton.setClickable(true);
            previewLayout.requestFocus();
            controllerFrame.setVisibility(View.GONE);
            // The preview loading view returns if buffering was still in progress.
            if (showLoading) {
                previewLoading.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }
        }
    }

    // Shows the page of ten episode buttons that holds the current part and marks it.
    private void updatePartButtons() {
        currentPartButton = null;
        int currentPart = partIndex + 1;
        int mod;
        int scope;
        // For example, partIndex 19 makes currentPart 20, with mod 0 and scope 2. That becomes
        // scope 1 and mod 10, so the buttons show 11 to 20 and the tenth is marked. partIndex 4
        // shows 1 to 10 with the fifth marked. A partIndex below 0 gives scope 0 and marks no
        // button.
        if (currentPart > 0) {
            mod = currentPart % 10;
            scope = currentPart / 10;
            if (mod == 0) {
                if (scope > 0) {
                    scope = scope - 1;
                }
                mod = 10;
            }
        } else {
            scope = 0;
            mod = 0;
        }
        for (int i = 0; i < partButtons.size(); i++) {
            if (i + 1 == mod) {
                Drawable drawable = getResources().getDrawable(R.drawable.vod_play_ic);
                drawable.setBounds(0, 0, (int) (MyApp.getInstance().scaleY * 21), (int) (MyApp.getInstance().scaleY * 21));
                partButtons.get(i).setCompoundDrawables(drawable, null, null, null);
                partButtons.get(i).setCompoundDrawablePadding((int) (MyApp.getInstance().scaleY * 5));
                currentPartButton = partButtons.get(i);
            } else {
                partButtons.get(i).setCompoundDrawables(null, null, null, null);
            }
            int synId = scope * 10 + i + 1;
            // Numbers past partCount are blanked and hidden; on the third page of 23 parts only
            // 21, 22 and 23 show.
            if (synId <= partCount) {
                partButtons.get(i).setVisibility(View.VISIBLE);
                partButtons.get(i).setText("" + synId);
            } else {
                partButtons.get(i).setText(" ");
                partButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void toggleFavorite() {
        // loginType 3 refuses bookmarking with a toast.
        if (AppConfig.loginType == 3) {
            ToastHelper.showToastSafe("Sorry,This show cannot be bookmarked!");
            return;
        }
        historyDb = CollectionDatabase.getInstance(this);
        // Chooses add or remove from the button text, which updateFavoriteButton set from
        // isFavorite. The state is then read back from the database.
        if (favoriteButton.getText().equals(getResources().getString(R.string.cancel))) {
            historyDb.deleteCollection(categoryId, vodId);
        } else {
            historyDb.saveCollection(categoryId, vodId, 1, filmDetail);
        }
        isFavorite = historyDb.isCollected(categoryId, vodId);
        historyDb.close();
        updateFavoriteButton();
    }

    private void updateFavoriteButton() {
        // isFavorite is unboxed here, so it must already have been read from the database.
        if (isFavorite) {
            favoriteButton.setText(R.string.cancel);
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vod_fav_ic_sel), null, null, null);
        } else {
            favoriteButton.setText(R.string.favorite);
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vod_fav_ic), null, null, null);
        }
    }

    /**
     * One entry per VLC audio track, leaving out those with id -1. When none remain a single
     * "Default" entry with id -1 is returned, so the list is never empty.
     */
    public ArrayList<DataAudio> getAudioTracks() {
        ArrayList<DataAudio> audioTracks = new ArrayList<DataAudio>();
        for (int i = 0; i < vlcPlayer.getAudioTracksCount(); i++) {
            DataAudio language = new DataAudio(vlcPlayer.getAudioTracks()[i].name,
                    vlcPlayer.getAudioTracks()[i].id);
            if (vlcPlayer.getAudioTracks()[i].id != -1) {
                audioTracks.add(language);
            }
        }
        if (audioTracks.isEmpty()) {
            audioTracks.add(new DataAudio("Default", -1));
        }
        return audioTracks;
    }

    /**
     * Keeps every VLC subtitle track, including id -1, and is never empty. A name containing "("
     * is cut at its first "-", so "English (SDH) - [eng]" becomes "English (SDH)"; otherwise the
     * bracketed part is kept.
     */
    public ArrayList<DataSubtitle> getSubtitleTracks() {
        ArrayList<DataSubtitle> subtitleTracks = new ArrayList<DataSubtitle>();
        for (int i = 0; i < vlcPlayer.getSpuTracksCount(); i++) {
            String title = vlcPlayer.getSpuTracks()[i].name;
            if (title.contains("(")) {
                title = title.split("-")[0].trim();
            } else if (title.contains("[")) {
                title = title.substring(title.indexOf("[") + 1, title.indexOf("]"));
                title = title.trim();
            }
            subtitleTracks.add(new DataSubtitle(title, vlcPlayer.getSpuTracks()[i].id));
        }
        if (subtitleTracks.isEmpty()) {
            subtitleTracks.add(new DataSubtitle("Default", -1));
        }
        return subtitleTracks;
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate rather than through this value.
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Runs before the focused view sees the key. In fullscreen, center or enter toggles play, down
     * is swallowed, and up opens the player menu. In the windowed page these keys pass on
     * normally.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    if (fullscreen) {
                        togglePlayPause();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (fullscreen) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (fullscreen) {
                        Dialog dialog = playerMenu;
                        if (dialog != null && !dialog.isShowing()) {
                            playerMenu.showMenu(true);
                        }
                        return true;
                    }
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout first, then view lookup, players, key listeners and the resume
        // dialog, and finally the episode buttons, which start reading the title id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vodinfo);
        findViews();
        initPlayback();
        bindKeyListeners();
        initSelectDialog();
        bindPartButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released on the main thread when the activity is destroyed.
        releasePlayers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // In fullscreen a back press first hides visible controls, and a later press leaves
            // fullscreen. super.onKeyDown is not reached in either case.
            case KeyEvent.KEYCODE_BACK: {
                if (fullscreen) {
                    if (controllerLayout.isShown()) {
                        controllerLayout.setVisibility(View.GONE);
                    } else {
                        exitFullscreen();
                    }
                    return false;
                }
                break;
            }
            // The menu key opens the player menu only in fullscreen and only after it has been
            // built.
            case KeyEvent.KEYCODE_MENU: {
                if (fullscreen) {
                    Dialog dialog = playerMenu;
                    if (dialog != null && !dialog.isShowing()) {
                        playerMenu.showMenu(true);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_BOOKMARK: {
                // The bookmark key toggles the favorite from any screen state.
                toggleFavorite();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // In fullscreen the first left or right press only reveals the controls. Once they
                // are visible the seek bar gets focus, and its keyListener performs the seek.
                if (fullscreen) {
                    if (!controllerLayout.isShown()) {
                        handler.sendEmptyMessage(99911);
                        handler.removeMessages(99912);
                        handler.sendEmptyMessageDelayed(99912, 10000);
                        return true;
                    }
                    seekBar.requestFocus();
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved on TaskExecutor each time the activity pauses.
        TaskExecutor.getInstance().execute(() -> saveProgress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is restarted only when progress has been recorded.
        if (lastPosition > 0) {
            if (useSysPlayer) {
                if (videoView != null) {
                    videoView.start3();
                }
            } else {
                if (vlcPlayer != null) {
                    vlcPlayer.play();
                }
            }
        }
    }

    public void showTokenExpired() {
        // The account check runs on TaskExecutor. Only a successful login acts, by offering the
        // resume prompt when a saved position exists and restarting playback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new AccountChecker(NewVODInfoActivity.this, new AccountChecker.AccountListener() {
                    @Override
                    public void onLoginSuccess() {
                        // After a new login, a stored position brings up the resume prompt.
                        // Playback restarts in either case.
                        if (historyPosition != 0) {
                            handler.sendEmptyMessage(3);
                        }
                        startPlaybackAsync();
                    }

                    @Override
                    public void onAccountUnavailable() {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onException(String e) {
                    }
                });
            }
        });
    }

    // Drops the current title and, when more items than columns remain, picks a random selection.
    ArrayList<ImageAndText> filterRecommendations(ArrayList<ImageAndText> list) {
        ArrayList<ImageAndText> result = new ArrayList<ImageAndText>(list);
        for (Iterator<ImageAndText> iterator = result.iterator(); iterator.hasNext(); ) {
            ImageAndText item = iterator.next();
            // Only the first item whose text matches the current title is removed.
            if (titleText.equals(item.getText())) {
                iterator.remove();
                break;
            }
        }
        if (result.size() <= recommendGrid.getNumColumns()) {
            return result;
        }
        int selectSize = recommendGrid.getNumColumns();
        int size = result.size();
        ArrayList<ImageAndText> newList = new ArrayList<>();
        // Partial shuffle: each pick takes a random slot among the remaining indices, moves the
        // last remaining index into that slot and shrinks the range. The picks are therefore
        // distinct: 8 items in a 4-column grid yield 4 different random items.
        int[] p = new int[size];
        for (int i = 0; i < size; i++) {
            p[i] = i;
        }
        for (int i = 0; i < selectSize; i++) {
            int pos = (int) (Math.random() * size);
            newList.add(result.get(p[pos]));
            p[pos] = p[size - 1];
            size--;
        }
        return newList;
    }

    /**
     * Animates the scroll view's scrollX and scrollY together over 300 ms.
     */
    public void smoothScrollTo(int targetX, int targetY) {
        ObjectAnimator contentX = ObjectAnimator.ofInt(scrollView, "scrollX", targetX);
        ObjectAnimator contentY = ObjectAnimator.ofInt(scrollView, "scrollY", targetY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(contentX, contentY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    public void setBrightness(float screenBrightness) {
        // The popup is placed only when it is not already showing: at the left edge, 25 × scaleY
        // in, vertically centered, sized 90 × scaleY by 500 × scaleX.
        if (brightnessPopup == null || !brightnessPopup.isShowing()) {
            int width = (int) (MyApp.getInstance().scaleY * 90);
            int height = (int) (MyApp.getInstance().scaleX * 500);
            brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, (int) (MyApp.getInstance().scaleY * 25), 0);
            brightnessPopup.update((int) (MyApp.getInstance().scaleY * 25), 0, width, height);
        }
        if (brightnessView != null) {
            brightnessView.setVolue(screenBrightness);
        }
    }

    // Accessors for the request callbacks in this package (VodDetailCallback, VodPlayUrlCallback, SpeedCallback).
    static Handler getHandler(NewVODInfoActivity a) { return a.handler; }
    static void loadVodInfo(NewVODInfoActivity a) { a.loadVodDetail(); }
    static void reloadPlayer(NewVODInfoActivity a) { a.playSourceAsync(); }
    static DataDiversityNew getDiversityData(NewVODInfoActivity a) { return a.diversityData; }
    static void setDiversityData(NewVODInfoActivity a, DataDiversityNew data) { a.diversityData = data; }
    static DataFilmDetail buildFilmDetailOf(NewVODInfoActivity a, DataDiversityNew data, String url) { return a.buildFilmDetail(data, url); }
    static void setFilmDetail(NewVODInfoActivity a, DataFilmDetail detail) { a.filmDetail = detail; }
    static String getRequestUrl(NewVODInfoActivity a) { return a.requestUrl; }
    static String getVodId(NewVODInfoActivity a) { return a.vodId; }
    static void setVodId(NewVODInfoActivity a, String id) { a.vodId = id; }
    static String getCategoryId(NewVODInfoActivity a) { return a.categoryId; }
    static void setCategoryId(NewVODInfoActivity a, String id) { a.categoryId = id; }
    static int getPartIndex(NewVODInfoActivity a) { return a.partIndex; }
    static void setTimeText(NewVODInfoActivity a, String text) { a.timeText = text; }
    static CollectionDatabase getHistoryDb(NewVODInfoActivity a) { return a.historyDb; }
    static void setHistoryDb(NewVODInfoActivity a, CollectionDatabase db) { a.historyDb = db; }
    /**
     * Sets historyPosition, which drives the resume prompt and the seek made when selectDialog's
     * choice is yes.
     */
    static void setResumePart(NewVODInfoActivity a, int position) { a.historyPosition = position; }
    static String getPlayUrl(NewVODInfoActivity a) { return a.playUrl; }
    static void setPlayUrl(NewVODInfoActivity a, String url) { a.playUrl = url; }
}
