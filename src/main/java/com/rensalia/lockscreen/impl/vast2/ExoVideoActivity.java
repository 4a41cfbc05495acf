/*
 * Full-screen activity that shows a cached ExoPlayer reward video. onCreate sets an immersive
 * window, inflates the layout, looks up an ExoPlayerInfo from the launching intent, attaches its
 * PlayerView, installs a playback listener and reports an impression. onResume and onPause forward
 * to the player view, and the back key is swallowed until the info's closeEnabled flag is set.
 * onDestroy removes and releases the cached player for the box id, then reports a dismissal.
 */
package com.rensalia.lockscreen.impl.vast2;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import exo.ExoAdHolder;
import exo.ExoPlayerCache;
import exo.ExoPlayerInfo;
import exo.ExoRewardVideoAd;

import com.rensalia.lockscreen.impl.R;
import com.rensalia.lockscreen.impl.ad.interfaces.AdCallback;
import com.rensalia.lockscreen.impl.utils.LSLogger;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import reflect.ViewReflector;

public class ExoVideoActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the intent. It stays null when the lookup fails, and onResume, onPause
     * and onDestroy check for that.
     */
    public ExoPlayerInfo playerInfo;
    /**
     * Key of this activity's entry in ExoPlayerCache.players. It is read from the intent extra in
     * onCreate and used in onDestroy to remove the entry.
     */
    public String boxId;


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is intercepted; the up event and every other key go to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (playerInfo.closeEnabled.get()) {
                return super.dispatchKeyEvent(event);
            }
            // Consuming the press keeps the activity open until closing is enabled.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSLogger.forcePrint("ApiRewardVideoActivity", "onCreate");

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        // If a field is missing, only a stack trace is printed and the remaining window setup
        // continues.
        try {
            Field field = attributes.getClass().getField("layoutInDisplayCutoutMode");
            field.setInt(attributes, attributes.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null));
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |//全屏，其他View不压缩屏幕
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//隐藏虚拟按键(导航栏)
                    View.SYSTEM_UI_FLAG_FULLSCREEN |//隐藏状态栏
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
        int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
        int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        int SYSTEM_UI_FLAG_FULLSCREEN = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_FULLSCREEN");
        int SYSTEM_UI_FLAG_LAYOUT_STABLE = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_STABLE");
        int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY");

        // Boxed as an Object so it fits the reflective argument array passed below.
        Object option = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


        View decorView = this.getWindow().getDecorView();
        ViewReflector.invokeSetSystemUiVisibility(decorView, new Class[]{int.class}, new Object[]{option});

        // Inflated after the window flags are set and before the findViewById calls, which need
        // it.
        this.setContentView(R.layout.ls_exo_activity);

        // Any exception during the view wiring or the cache lookup is printed, and the activity
        // then finishes.
        try {
            View closeBtn = findViewById(R.id.btn_close);
            closeBtn.setOnClickListener(new CloseClickListener(this));
            playerInfo = ExoPlayerCache.fromIntent(getIntent());
            boxId=getIntent().getStringExtra("com.extra.BOX_ID");
            // With no player info there is nothing to show, so the activity finishes at once.
            if (playerInfo == null) {
                LSLogger.forcePrint("ApiRewardVideoActivity", "exoPlayerInfo = null!");
                finish();
            } else {
                FrameLayout container = findViewById(R.id.player_view);
                PlayerView playerView = playerInfo.playerView;
                // The player view comes prebuilt from the cache, and the layout's container only
                // hosts it. Android's addView throws if the view still has a parent, and the catch
                // below turns that into finish.
                container.addView(playerView);
                playerInfo.playbackListener = new PlaybackListener(this);
                ExoAdHolder holder = playerInfo.adHolder;
                if (holder != null) {
                    ExoRewardVideoAd adImpl = holder.ad;
                    adImpl.activity=this;
                    AdCallback adCallback = adImpl.adCallback;
                    if (adCallback != null) {
                        // The impression is reported after the view is attached, and only when
                        // both an ad holder and a callback exist.
                        adCallback.onAdImpression(adImpl.adIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // View resume, volume restore and playback run only above API 23; at 23 and below this
        // method does nothing beyond the super call.
        if (Build.VERSION.SDK_INT > 23) {
            if (playerInfo != null) {
                PlayerView playerView = playerInfo.playerView;
                if (playerView != null) {
                    playerView.onResume();
                    LSLogger.forcePrint("ApiRewardVideoActivity", "exoPlayerInfo.loadedVolume = " + playerInfo.loadedVolume + " , currentVolume = " + playerInfo.player.getVolume());
                    // A stored volume of zero or less counts as unset, so the player keeps its
                    // current volume. For example, loadedVolume 0.5 sets the volume to 0.5, while
                    // 0 leaves it as it is.
                    if (playerInfo.loadedVolume>0) {
                        playerInfo.player.setVolume(playerInfo.loadedVolume);
                    }
                    // Playback is started on every resume, including the first one after creation.
                    playerInfo.player.play();
                }
            }

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Mirrors onResume: only above API 23, and only the view's onPause is called.
        if (Build.VERSION.SDK_INT > 23) {
            if (playerInfo != null) {
                PlayerView playerView = playerInfo.playerView;
                if (playerView != null) {
                    playerView.onPause();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("ApiRewardVideoActivity", "onDestroy");
        // Release the cached player registered under this box id
        if (!TextUtils.isEmpty(boxId)) {
            ConcurrentHashMap players = ExoPlayerCache.players;
            // If another caller removes the entry between containsKey and remove, remove returns
            // null and the check below skips the release.
            if (players.containsKey(boxId)) {
                ExoPlayerInfo cached = (ExoPlayerInfo) players.remove(boxId);
                if (cached != null) {
                    ExoPlayer player = cached.player;
                    if (player != null) {
                        player.release();
                        // Cleared so any other holder of the entry sees no player.
                        cached.player = null;
                    }
                    PlayerView cachedView = cached.playerView;
                    if (cachedView != null) {
                        // Detaches the released player from the view so the view holds no
                        // reference to it.
                        cachedView.setPlayer(null);
                        cached.playerView = null;
                    }
                }
            }
        }
        // The dismissal is reported after the cache cleanup, and only when an ad holder with a
        // callback exists.
        if (playerInfo!=null){
            ExoAdHolder holder=playerInfo.adHolder;
            if (holder!=null) {
                ExoRewardVideoAd adImpl =holder.ad;
                AdCallback adCallback=adImpl.adCallback;
                if (adCallback!=null){
                    adCallback.onAdDismissed(adImpl.adIntent);
                }
            }
        }
    }
}
