/*
 * A FrameLayout whose own touch listener sees every event before any child does:
 * setOnTouchListener keeps the listener in a private field instead of passing it to View, and
 * dispatchTouchEvent runs it first. Children added without layout params wrap their content.
 */
package top.teltalio.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class WindowLayout extends FrameLayout {

    public WindowLayout(Context context) {
        super(context);
    }

    public WindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    private OnTouchListener touchListener;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true return from the listener consumes the event, so no child receives it; false or no
        // listener falls through to normal dispatch.
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
