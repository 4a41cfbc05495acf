/*
 * A SurfaceView for video whose measured size follows a zoom mode stored in Prefs under
 * AppConfig.zoomModeKey. The mode is loaded in every constructor and saved by setZoomMode.
 * setVideoSize records the source size and sets the surface buffer to it. onMeasure then sizes the
 * view from the screen size reported by AutoSizeConfig and the mode, and uses the full screen
 * while either video dimension is 0.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.common.AppConfig;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;

import me.jessyan.autosize.AutoSizeConfig;

import log.Logger;

/**
 * 视屏播放显示View，实现了比例转换功能
 */
public class ScreenSurfaceView extends SurfaceView {
    private int adjustedWidth = 0;//按缩放模式调整后的宽
    private int adjustedHeight = 0;//按缩放模式调整后的高
    int videoWidth;
    int videoHeight;

    /**
     * Saves the mode; when a video size is known it reapplies the buffer size and requests layout
     * so onMeasure uses the new mode.
     */
    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
        Prefs.putInt(MyApp.getInstance(), AppConfig.zoomModeKey, this.zoomMode);
        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);/*宽 高调整*/
            requestLayout();
        }
    }

    private int zoomMode = AppConfig.zoomMode;//默认缩放模式

    public ScreenSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadZoomMode();
    }

    public ScreenSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadZoomMode();
    }

    public ScreenSurfaceView(Context context) {
        super(context);
        loadZoomMode();
    }

    private void loadZoomMode() {
        // Uses AppConfig.zoomMode when nothing is stored; the video size starts unknown.
        zoomMode = Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode);
        videoWidth = 0;
        videoHeight = 0;
    }

    /*播放View宽 高调整*/
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // A zero dimension is still stored, so onMeasure falls back to the full screen, but the
        // buffer size is left as it was.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        getHolder().setFixedSize(videoWidth, videoHeight);/*宽 高调整*/
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the screen size instead of the parent's measure specs; super.onMeasure's result is
        // overwritten below.
        int viewWidth = AutoSizeConfig.getInstance().getScreenWidth();
        int viewHeight = AutoSizeConfig.getInstance().getScreenHeight();

        Logger.debug("onMeasure -- mVideoWidth -- " + viewWidth + " -- " + viewHeight + " - " + videoWidth + " - " + videoHeight);

        if (videoWidth > 0 && videoHeight > 0) {
            switch (zoomMode) {
                case 0:/*全屏模式*/
                    adjustedWidth = viewWidth;
                    adjustedHeight = viewHeight;
                    break;
                case 1:/*原始比例*/
                    adjustedWidth = videoWidth;
                    adjustedHeight = videoHeight;
                    break;
                case 2:/*4：3*/
                    // Integer division comes first: 1080 gives 1080 / 3 * 4 = 1440, and 1000 gives
                    // 333 * 4 = 1332.
                    adjustedWidth = viewHeight / 3 * 4;
                    adjustedHeight = viewHeight;
                    break;
                default:/*16：9*/
                    // Any mode other than 0, 1 or 2 lands here; a width of 1920 gives 1920 / 16 *
                    // 9 = 1080.
                    adjustedWidth = viewWidth;
                    adjustedHeight = adjustedWidth / 16 * 9;
                    break;
            }
            setMeasuredDimension(adjustedWidth, adjustedHeight);
        } else {
            setMeasuredDimension(viewWidth, viewHeight);
        }
        Logger.info("@@@@", "onMeasure width:" + viewWidth + " height:" + viewHeight + " mVideoWidth:" + videoWidth + " mVideoHeight:" + videoHeight + " mChangeVideoWidth:" + adjustedWidth + " mChangeVideoHeight:" + adjustedHeight);
    }
}
