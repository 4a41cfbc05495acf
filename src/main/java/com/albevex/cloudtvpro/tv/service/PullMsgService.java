/*
 * Shows a pushed text message as a scrolling marquee in a floating window over the live playback
 * screen. onStartCommand reads the text and a time from the intent extras and, if either is set,
 * calls showMarquee. showMarquee removes any earlier overlay and builds a new one through the
 * current activity's window manager. It passes the marquee a completion callback that stops the
 * service, and onDestroy then ends the marquee and removes the overlay. The fields floatLayout,
 * marqueeText and windowManagerRef are shared by these three paths, so each start replaces the
 * state left by the previous one.
 */
package com.albevex.cloudtvpro.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.common.AppState;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.LiveActivity;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.view.element.MarqueeText;

import java.lang.ref.WeakReference;

import log.Logger;

import app.version.AppVersion;

public class PullMsgService extends Service {

    private final String tag = getClass().getSimpleName();

    LinearLayout floatLayout;

    /**
     * Weak reference to the window manager of the activity that hosts the overlay; every use
     * checks get() for null before removing the view.
     */
    WeakReference<WindowManager> windowManagerRef;
    private MarqueeText marqueeText;
    private String marqueeMsg;//跑马灯文字
    /**
     * Duration handed to MarqueeText.showData; it arrives as a long extra and is narrowed to int
     * in onStartCommand.
     */
    private int msgTime = 0;

    /*推送的跑马灯文本内容*/
    private void showMarquee() {

        // Clears, hides and detaches any marquee left from an earlier start before a new layout is built.
        if (marqueeText != null) {
            marqueeText.setText("");
            marqueeText.setVisibility(View.GONE);
        }
        // Detaching the old layout before building a new one keeps a second start from stacking
        // two overlays on the window.
        if (floatLayout != null && windowManagerRef != null && windowManagerRef.get() != null) {
            try {
                windowManagerRef.get().removeView(floatLayout);
            } catch (Exception ignored) {
            }
            floatLayout = null;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Returns without showing anything unless BaseActivity.getInstance2() is a LiveActivity that is not
        // finishing.
        if (!((BaseActivity.getInstance2() instanceof LiveActivity)) || BaseActivity.getInstance2().isFinishing()) {
            return;
        }

        WindowManager mWindowManager = (WindowManager) BaseActivity.getInstance2().
                getSystemService(Context.WINDOW_SERVICE);
        // Replaced on every successful start, so onDestroy always removes the overlay from the
        // manager it was added to.
        windowManagerRef = new WeakReference<>(mWindowManager);

        //悬浮窗type
        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        //格式化
        params.format = PixelFormat.RGBA_8888; // 图片格式，RGBA_8888：表示8个bit位存储R值，8个bit位存储G值，8个
        // bit位存储B值，8个bit位存储A值；
        //关闭flag，后续windowManager.addView添加上去的悬浮窗可点击
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //显示效果
        params.gravity = Gravity.TOP;
        //0.1是10%的 位置
        if (AppState.buildVariant == 116) {
            // verticalMargin is a fraction of the screen height measured from the top, so on a
            // 1080-pixel screen 0.03 puts the bar about 32 pixels down and 0.1 about 108 pixels
            // down.
            params.verticalMargin = 0.03f;
        } else {
            params.verticalMargin = 0.1f;
        }
        //宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //添加显示

        floatLayout = (LinearLayout) LayoutInflater.from(BaseActivity.getInstance2()).inflate(R.layout.push_msg_layout
                , null);

        marqueeText = floatLayout.findViewById(R.id.float_msg_push_tv);
        // Text size is set in raw pixels, using the value AppVersion.scale returns for 30.
        marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppVersion.scale(30));

        // When the marquee finishes, the callback sets the paused flag and stops the service,
        // which runs onDestroy and takes the overlay off the screen.
        marqueeText.showData(marqueeMsg, msgTime, () -> {
            // 销毁TextView
            MyApp.getInstance().paused = true;
            stopSelf();
        });

        // If addView throws, the exception is swallowed and adsAllowed is left unchanged; it is
        // cleared only after the overlay is actually attached.
        try {
            mWindowManager.addView(floatLayout, params);
            // Measures the layout with unconstrained width and height right after it is attached.
            floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            MyApp.getInstance().adsAllowed = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.logTag(tag, "onDestroy");
        // Any exception during teardown is swallowed, so onDestroy always completes without
        // throwing.
        try {
            if (marqueeText != null) {
                marqueeText.endMarquee();
                marqueeText = null;
            }

            // The overlay is removed only while the weakly held window manager is still reachable;
            // otherwise the references are just dropped.
            WindowManager tmp = windowManagerRef.get();
            if (tmp != null) {
                View temp = floatLayout;
                if (temp != null) {
                    temp.setVisibility(View.GONE);

                    tmp.removeView(floatLayout);        // 从页面移除
                    Logger.logTag(tag, "onDestroy mFloatLayout |" + (floatLayout == null));
                }
            }

            floatLayout = null;
            windowManagerRef.clear();
            Logger.logTag(tag, "onDestroy mFloatLayout2 |" + (floatLayout == null));
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent rIntent, int flags, int startId) {
        if (rIntent != null) {
            Logger.log("PullMsgService -- onStartCommand");

            // A missing text extra gives null, and a missing time extra gives 0.
            marqueeMsg = rIntent.getStringExtra("MarqueeMsg_Str");
            msgTime = (int) rIntent.getLongExtra("MsgTime_L", 0);

            // Either value alone is enough: an empty text with a time of 5000 still rebuilds the
            // overlay, while an empty text with a time of 0 leaves it untouched.
            if (!TextUtils.isEmpty(marqueeMsg) || msgTime != 0) {
                showMarquee();
            }
        }
        // Returns the default start mode of Service.
        return super.onStartCommand(rIntent, flags, startId);
    }
}
