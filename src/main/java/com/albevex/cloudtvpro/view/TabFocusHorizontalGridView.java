/*
 * Turns vertical D-pad presses into jumps to two outside views and handles left/right presses
 * itself when the superclass does not. DPAD_UP goes to the tab view unless the focused item's
 * episode-detail button holds focus. DPAD_DOWN goes to the next view. Left/right key-downs reach
 * handleHorizontalKey only when super.dispatchKeyEvent returns false. It then calls moveFocus,
 * which searches for the next item with FocusFinder, shakes the current item at an edge, and
 * restyles each child's title and detail button to mark the target. setTabView and setNextView
 * must be called for the up/down jumps to happen.
 */
package com.albevex.cloudtvpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.HorizontalGridView;

import com.albevex.cloudtvpro.R;

/**
 * Horizontal grid that sends DPAD_UP focus to the tab view and DPAD_DOWN focus to the next view,
 * and shakes the focused item when left/right focus cannot move any further.
 * Items may contain a tv_main_title (activated when focused) and a vodInfo_btn_episode_detail button.
 */

public class TabFocusHorizontalGridView extends HorizontalGridView {

    public TabFocusHorizontalGridView(Context context) {
        this(context, null);
    }

    /**
     * Mark whether the latest key-down was DPAD_UP or DPAD_DOWN. Every key-down clears both before
     * the switch sets one.
     */
    private boolean movedUp = false;
    private boolean movedDown = false;
    /**
     * Loaded on the first shake and reused for every later one.
     */
    private Animation shakeAnimation;
    /**
     * Targets for DPAD_DOWN and DPAD_UP. While either is null, that key falls through to normal
     * dispatch.
     */
    private View nextView;
    private View tabView;

    @Override
    public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        super.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    /**
     * Animates only while the grid is idle, so a shake never overlaps a scroll. clearAnimation
     * restarts a shake that is already running from its beginning.
     */
    private void shakeView(View v) {
        if (v != null && getScrollState() == SCROLL_STATE_IDLE) {
            if (shakeAnimation == null) {
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
            }
            v.clearAnimation();
            v.startAnimation(shakeAnimation);
        }
    }

    /**
     * Returns true only when a left/right search finds no other view and a shake is attempted. The
     * child restyling below runs whatever the result, but is skipped when no next focus exists.
     */
    public boolean moveFocus(int direction) {
        View focused = findFocus();
        // A focused grid counts as no focused item, so FocusFinder searches from the grid itself.
        if (focused == this) {
            focused = null;
        } else if (focused != null) {
            boolean isChild = false;
            // Walks up the parents to confirm the focused view lies inside this grid.
            for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                /**
                 * This would cause the focus search down below to fail in fun ways.
                 */
                final StringBuilder sb = new StringBuilder();
                sb.append(focused.getClass().getSimpleName());
                for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    sb.append(" => ").append(parent.getClass().getSimpleName());
                }
                // Clearing it makes the search below start as if nothing inside the grid were
                // focused.
                focused = null;
            }
        }

        boolean result = false;
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // A null result or the same view means focus is at an edge. For example, DPAD_RIGHT on the
        // last item shakes it and returns true, so the key is consumed. An up/down edge returns
        // false.
        if (nextFocus == null || nextFocus == focused) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                shakeView(focused);
                result = true;
            }
        }
        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = getChildAt(childIndex);
            if (child == null || nextFocus == null) {
                continue;
            }
            TextView nameView = (TextView) child.findViewById(R.id.tv_main_title);
            if (nameView != null) {
                // Matching is by identity against the direct child, so only a target that is
                // itself a grid child gets the active title.
                nameView.setActivated(child == nextFocus);
            }
            Button detailBtn = (Button) child.findViewById(R.id.vodInfo_btn_episode_detail);
            if (detailBtn != null) {
                // Only the target child shows the selector background and the episode-details
                // text. Every other child's button becomes transparent with empty text.
                if (child == nextFocus) {
                    detailBtn.setBackgroundResource(R.drawable.selector_vod_info_btn);
                    detailBtn.setText(getContext().getString(R.string.episode_details));
                } else {
                    detailBtn.setBackgroundColor(Color.TRANSPARENT);
                    detailBtn.setText("");
                }
            }
        }
        return result;
    }


    /**
     * Handles DPAD_LEFT and DPAD_RIGHT behavior.
     *
     * @param event The KeyEvent object containing information about the nature of the key event.
     * @return Return true if the event was handled, false otherwise.
     */

    public boolean handleHorizontalKey(KeyEvent event) {
        int action = event.getAction();
        // Only key-down events move focus, so the matching key-up returns false.
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return moveFocus(View.FOCUS_LEFT);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return moveFocus(View.FOCUS_RIGHT);
            }
        }
        return false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            movedUp = movedDown = false;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    View curFocus=findFocus();
                    if (curFocus != null) {
                        // When the episode-detail button inside the focused item holds focus,
                        // returning false leaves DPAD_UP unconsumed here instead of sending it to
                        // the tab view.
                        Button detailBtn = (Button) curFocus.findViewById(R.id.vodInfo_btn_episode_detail);
                        if (detailBtn != null  && detailBtn.hasFocus()) {
                            return false;
                        }
                    }

                    movedUp = true;
                    // With no tab view set, movedUp is still set and the key goes on to normal
                    // dispatch.
                    if (tabView != null) {
                        tabView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    movedDown = true;

                    if (nextView != null) {
                        nextView.requestFocus();
                        return true;
                    }

                    break;
            }
        }
        // The superclass gets the event first. The horizontal fallback runs only when the
        // superclass returns false, which is where the edge shake comes from.
        return super.dispatchKeyEvent(event) || handleHorizontalKey(event);
    }

    private View content;

    public void setContent(View content) {
        this.content = content;
    }

    private Group group;

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setNextView(View nextView) {
        this.nextView = nextView;
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public TabFocusHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabFocusHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
