/*
 * Activity that switches its window to edge-to-edge immersive full screen, then looks up a reward
 * video loader by the box id extra. The system UI flags are applied twice: once by reflecting on
 * WindowManager.LayoutParams and View directly, and once through ViewReflector. If a loader is
 * registered for the id, onCreate throws. Otherwise it logs and finishes, so the activity closes
 * right after creation.
 */
package com.rensalia.lockscreen.impl.vast;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.rensalia.lockscreen.impl.utils.LSLogger;

import java.lang.reflect.Field;

import reflect.ViewReflector;
import rewardvideo.RewardVideoRegistry;

public class ApiRewardVideoActivity extends AppCompatActivity {
    final String TAG = "ApiRewardVideoActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSLogger.forcePrint(TAG, "onCreate");

        Window window=this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        // Reflection sets the cutout mode to short edges without a compile-time reference to the
        // constant. If a field is missing, only the stack trace is printed and the rest of
        // onCreate still runs.
        try {
            Field field = attributes.getClass().getField("layoutInDisplayCutoutMode");
            // The static constant is read with a null receiver.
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

        // Each flag is fetched by name through ViewReflector and unboxed to an int.
        int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
        int SYSTEM_UI_FLAG_LAYOUT_STABLE = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_STABLE");
        int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
        int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        int SYSTEM_UI_FLAG_FULLSCREEN = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_FULLSCREEN");
        int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (int) ViewReflector.getViewField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY");

        // Boxed into an Object so it can go into the reflective argument array below.
        Object option = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;



        View decorView = this.getWindow().getDecorView();
        // Calls setSystemUiVisibility reflectively with the combined flags, repeating the direct
        // call made in the try block.
        ViewReflector.invokeSetSystemUiVisibility(decorView, new Class[]{int.class}, new Object[]{option});


        Intent intent = this.getIntent();
        String boxId = intent.getStringExtra("com.extra.BOX_ID");
        if (RewardVideoRegistry.loaders.get(boxId) != null) {
            // A registered loader cannot be shown by this activity
            throw new ClassCastException();
        }

        Log.i(TAG, "rewardVideoLoader = null");
        // Reached only when no loader is registered for the box id.
        this.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

    }

}
