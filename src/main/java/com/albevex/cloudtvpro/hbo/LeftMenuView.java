/*
 * Inflates menu_layout into itself and pairs each entry view with a menu id by index, so a click
 * reports that id to the listener. Selection and focus are kept apart: setCurrentSelected only
 * marks entries as selected, and expand then moves focus to the marked entry. A click never
 * changes the selection, so the host must call setCurrentSelected itself. animateWidth is a static
 * helper that can resize any view.
 */
package com.albevex.cloudtvpro.hbo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albevex.cloudtvpro.R;

/**
 * MainActivity's left menu (menu_layout): Home 11, Search 12, Settings 13 (person info), History 14.
 * The hosting activity, when it is an OnMenuSelectListener, gets each entry's click. Collapsed, only
 * the menu itself takes focus; expanded, focus goes to the current entry.
 */
public class LeftMenuView extends FrameLayout {

    public interface OnMenuSelectListener {
        void onMenuSelected(int menuId);
    }

    /**
     * These are parallel arrays: entry i reports MENU_IDS[i], so both must keep the same length
     * and order.
     */
    private static final int[] ENTRY_IDS = {R.id.cllHomeView, R.id.cllSearchView, R.id.cllSettingsView, R.id.cllHistoryView};
    private static final int[] MENU_IDS = {11, 12, 13, 14};

    private int currentSelected = 11;
    private OnMenuSelectListener listener;

    public LeftMenuView(Context context) {
        this(context, null);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.menu_layout, this, true);
        // There is no setter, so when the context is not a listener the clicks do nothing.
        if (context instanceof OnMenuSelectListener) {
            listener = (OnMenuSelectListener) context;
        }
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            final int menuId = MENU_IDS[i];
            findViewById(ENTRY_IDS[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMenuSelected(menuId);
                }
            });
        }
        collapse();
    }

    public void setupDefaultMenu(int menuId) {
        setCurrentSelected(menuId);
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * An id missing from MENU_IDS is still stored but deselects every entry, and expand then
     * focuses nothing.
     */
    public void setCurrentSelected(int menuId) {
        currentSelected = menuId;
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            findViewById(ENTRY_IDS[i]).setSelected(MENU_IDS[i] == menuId);
        }
    }

    public void expand() {
        // Focusability must be opened before requestFocus, which blocked descendants would refuse.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (MENU_IDS[i] == currentSelected) {
                findViewById(ENTRY_IDS[i]).requestFocus();
            }
        }
    }

    public void collapse() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Runs the animator, applying each value as the view's width. */
    public static void animateWidth(final View view, ValueAnimator animator) {
        // The animator must yield Integer values, as ValueAnimator.ofInt does, or the cast fails;
        // each call adds one more listener to the animator it is given.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.setDuration(200);
        animator.start();
    }
}
