/*
 * A RelativeLayout for list items that starts a scale animation from 1 to 1.14 on both axes when
 * it gains focus and from 1.14 back to 1 when it loses it.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.ViewUtil;

import log.Logger;

public class RecycleViewItem extends RelativeLayout {

    public RecycleViewItem(Context context) {
        super(context);
    }

    public RecycleViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Calls the superclass first so the focused state is updated before the animation starts.
        super.onFocusChanged(gainFocus,direction, previouslyFocusedRect);
        if (gainFocus){
            // Invalidates the root view, so the whole view tree is redrawn when focus arrives, not
            // only this item.
            getRootView().invalidate();

            Logger.debug("onFocusChanged_gain");
            ViewUtil.startScaleAnimation(1f, 1.14f,1f, 1.14f,this);
        } else {
            Logger.debug("onFocusChanged_lost");
            ViewUtil.startScaleAnimation(1.14f, 1f,1.14f, 1f,this);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
