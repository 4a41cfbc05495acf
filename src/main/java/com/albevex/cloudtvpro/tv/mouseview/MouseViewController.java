package com.albevex.cloudtvpro.tv.mouseview;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a TcMouseView over a content layer and drives it with the remote: the arrows move the
 * pointer (at an edge the listener scrolls the page), OK / Enter tap the content under it.
 */
public class MouseViewController {
    private static final int STEP = 24;

    public TcMouseView mouseView;
    private ViewGroup parent;
    private boolean shown;

    /**
     * Adds the pointer overlay on top of parent, topOffset pixels below its top edge.
     */
    public void attach(ViewGroup parent, int topOffset) {
        this.parent = parent;
        mouseView = new TcMouseView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = topOffset;
        parent.addView(mouseView, params);
        setShown(shown);
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        if (mouseView != null) {
            mouseView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isActive() {
        return shown && mouseView != null;
    }

    public void refresh() {
        if (mouseView != null) {
            mouseView.bringToFront();
            mouseView.invalidate();
        }
    }

    /**
     * Moves the pointer or taps under it. With scrollOnly the arrows scroll the page instead of
     * moving the pointer. Returns true when the key was used.
     */
    public boolean handleKey(KeyEvent event, boolean scrollOnly) {
        if (!isActive()) return false;
        if (mouseView.pointerX < 0 || mouseView.pointerY < 0) {
            mouseView.pointerX = mouseView.getWidth() / 2f;
            mouseView.pointerY = mouseView.getHeight() / 2f;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            int action = event.getAction() == KeyEvent.ACTION_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            if (event.getRepeatCount() > 0) return true;
            long now = SystemClock.uptimeMillis();
            MotionEvent touch = MotionEvent.obtain(now, now, action, mouseView.pointerX, mouseView.pointerY + mouseView.getTop(), 0);
            parent.dispatchTouchEvent(touch);
            touch.recycle();
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        float x = mouseView.pointerX, y = mouseView.pointerY;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                y -= STEP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                y += STEP;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                x -= STEP;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                x += STEP;
                break;
            default:
                return false;
        }
        boolean atEdge = x < 0 || y < 0 || x > mouseView.getWidth() || y > mouseView.getHeight();
        if (scrollOnly || atEdge) {
            if (mouseView.getOnMouseListener() != null) {
                mouseView.getOnMouseListener().onScrollKey(keyCode);
            }
        } else {
            mouseView.pointerX = x;
            mouseView.pointerY = y;
            mouseView.invalidate();
        }
        return true;
    }
}
