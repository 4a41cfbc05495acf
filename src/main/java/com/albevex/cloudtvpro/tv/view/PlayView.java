/*
 * Builds the layered playback screen as one FrameLayout. The video view is either a
 * ScreenSurfaceView or a VLCVideoLayout, chosen once from the device's default decode type. On top
 * of it come an info bar, a bottom-right loading indicator with a speed label, a channel number
 * label, a program parade panel and a side play list. The constructor adds these children in a
 * fixed order and then raises the video view. Later show and hide calls change visibility and call
 * bringToFront so the shown layer draws above its siblings. The info bar class depends on
 * AppState.statusCode, and the methods that cast it repeat the same test.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppState;
import app.common.DeviceUtil;
import app.common.LayoutSizes;
import app.gesture.PlayerView;
import app.playback.ProgramParadeController;
import app.playinfo.BaseInfoBar;
import app.playinfo.BlueInfoBar;
import app.playinfo.GrayInfoBar;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.view.element.ScreenSurfaceView;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;

import log.Logger;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

import org.videolan.libvlc.util.VLCVideoLayout;

import app.version.AppVersion;

public class PlayView extends FrameLayout {
    private final Context context;
    /**
     * 0 selects surfaceView and any other value selects vlcLayout; removeSplash uses it to pick
     * which of the two views to clear.
     */
    private final int videoMode;

    public ScreenSurfaceView surfaceView;

    public VLCVideoLayout vlcLayout;

    /**
     * Supplies sizes to the info bars and the height of the progress bar.
     */
    private final LayoutSizes screenConfig;

    PlayListViewDouble playListView;

    private TextView speedText;//播放多种类型视频时显示下载速度
    private View progressBarView;

    private View programContainer;
    private ProgramParadeController programView;
    BaseInfoBar infoBar;

    /**
     * Soft reference, so the garbage collector may clear the cached Gson under memory pressure;
     * getGson then creates a new one.
     */
    SoftReference<Gson> gsonRef;
    private final PlayViewListener listener;
    private TextView maintainText;
    private TextView channelNumView;

    //开机界面
    View splashView = null;
    ImageView splashImage1, splashImage2, splashImage3;
    TextView splashTextView;
    String placeholderText = "..";

    boolean unusedFlag = false;
    private String label = "";

    public PlayView(Context context, LayoutSizes screenConfig, PlayerView gestureView
            , PlayViewListener listener) {
        super(context);
        this.screenConfig = screenConfig;
        this.context = context;
        this.listener = listener;

        this.videoMode = DeviceUtil.getDefaultDecodeType();
        if (videoMode == 0) {
            //硬解
            initSurfaceView(context);
        } else {
            //软解
            initVlcLayout(context);
        }

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children are added in this order: info bar, progress bar, channel number, program panel,
        // play list. Each addView places its child above those added earlier.
        setNonceExplain(inflater); //初始化播放界面节目信息
        setProgressbarView(inflater);
        setNonceTvNumView(context);
        setProgramView(context);
        createPlayListView(gestureView);

        // Raises whichever video view was created above all the overlays added by the constructor.
        if (videoMode == 0) {   //硬解
            surfaceView.bringToFront();
        } else {//软解
            vlcLayout.bringToFront();
        }

    }

    /**
     * Built lazily by setMaintainMessage the first time a maintenance message must be shown.
     */
    private void createMaintainText(Context context) {
        if (context == null) {
            return;
        }

        maintainText = new TextView(context);
        maintainText.setTextColor(context.getResources().getColor(R.color.white));
        // Sizes scale with scaleX; at a scaleX of 1.0 the text is 35 pixels high with 30 pixels of
        // horizontal and 10 pixels of vertical padding.
        maintainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                35 * MyApp.getInstance().scaleX);

        maintainText.setBackgroundResource(R.drawable.num_bg);

        int px = (int) (10 * MyApp.getInstance().scaleX);
        int pxx = (int) (30 * MyApp.getInstance().scaleX);
        maintainText.setPadding(pxx, px, pxx, px);
        maintainText.setGravity(Gravity.CENTER);
        maintainText.setText(R.string.channel_maintain);

        maintainText.setVisibility(GONE);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        addView(maintainText, layoutParams);
        maintainText.bringToFront();
    }

    private void createPlayListView(PlayerView gestureView) {
        if (playListView == null) {
            playListView = new PlayListViewDouble(context, gestureView);
            // The side list is 1800 × scaleX pixels wide, for example 900 at a scaleX of 0.5, and
            // fills the full height.
            LayoutParams k = new LayoutParams((int) (1800 * MyApp.getInstance().scaleX),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(playListView, k);
        }
    }

    public void hidePlayList() {
        if (playListView != null) {
            playListView.resetSidePanel();
        }
    }

    public void showPlayListView() {
        Logger.log("showPlayListView");

        if (playListView != null) {
            playListView.setPanelVisible(true, true);
        }
    }

    public void hideInfoBar() {
        // This method changes no visibility itself; it delegates entirely to
        // infoBar.refreshInfo().
        infoBar.refreshInfo();
    }

    /*播放界面显示文本与图片*/
    public void showProgramInfo(String message, String image) {
        Logger.log("EPG -- GetPlayProgrmAndImage - " + message);
        infoBar.loadData(message, image);
    }

    public boolean isProgramVisible() {
        return programContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isPlayListVisible() {
        // playListView is always created by the constructor, so this never sees null after
        // construction.
        return playListView.getVisibility() == View.VISIBLE;
    }

    public int getDobleLeftwidth() {

        // Returns 0 until the left list has been laid out.
        return playListView.leftList.getWidth();
    }

    public Gson getGson() {
        Gson gson = gsonRef == null ? null : gsonRef.get();
        if (gson == null) {
            gson = new Gson();
            gsonRef = new SoftReference<>(gson);
        }

        return gson;
    }

    public BaseInfoBar getmInformationBar() {
        return infoBar;
    }

    public boolean isProgressBarVisible() {
        if (progressBarView == null) {
            return false;
        }

        return progressBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when the visibility actually changes. Hiding the panel also calls
     * listener.onAction, while showing it does not.
     */
    public boolean toggleProgramView(boolean show) {
        if (!show) {
            if (programContainer.getVisibility() == View.VISIBLE) {
                programContainer.setVisibility(View.GONE);
                listener.onAction();

                return true;
            }
        } else {
            if (programContainer.getVisibility() == View.GONE ||
                    programContainer.getVisibility() == View.INVISIBLE) {
                programContainer.setVisibility(View.VISIBLE);

                return true;
            }
        }

        return false;
    }

    /**
     * Removes the VLC layout first so that only one video view is attached at a time; videoMode
     * keeps the value chosen in the constructor.
     */
    public void initSurfaceView(Context context) {
        if (vlcLayout != null) {
            removeView(vlcLayout);
            vlcLayout = null;
        }

        surfaceView = new ScreenSurfaceView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(surfaceView, layoutParams);
    }

    /**
     * Mirror of initSurfaceView: drops the surface view before adding a full-size VLC layout.
     */
    public void initVlcLayout(Context context) {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }

        vlcLayout = new VLCVideoLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(vlcLayout, layoutParams);
    }

    /**
     * With a splash view present, this hides its images, stops their animations and detaches the
     * splash. Without one, it only clears the background of the current video view.
     */
    public void removeSplash() {
        Logger.log("removeSplash - " + Logger.callerInfo());
        if (splashView != null) {
            splashView.setVisibility(View.GONE);

            if (splashImage2 != null) {
                splashImage2.clearAnimation();
                splashImage2.setVisibility(View.GONE);
            }

            if (splashImage3 != null) {
                splashImage3.clearAnimation();
                splashImage3.setVisibility(View.GONE);
            }

            if (splashImage1 != null) {
                splashImage1.clearAnimation();
                splashImage1.setVisibility(View.GONE);
            }

            if (splashTextView != null) {
                splashTextView.setVisibility(View.GONE);
                removeView(splashTextView);
                splashTextView = null;
            }

            removeView(splashView);
            splashView = null;
        } else {
            if (videoMode == 0) {   //硬解
                surfaceView.setBackground(null);
            } else {//软解
                vlcLayout.setBackground(null);
            }
        }
    }

    private void setNonceExplain(LayoutInflater inflater) {
        // A statusCode of 0 picks BlueInfoBar and any other value picks GrayInfoBar;
        // setProgramInfo and showPlayInfo cast infoBar using this same test.
        if (AppState.statusCode == 0) {
            infoBar = new BlueInfoBar(this, inflater, screenConfig);
        } else {
            infoBar = new GrayInfoBar(this, inflater, screenConfig);
        }
    }

    public void setProgramInfo(String before, String next, int liveProgram, int standard, int tech, int pay) {
        // The cast is valid only while AppState.statusCode matches the value it had when the
        // constructor chose the bar class.
        if (AppState.statusCode != 0) {
            ((GrayInfoBar) infoBar).setPlayInfo(before, next, liveProgram, standard, tech, pay);
        } else {
            ((BlueInfoBar) infoBar).setPlayInfo(before, next, liveProgram, standard, tech, pay);
        }
    }

    private void setNonceTvNumView(Context context) {
        channelNumView = (TextView) LayoutInflater.from(context).inflate(R.layout.num_tv, null);
        LayoutParams ll = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);

        // Margins are raw pixels and are not scaled, unlike the other overlays.
        ll.setMargins(0, 20, 20, 0);
        channelNumView.setLayoutParams(ll);
        addView(channelNumView);
        channelNumView.bringToFront();
    }

    public void setMaintainMessage(boolean isMaintain, String mMaintainMessage) {
        // A null or empty message hides the label even when isMaintain is true.
        if (!isMaintain || TextUtils.isEmpty(mMaintainMessage)) {
            if (maintainText != null) {
                maintainText.setVisibility(View.GONE);
            }
            return;
        }

        if (maintainText == null) {
            createMaintainText(context);
        }

        // Raised again on every call, since views added or raised later may have covered it.
        maintainText.bringToFront();
        maintainText.setText(mMaintainMessage);
        if (maintainText.getVisibility() != View.VISIBLE) {
            maintainText.setVisibility(View.VISIBLE);
        }
    }

    public void showChannelNumber(int num) {
        channelNumView.setText(num + "");
        channelNumView.setVisibility(View.VISIBLE);
        channelNumView.bringToFront();
    }

    public void hideChannelNumber() {
        // INVISIBLE keeps the label's layout space, whereas GONE would release it.
        channelNumView.setVisibility(INVISIBLE);
        channelNumView.setText("");
    }

    /**
     * Returns false while the program panel is open. It returns true at once if the bar is already
     * showing and an EPG is requested; otherwise it returns the result of setBarShown on the
     * matching bar class.
     */
    public boolean showPlayInfo(final boolean showEPG) {
        Logger.logTag("Histar_PlayView", "showPlayInfo:" + showEPG);

        if (programContainer.getVisibility() == View.VISIBLE)
            return false;

        if (infoBar.isShowing() && showEPG)
            return true;

        final boolean succeeded;
        if (AppState.statusCode == 0) {
            succeeded = ((BlueInfoBar) infoBar).setBarShown(showEPG);
        } else {
            succeeded = ((GrayInfoBar) infoBar).setBarShown(showEPG);
        }

        // The loading indicator is raised after the bar so it stays visible above it.
        progressBarView.bringToFront();

        return succeeded;
    }


    /**
     * Created once; the controller builds its own container, which is added as a child of this
     * view.
     */
    private void setProgramView(Context context) {
        if (programView == null) {
            programView = new ProgramParadeController(context);
            programContainer = programView.createView(this);
            addView(programContainer);
        }
    }

    public void showPlayList(boolean visible) {
        Logger.log("showPlayListView" + Logger.callerInfo());
        if (playListView != null) {
            // Unlike showPlayListView, this passes false as the second setPanelVisible argument.
            playListView.setPanelVisible(visible, false);
        }
    }

    /**
     * 推流时显示下载速度
     *
     * @param speed 速度
     */
    public void setSpeed(final int speed) {
        if (speedText != null) {
            speedText.bringToFront();
            // For a speed of 512 the label reads "512kb/s".
            speedText.setText(speed + "kb/s");
        }
    }

    private void setProgressbarView(LayoutInflater inflater) {
        progressBarView = inflater.inflate(R.layout.progressbar, null);
        progressBarView.setVisibility(GONE);
        speedText = progressBarView.findViewById(R.id.progressbar_speed);
        // Anchored to the bottom-right corner, with its height taken from
        // screenConfig.getItemSpacing().
        LayoutParams progressBarViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenConfig.getItemSpacing(), Gravity
                .RIGHT | Gravity.BOTTOM);
        int ph = ScreenUtils.getStatusBarHeight();
        // The bottom margin is at least 15 before scaling: variant 116 uses 110 pt converted to
        // pixels, and other builds use the status bar height. For example, a status bar of 0 gives
        // AppVersion.scale(15).
        if (AppState.buildVariant == 116) { //只有这一个版本特殊
            progressBarViewLayoutParams.setMargins(0, 0, 25, AppVersion.scale(Math.max(AutoSizeUtils.pt2px(context, 110f), 15)));
        } else {
            progressBarViewLayoutParams.setMargins(0, 0, 25, AppVersion.scale(Math.max(ph, 15)));
        }
        addView(progressBarView, progressBarViewLayoutParams);

        progressBarView.bringToFront();
    }

    public void showProgressBar(boolean show) {
        Logger.logTag("Histar_PlayView", "showProgressBar:" + show);
        if (progressBarView == null) {
            return;
        }

        // Shows and raises the bar only if it is not already visible, and hides it with INVISIBLE
        // so its space is kept.
        if (show) {
            if (progressBarView.getVisibility() != View.VISIBLE) {
                progressBarView.setVisibility(View.VISIBLE);
                progressBarView.bringToFront();
            }
        } else {
            progressBarView.setVisibility(View.INVISIBLE);
        }
    }

    /*显示下载速度*/
    public void showSpeedText(boolean show) {
        // Shows the label only when it is not already visible and hides it with INVISIBLE; a null
        // label is ignored.
        if (speedText != null && speedText.getVisibility() != View.VISIBLE && show) {
            speedText.setVisibility(View.VISIBLE);
        } else if (speedText != null && !show) {
            speedText.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Notified only when toggleProgramView hides the program panel.
     */
    public interface PlayViewListener {
        void onAction();
    }
}
