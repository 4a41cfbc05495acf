/*
 * Turns raw touch gestures into higher-level calls on a GestureCallback, for use as a
 * GestureDetector listener. Taps, long presses and down events are forwarded directly. Flings that
 * start in a middle band of X are classified by dominant axis into four swipe calls, followed by
 * onFlingEnd. Scrolls that start in the outer bands and stay nearly vertical are reported as a
 * signed fraction of the screen.
 */
package app.gesture;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.albevex.cloudtvpro.MyApp;

import log.Logger;

public class GestureHelper extends GestureDetector.SimpleOnGestureListener {

    private final GestureCallback callback;

    public GestureHelper(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap2();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.log("LeftMove :onDown ");
        // GestureDetector reports onDown at the start of every gesture, before any tap, scroll or
        // fling, so onDown2 always precedes those callbacks.
        callback.onDown2();
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Only flings starting with X between screenHeight/4 and 0.75*screenHeight are handled.
        // For example, with screenHeight 1080, X must lie in 270..810. This band is the complement
        // of the one onScroll uses.
        if (
                e1.getX() < MyApp.getInstance().screenHeight / 4
                        || e1.getX() > MyApp.getInstance().screenHeight * 0.75
        ) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        Log.e("Histar_LGesture", "onFling");
        // A positive x means the finger moved toward smaller X; that case calls onSwipeRight
        // below.
        float x = e1.getX() - e2.getX();//横坐标手势偏移量

        float y = e1.getY() - e2.getY();//纵坐标手势偏移量

        // Ties go to the horizontal branch. An offset of 20 px or less on the chosen axis fires no
        // swipe, but onFlingEnd still runs.
        if (Math.abs(x) >= Math.abs(y)) {
            Log.e("Histar_LGesture", "onFling x >= y" + x);
            if (x > 20)//左划
            {
                callback.onSwipeRight();
            } else if (x < -20)//右划
            {
                callback.onSwipeLeft();
            }
        } else {
            Log.e("Histar_LGesture", "onFling y >= x" + y);
            if (y > 20)//上划
            {
                callback.onSwipeUp();
            } else if (y < -20)//下划
            {
                callback.onSwipeDown();
            }
        }

        callback.onFlingEnd();


        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress2();
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the gesture's first down event, so each call measures the total displacement since
        // touch-down rather than the per-step distanceX/distanceY.
        Logger.log("onScroll - " + e1.getAction() + " - " + e1.getX() + " - " + e1.getY() + " - " + e2.getX() + " - " + e2.getY());
        Logger.log("onScroll 2- " + distanceX + " - " + distanceY);

        // 忽略水平滚动
        if (Math.abs(Math.abs(e1.getX()) - Math.abs(e2.getX())) < 100 * MyApp.getInstance().scaleY) {// 如果e1,e2的横坐标接近
            // 忽略水平滚动，只处理垂直滚动
            if (e1.getX() < MyApp.getInstance().screenHeight / 4) {// 如果在屏幕左边
                Logger.log("左侧: " + (e2.getY() - e1.getY()));
                // The diff is positive for a downward drag. For example, with screenWidth 1920 the
                // divisor is 1440, so dragging 144 px down reports 0.1.
                callback.onLeftScroll((float)((e2.getY() - e1.getY())/ (MyApp.getInstance().screenWidth*0.75)));
            } else if (e1.getX() > MyApp.getInstance().screenHeight * 0.75) {// 如果在屏幕右边
                Logger.log("右侧: " + (e2.getY() - e1.getY()));
                callback.onRightScroll((float)((e2.getY() - e1.getY())/ (MyApp.getInstance().screenWidth*0.75)));
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        callback.onSingleTap();

        return super.onSingleTapUp(e);
    }

    /**
     * Each scroll diff is (e2.Y - e1.Y) divided by 0.75*screenWidth, recomputed cumulatively on
     * every onScroll call of a drag.
     */
    public interface GestureCallback {
        void onDown2();

        void onLongPress2();

        void onSwipeDown();

        void onLeftScroll(float diff);

        void onSingleTap();

        void onSwipeUp();

        void onSwipeRight();

        void onSwipeLeft();

        void onDoubleTap2();

        void onFlingEnd();

        void onRightScroll(float diff);
    }

}
