/*
 * Fragment-based base screen that keeps the window awake with the system bars hidden. onCreate
 * inflates the subclass layout and calls initHandler, initParams, initData and initVolume, in that
 * order. A system-UI visibility listener and onResume both re-apply the hidden-bar flags unless
 * shouldHideSystemUi() returns true. Volume keys open a popup on the right edge whose bar takes
 * focus and receives the key, and handler message 59211926 closes it five seconds later. Four
 * presses of the 7 key in a row post a log report.
 */
package com.albevex.cloudtvpro.tv.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.ui.ReportedException;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.service.PullMsgService;
import com.albevex.cloudtvpro.tv.view.VerticalSoundView;
import com.tencent.bugly.crashreport.CrashReport;

import concurrent.ChannelConfig;

import java.lang.ref.SoftReference;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseFragmentActivity extends FragmentActivity implements CustomAdapt {
    /**
     * Set in onPause. onResume uses it to hide the bars again only when returning from a pause.
     */
    protected boolean paused = false;
    private AudioManager audioManager = null;
    private   int            maxVolume = 0;
    private   int            currentVolume = 0;
    /**
     * Created by initHandler before initParams and initData run; handleMessage handles its message
     * ids.
     */
    public ChannelConfig handler;
    private   ImageView      volumeIcon;
    private   VerticalSoundView volumeBar;
    private View volumeLayout;
    static BaseFragmentActivity instance;
    public PopupWindow       popupWindow;
    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        // true makes AutoSize adapt to screen width, and the 0 from getSizeInDp leaves it on the
        // global design size.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //绑定布局
        if (getLayoutId() != 0) {
            try {
                // Calls the FragmentActivity implementation directly, so a subclass override of
                // setContentView is bypassed here.
                super.setContentView(getLayoutId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is set first and then the bars are hidden right away. They are hidden now
        // and again whenever the system shows them.
        setUiVisibilityListener();
        hideSystemUi();
        // Holds the last one to run onCreate; onDestroy clears it if it is still this one. handler is created
        // before initParams and initData so that both can use it.
        instance=this;
        MyApp.getInstance().activityRefs.add(new SoftReference<>(this));
        //初始化handler
        initHandler();

        //初始化参数
        initParams();

        //初始化数据
        initData();
        initVolume();


    }

    @Override
    protected void onDestroy() {
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
        MyApp.getInstance().removeActivity(this);
        // Cleared only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initParams() {

    }

    /**
     * 初始化 handler
     */
    public void initHandler() {
        handler = new ChannelConfig(this);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }
    private void setUiVisibilityListener(){
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (shouldHideSystemUi()) return;

                BaseFragmentActivity.this.getWindow().getDecorView().setSystemUiVisibility(5894);

            }
        });
    }
    String keyBuffer="";
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK){
            // Back and key 111 return false without calling super.onKeyDown, so neither is handled
            // here.
            return false;
        }else if ( keyCode == 111){
            return false;
        }else if(keyCode==14){
            // Pressing 7 four times in a row uploads a log report.
            int value=keyCode-7;
            Log.d("7777",""+value);
            // The buffer is kept only while it is a substring of "7777". The fourth press posts a
            // report, the fifth makes "77777", and the sixth starts over at "7".
            if(!"7777".contains(""+keyBuffer)){
                keyBuffer="";
            }
            keyBuffer=keyBuffer+value;
            if("7777".equals(keyBuffer)){
                CrashReport.postCatchedException(new ReportedException("上传日志"+MyApp.getInstance().getOrCreateUserId()+" "+System.currentTimeMillis()));
                Log.d("7777","true");
            }
        }else if(keyCode==164||keyCode==24||keyCode==25){
            showVolumeBar(event);
            keyBuffer="";
            return true;
        }else{
            keyBuffer="";
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        paused = true;
        // paused is set first. stopPullService acts only when adsAllowed is false.
        handler.removeCallbacks(null);
        stopPullService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume after onCreate skips this, since onCreate already hid the bars.
        if (paused)
            hideSystemUi();
        paused = false;
    }

    //重写此方法，如果为true不会自动隐藏
    protected abstract boolean shouldHideSystemUi();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Does nothing when shouldHideSystemUi() is true; otherwise it applies the hide flags and a
     * translucent navigation bar.
     */
    protected void hideSystemUi(){
        if(shouldHideSystemUi()){
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(3846);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }

    // 59211926 hides the volume bar.
    public void handleMessage(Message msg) {
        // Message 59211926 closes the volume popup; other ids are ignored.
        switch (msg.what) {
            case 59211926:
                handler.removeMessages(59211926);
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }
    private void initVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream's max and current levels when the popup is built. currentVolume
        // then follows each change reported by the bar.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeLayout = LayoutInflater.from(this).inflate(R.layout.volues_layout, null);
        volumeBar = volumeLayout.findViewById(R.id.volue_progress);
        volumeIcon=volumeLayout.findViewById(R.id.volue_shut);
        volumeBar.setVolumeListener(new VerticalSoundView.VolumeListener() {
            @Override
            public void onVolumeChanged(int current) {
                // Drops any pending close, which is re-armed five seconds after this change. The
                // icon shows muted at level 0.
                handler.removeMessages(59211926);
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                    currentVolume = current;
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
        popupWindow = new PopupWindow(volumeLayout);
    }

    private void stopPullService() {
        // Runs only when adsAllowed is false, and leaves it true afterwards.
        if(!MyApp.getInstance().adsAllowed){
            Intent stopIntent = new Intent(this, PullMsgService.class);
            stopService(stopIntent);
            MyApp.getInstance().adsAllowed = true;
        }

    }
    public void showVolumeBar(KeyEvent event){
        int width= (int) (90*MyApp.getInstance().scaleY);
        // The cast is applied after scaling: a scaleX of 1.5 gives a height of 600 px.
        int height= (int)(MyApp.getInstance().scaleX*400);
        // Shown at the right edge, 15 px in and vertically centred, when it is not already
        // showing, then resized. Because the popup is unfocusable, volumeBar can take focus and
        // receive the key.
        if(popupWindow==null||!popupWindow.isShowing()){
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
        }
        popupWindow.update(15,0,width,height);
        popupWindow.setFocusable(false);
        volumeBar.setFocusable(true);
        volumeBar.requestFocus();
        volumeBar.grabFocus();
        volumeBar.dispatchKeyEvent(event);

        // Arms the five-second close; onVolumeChanged re-arms it after each change.
        handler.sendEmptyMessageDelayed(59211926, 5000);
    }
}
