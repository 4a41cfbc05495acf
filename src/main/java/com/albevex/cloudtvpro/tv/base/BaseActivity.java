/*
 * Base for the app's TV screens. onCreate sets up a full-screen window that stays awake and
 * inflates the subclass layout. It then registers the activity with MyApp and calls initHandler,
 * initView, initData and initVolumeView, in that order. Volume keys open a popup on the right
 * edge; its bar takes focus and receives the key, and handler message 59211926 closes the popup
 * five seconds after the last change. Message 59211927 hides the navigation bar again six seconds
 * after a touch or a resume. checkPeriodicTask reloads agent config once its checks pass and the
 * refresh interval has run out, then lays an ad view over the content.
 */
package com.albevex.cloudtvpro.tv.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.api2.AgentConfigLoader;
import app.common.AppState;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;
import app.dialog.LoadingDialog;
import app.ui.ReportedException;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.EntryActivity;
import com.albevex.cloudtvpro.activity.SplashActivity;
import com.albevex.cloudtvpro.tv.service.PullMsgService;
import com.albevex.cloudtvpro.tv.view.VerticalSoundView;
import com.albevex.cloudtvpro.tv.view.adWebView;
import com.gyf.immersionbar.BarProperties;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;

import concurrent.MainHandler;
import concurrent.WindowAttrs;

import log.Logger;

import java.lang.ref.SoftReference;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity extends FragmentActivity implements CustomAdapt {
    /**
     * Set in onPause and cleared at the end of onResume. While it is true, checkPeriodicTask
     * returns without loading anything.
     */
    protected boolean paused = false;
private AudioManager audioManager = null;
/**
 * Ad overlay that checkPeriodicTask adds to contentView. onKeyUp holds back its dismissal for the
 * first six seconds after it shows, then removes it.
 */
public adWebView adView;
    /**
     * initHandler creates it in onCreate before any subclass hook runs. It is null until then, so
     * anything that posts through it must run after that point.
     */
    public MainHandler handler;
    private   ImageView      volumeIcon;
    private   AlertDialog    alertDialog;
    private   VerticalSoundView volumeBar;
    private View volumeLayout;
    private LoadingDialog loadingDialog;
    /**
     * Last BaseActivity to run onCreate. onKeyUp reads it through getInstance2 to decide whether
     * back is passed on.
     */
    static BaseActivity instance;
    public PopupWindow       popupWindow;
    /**
     * Content frame found after setContentView. The ad view is added to it and removed from it.
     */
    View contentView;
    public static BaseActivity getInstance2(){
        return instance;
    }
protected abstract boolean usesFullscreen() ;
    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * 加载框
     */
    public void showLoadingAsync() {
        // showLoading runs later as a task posted to handler, so this must not be called before
        // initHandler has run in onCreate.
        handler.post(BaseActivity.this::showLoading);
    }

    public void dismissLoadingAsync() {
        handler. post(BaseActivity.this::dismissLoading);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Creates one non-cancelable dialog on first use and reuses it afterwards. Nothing is shown
     * once the activity is finishing or destroyed, and a dialog that is already showing is not
     * shown again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!this.isFinishing() && !this.isDestroyed() && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * 处理配置
     */
    private void applyStatusBarConfig(BarProperties barConfig) {
        // ImmersionBar calls this once the bar properties are known. The notch height is stored in
        // MyApp.sessionCount, and then the system bars are hidden.
        MyApp.sessionCount = barConfig.getNotchHeight();
        DeviceUtil.hideSystemUi(getWindow().getDecorView());
    }

    //检查轮询
    public void checkPeriodicTask() {
        // currentMenuId is parsed as epoch seconds and compared with now plus 7 × 24 × 60 × 60 =
        // 604800 seconds; a value more than a week ahead stops the check. A non-numeric value
        // makes Long.parseLong throw NumberFormatException out of this method.
        if (Long.parseLong(MyApp.getInstance().currentMenuId) > (System.currentTimeMillis() / 1000) + 7 * 24 * 60 * 60) {
            return;
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        //获取当前激活的网络连接信息
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // If there is no active or available network, or the screen is paused, the check ends
        // without scheduling anything.
        if (activeNetwork == null || !activeNetwork.isAvailable())
            return;
        if (paused)
            return;
        // Stored time in milliseconds, read as 0 when absent. With no entry, the elapsed time is
        // the whole epoch time, which normally exceeds the interval.
        long lastTimeOfOpenApk = Prefs.getLong(this, "qqqqwwww14", 0L);
        Logger.debug("上次打开时间 " + lastTimeOfOpenApk + "\n当前:" + System.currentTimeMillis() +
                "\n下次" + (MyApp.getInstance().refreshInterval + lastTimeOfOpenApk));
        // If the interval has elapsed, config is reloaded and the next run is scheduled a full
        // interval ahead. Otherwise only the remainder is scheduled: an interval of 3600000 ms
        // with 1000000 ms since the stored time schedules 2600000 ms.
        if (System.currentTimeMillis() - lastTimeOfOpenApk > MyApp.getInstance().refreshInterval) {
            new AgentConfigLoader().loadConfig(new AgentConfigLoader.AgentConfigCallback() {
                @Override
                public void onSuccess() {
                    int buildVariant = AppState.buildVariant;
                    // The ad (MyApp.adUrl) over this screen; adWebView shows itself once loaded.
                    if (adView != null) ((ViewGroup) contentView).removeView(adView);
                    adView = new adWebView(BaseActivity.this);
                    ((ViewGroup) contentView).addView(adView);
                }


                @Override
                public void onFailure() {

                }
            });

            MyApp.getInstance().scheduleAdRefresh(MyApp.getInstance().refreshInterval);

        } else {
            MyApp.getInstance().scheduleAdRefresh(
                    MyApp.getInstance().refreshInterval - (System.currentTimeMillis() - lastTimeOfOpenApk));
        }
    }

    @Override
    public Resources getResources() {
        // Density conversion is applied only on the main thread. Other threads get the resources
        // unconverted.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the AutoSize density before the framework processes the new configuration.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 29 up (SDK_INT > 28), the window uses a full-screen layout with the navigation
        // bar hidden, and content extends into the short-edge display cutout. Older levels only
        // hide the navigation bar.
        if(Build.VERSION.SDK_INT>28){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            WindowAttrs.setCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
        }else{
            //隐藏导航栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Keeps the screen on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //绑定布局
        if (getLayoutId() != 0) {
            // A layout that fails to inflate is only logged. initView and initData still run, so
            // subclasses may find their views missing.
            try {
                setContentView(getLayoutId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Looked up after setContentView, so it is the frame that holds the inflated layout.
        contentView = getWindow().getDecorView().
                findViewById(Window.ID_ANDROID_CONTENT);

        // handler must exist before initView and initData, because subclasses may post through it
        // there, as showLoadingAsync does.
        instance = this;
        // Held as a soft reference; onDestroy removes it again through MyApp.removeActivity.
        MyApp.getInstance().activityRefs.add(new SoftReference<>(this));
        //初始化handler
        initHandler();

        initView();

        //初始化数据
        initData();
        // The volume popup and volumeBar are built only after initView and initData return, so
        // calling showVolumeBar or showVolume from those hooks finds popupWindow null.
        initVolumeView();

        ImmersionBar.with(this).setOnBarListener(this::applyStatusBarConfig).init();


    }
    private void initVolumeView(){
        // Builds the volume popup once per activity. Its listener passes level changes to the
        // music stream and closes the popup on left, right or hide events.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        volumeLayout = LayoutInflater.from(this).inflate(R.layout.volues_layout, null);
        volumeBar = volumeLayout.findViewById(R.id.volue_progress);
        volumeIcon=volumeLayout.findViewById(R.id.volue_shut);

        volumeBar.setVolumeListener(new VerticalSoundView.VolumeListener() {
            @Override
            public void onVolumeChanged(int current) {
                // Drops the pending auto-close; it is re-armed below, five seconds after this
                // change.
                handler.removeMessages(59211926);
                if (audioManager != null) {
                    try {
                        // Flag 0 changes the music stream level without showing the system's own
                        // volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                    }catch (Exception e){
                        // If setting the volume throws, then on Android N and later a toast asks
                        // the user to leave do-not-disturb when notification policy access is not
                        // granted. In every other case the failure passes silently.
                        NotificationManager manager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (!manager.isNotificationPolicyAccessGranted()) {
                                ToastHelper.showToastSafe("Please exit do not disturb mode");
                            }
                        }
                    }
                    // The icon shows muted at level 0 and open at any other level.
                    if (current==0){
                        volumeIcon.setImageResource(R.drawable.volue_shut);
                    }else {
                        volumeIcon.setImageResource(R.drawable.volue_open);
                    }
                }
                handler.sendEmptyMessageDelayed(59211926, 5000);
            }

            @Override
            public void onEnter() {

            }

            @Override
            public void onRight() {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onHide() {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onLeft() {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // The popup wraps the inflated layout. showVolumeBar and showVolume give it its size when
        // they show it.
        popupWindow = new PopupWindow(volumeLayout);
    }
    @Override
    protected void onDestroy() {
        // Closes the volume popup, unregisters the activity from MyApp, drops all pending handler
        // messages so no delayed hide runs later, and closes the loading dialog.
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        MyApp.getInstance().removeActivity(this);
        try {
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Subclasses return a layout resource. 0 means onCreate inflates nothing, and contentView
     * stays the empty content frame.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Hook that onCreate calls after handler exists; initView runs first, then initData.
     */
    protected void initView() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    protected void hideSystemUi(){
        // Returns without changes when usesFullscreen() is true.
        if(usesFullscreen()){
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
// A lastCallTime of 0 marks the bars as hidden, so onResume arms a fresh hide instead of calling
// resetHideTimer.
MyApp.getInstance().lastCallTime=0;

    }
    protected void resetHideTimer(){
        // Shows the navigation bar again by replacing the flags with FULLSCREEN alone, then
        // re-arms message 59211927 for six seconds. Repeated touches keep pushing the hide back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        handler.removeMessages(59211927);
        handler.sendEmptyMessageDelayed(59211927, 6000);
        // A non-zero time tells onResume that the bars were showing when the screen was left.
        MyApp.getInstance().lastCallTime=SystemClock.elapsedRealtime();
    }
    // 59211926 hides the volume bar, 59211927 hides the navigation bar.
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 59211926:
                handler.removeMessages(59211926);
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
            case 59211927:
                hideSystemUi();
                break;
            default:
                break;
        }
        // Returns false for every id, including the ones it handled.
        return false;
    }
    /**
     * Collects the digits from the 7 key so onKeyDown can spot four presses in a row; any other
     * key clears it.
     */
    String keyBuffer="";
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        String s="";
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            if(adView!=null&&adView.getVisibility()== View.VISIBLE){
                // While the ad has been visible for under six seconds, back is consumed and a
                // toast shows the whole seconds left: at 2500 ms shown, (6000 − 2500) / 1000 = 3.
                // With under one second left, time is 0 and the message text stays unset.
                if(SystemClock.elapsedRealtime()-((adWebView)adView).lastShowTime<6*1000){
                    String remind=getResources().getString(R.string.quit_ad_5s);
                    long time=6000-(SystemClock.elapsedRealtime()-((adWebView)adView).lastShowTime);
                    time=time/1000;
                    if(time>0){
                        s=time<1?String.format(getResources().getString(R.string.quit_ad_5s),"0"):String.format(getResources().getString(R.string.quit_ad_5s),time+"");
                    }
                    ToastHelper.showToastSafe(s);
                    return true;
                }else {
                    ((adWebView)adView).setVisibility(View.GONE);
                    try {
                        ((ViewGroup)contentView).removeView(adView);
                    }catch (Exception e){
                        Logger.debug("contentView remove error");
                    }

                    return true;
                }
            }else{
                // Checks the last-created BaseActivity, which need not be this one, by simple
                // class name. For the splash or entry screen it returns false without calling
                // super.onKeyUp, so back is not passed on.
                if(getInstance2().getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())){
                    return false;
                }
                if(getInstance2().getClass().getSimpleName().equals(EntryActivity.class.getSimpleName())){
                    return false;
                }
            }

        }else if(keyCode==164||keyCode==24||keyCode==25){
            showVolumeBar(event);
            keyBuffer="";
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==164||keyCode==24||keyCode==25){
            showVolumeBar(event);
            keyBuffer="";
            return true;
        }else if(keyCode==14){
            // Pressing 7 four times in a row uploads a log report.
            int value=keyCode-7;
            Log.d("7777",""+value);
            // The buffer is kept only while it is a substring of "7777". Four presses give "7777"
            // and post a report. The fifth press makes "77777" and the sixth resets the buffer to
            // "7", so another report needs four more presses from there.
            if(!"7777".contains(""+keyBuffer)){
                keyBuffer="";
            }
            keyBuffer=keyBuffer+value;
            if("7777".equals(keyBuffer)){
                // Posts a caught exception through Bugly carrying the user id and the current
                // time, which sends a report without crashing the app.
                CrashReport.postCatchedException(new ReportedException("上传日志"+MyApp.getInstance().getOrCreateUserId()+" "+System.currentTimeMillis()));
                Log.d("7777","true");
            }
        }else{
            keyBuffer="";
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stops PullMsgService and sets adsAllowed true on every pause. paused then makes
        // checkPeriodicTask return until onResume clears it.
        stopPullService();
        paused = true;
        handler.removeCallbacks(null);
        super.onPause();
    }


    /**
     * One AlertDialog is created and reused. A show request is ignored while it is already
     * showing, and false closes it if it is open.
     */
    protected void showDialog(String message, boolean show) {
        if (show) {
            if (alertDialog != null && alertDialog.isShowing())
                return;
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
            }
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // The layout is set after show(), because the dialog builds its own content on first
            // show and would replace it. The button listeners are bound again each time.
            window.setContentView(R.layout.dialog_main_info_doublebtn);
            TextView dialogcontent = (TextView) window.findViewById(R.id.dialogcontent);
            dialogcontent.setText(message);
            Button ok = (Button) window.findViewById(R.id.dialog_ok);
            Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK opens settings and then closes the dialog.
                    openSettings();
                    alertDialog.dismiss();
                }
            });
        } else {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        // Called first so that the AutoSize density is applied before the screen resumes.
        getResources();
        super.onResume();
        // lastCallTime > 0 means the bars were showing, so the full reset shows them and re-arms
        // the hide. Otherwise only the six-second hide is armed.
        if(MyApp.getInstance().lastCallTime>0){
            resetHideTimer();
        }else{
            handler.removeMessages(59211927);
            handler.sendEmptyMessageDelayed(59211927, 6000);
        }


        paused = false;
    }

    public void openSettings() {
        // Tries a box-specific settings component first and falls back to the stock settings
        // activity when that launch fails.
        if (!launchActivity("com.rk_itvui.settings", "com.rk_itvui.settings.Settings", BaseActivity.this, false)) {
            launchActivity("com.android.settings", "com.android.settings.Settings", BaseActivity.this, false);
        }
    }
    public void stopPullService() {
        Intent stopIntent = new Intent(this, PullMsgService.class);
        stopService(stopIntent);
        MyApp.getInstance().adsAllowed = true;

    }
    /**
     * An empty className uses the package's default launch intent; otherwise an explicit
     * MAIN/LAUNCHER intent is started in a new task. Any exception returns false, with a toast
     * only when toast is true.
     */
    boolean launchActivity(String packageName, String className, Context context, boolean toast) {
        try {
            Intent mintent = new Intent();
            if (TextUtils.isEmpty(className)) {
                mintent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                mintent.setComponent(new ComponentName(packageName, className));
                mintent.setAction("android.intent.action.MAIN");
                mintent.addCategory("android.intent.category.LAUNCHER");
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(mintent);
            ((Activity) context).overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            if (toast) {
                ToastHelper.showToastSafe("Application is not installed!");
            }
            return false;
        }
    }
    public void showVolumeBar(KeyEvent event){
        int width= (int) (90*MyApp.getInstance().scaleY);
        // The cast applies to the whole product, so scaleX keeps its fraction. With both scales at
        // 1.5, the height is 400 × 1.5 = 600 px and the width is 90 × 1.5 = 135 px.
        int height= (int)(MyApp.getInstance().scaleX*400);
        // Shown at the right edge, 15 px in and vertically centred, only when it is not already
        // showing. update then resizes it in both cases.
        if(popupWindow==null||!popupWindow.isShowing()){
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
        }
        popupWindow.update(15,0,width,height);
        // The popup stays unfocusable while volumeBar takes focus and receives the triggering key,
        // so the bar itself handles the level change.
        popupWindow.setFocusable(false);
        volumeBar.setFocusable(true);
        volumeBar.requestFocus();
        volumeBar.grabFocus();
        volumeBar.dispatchKeyEvent(event);

        // Arms the five-second close; onVolumeChanged clears it and re-arms it.
        handler.sendEmptyMessageDelayed(59211926, 5000);
    }
    /**
     * Sets the bar to the given volume without a key event. The popup is 500 base units tall and
     * is sized only when it first shows, and no auto-close is armed here.
     */
    public void showVolume(int volume){
        if(popupWindow==null||!popupWindow.isShowing()){
            int width= (int) (90*MyApp.getInstance().scaleY);
            int height= (int)(MyApp.getInstance().scaleX*500);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
            popupWindow.update(15,0,width,height);
        }
        volumeBar.setVolume(volume);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change reports the content height and width to MyApp, in that order.
        // contentView is null only before onCreate sets it.
        if (contentView != null)
            MyApp.getInstance().updateScreenSize(contentView.getHeight(),contentView.getWidth());
    }
    public void initHandler(){
        handler = new MainHandler(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The first child of the content frame is treated as the layout root. It takes focus
        // before its descendants, and any touch on it re-arms the navigation-bar hide while
        // returning false, so the touch still reaches normal handling.
        super.setContentView(layoutResID);
        ((ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                Logger.debug("onSingleTapUp 3");
                resetHideTimer();
                return false;
            }
        });
    }

    @Override
    public void setContentView(View view) {
        // Same setup as the layout-id overload, for a view passed in directly.
        super.setContentView(view);
        ((ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                Logger.debug("onSingleTapUp 3");
                resetHideTimer();
                return false;
            }
        });
    }
}
