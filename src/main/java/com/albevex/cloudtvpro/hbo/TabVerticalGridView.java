/*
 * A Leanback VerticalGridView that passes focus out of the list at its edges and shakes the
 * focused row when focus cannot go further down. dispatchKeyEvent first checks DPAD_UP and
 * DPAD_DOWN against the selected position: up from position 0 moves focus to the view set by
 * setTabView, and down from the last attached child moves it to the view set by setNextView. Down
 * from position 0 hides the tab view and up from position 1 shows it again. Events the grid's own
 * handling leaves unconsumed go to handleDownKey, which calls moveFocus.
 */
package com.albevex.cloudtvpro.hbo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.VerticalGridView;

import com.albevex.cloudtvpro.R;

public class TabVerticalGridView extends VerticalGridView {
    private View nextView;
    private Animation shakeAnimation;

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    private View tabView;
    private boolean upPressed = false, downPressed = false;

    public TabVerticalGridView(Context context) {
        this(context, null);
    }

    public TabVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    // Returns true when focus cannot move further down; the focused row then gets a shake animation.
    public boolean moveFocus(int direction){
        // Only a focused descendant counts as the start point; focus on the grid itself or outside
        // it becomes null, so FocusFinder searches from the grid as a whole.
        View focusedRow = findFocus();
        if (focusedRow == this || focusedRow == null) {
            focusedRow = null;
        } else {
            // Make sure that the focused row is a child of this list.
            View row = focusedRow.getParent() instanceof ViewGroup ? (ViewGroup) focusedRow
                    .getParent() : null;
            boolean isChild = false;
            while (row != null) {
                if (row == this) {
                    isChild = true;
                    break;
                }
                row = row.getParent() instanceof ViewGroup ? (ViewGroup) row
                        .getParent() : null;
            }
            if (!isChild) {
                // The focused row is not a child of this list.
                focusedRow = null;
            }
        }
        FocusFinder ff = FocusFinder.getInstance();
        View nextFocusedRow = ff.findNextFocus(this, focusedRow, direction);

        // Only FOCUS_DOWN is handled; for any other direction the method returns false even when
        // no next view exists.
        if((nextFocusedRow == null || nextFocusedRow == focusedRow) &&
                direction == View.FOCUS_DOWN){
            // While the grid is scrolling, or when no row inside it has focus, the key is consumed
            // without any animation.
            if (focusedRow == null || this.getScrollState() != 0) {
                return true;
            }
            // Loaded once on the first shake and reused for every later one.
            if (shakeAnimation == null)
                shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake_y);
            // Clearing first restarts the shake if the previous run is still playing.
            focusedRow.clearAnimation();
            focusedRow.startAnimation(shakeAnimation);

            return true;
        }
        return false;
    }

    public boolean handleDownKey(KeyEvent event){
        if(event.getAction()!= KeyEvent.ACTION_DOWN)
            return false;
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return moveFocus(View.FOCUS_DOWN);
            default:
                break;

        }
        return false;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            downPressed = false;
            upPressed = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    upPressed = true;
                    if(getSelectedPosition() == 1 && tabView!=null){
                        tabView.setVisibility(View.VISIBLE);
                    }
                    if(getSelectedPosition() == 0 ) {
                        if (tabView != null) {
                            tabView.requestFocus();
                            return true;
                        }
                    }



                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    downPressed = true;
                    if(getSelectedPosition() == 0 && tabView!=null){
                        // INVISIBLE hides the tab but keeps its layout space, so the grid does not
                        // shift.
                        tabView.setVisibility(View.INVISIBLE);
                    }
                    // Compares with getChildCount() - 1, the last attached child view; when
                    // nextView is null the event falls through to normal handling.
                    if(getSelectedPosition() == getChildCount() - 1){
                        if(nextView != null) {
                            nextView.requestFocus();
                            return true;
                        }
                    }
                    break;
            }

        }
        // The || runs handleDownKey only when the grid did not consume the event, so the shake
        // happens only after normal focus movement found nothing.
        return super.dispatchKeyEvent(event) || handleDownKey(event);
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    private Group group;

    public void setNextView(View nextView) {
        this.nextView = nextView;
    }

}
