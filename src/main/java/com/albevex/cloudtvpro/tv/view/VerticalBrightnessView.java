/*
 * A ProgressBar that shows a brightness level passed in as a fraction, converting it to a 0–100
 * progress value.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalBrightnessView extends ProgressBar {
    private final Context context;

    public VerticalBrightnessView(Context context) {
        this(context, null);
    }

    public VerticalBrightnessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBrightnessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
    }

    public void setVolue(float floatValue) {
        // Truncates toward zero, so 0.375 becomes progress 37 and 1.0 becomes 100.
        setProgress((int) (floatValue * 100));
        invalidate();
    }


}
