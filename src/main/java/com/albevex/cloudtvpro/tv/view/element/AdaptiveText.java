/*
 * TextView whose text size follows its own height and whose height can follow its width,
 * configured by attributes in a custom XML namespace. readAttributes loads the ratio, aspect,
 * marquee and focus options once at construction. onLayout then sizes the text, and both onLayout
 * and onDraw reapply the aspect height.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdaptiveText extends TextView {

    /**
     * Attributes are looked up in this namespace, not in the android one.
     */
    private final String namespace = "http://com.histar.tv.view.AdaptiveText";

    /**
     * Fraction of the padded height used as the text size in pixels.
     */
    private float textSizeRatio = 0.6666667f;

    /**
     * Width divided by height; 0 or less turns height fitting off.
     */
    private float aspectRatio = 0f;

    /**
     * Set when this instance declares HasFocus; the shown code never resets it.
     */
    public boolean focused = false;

    public AdaptiveText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public AdaptiveText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            textSizeRatio = attrs.getAttributeFloatValue(namespace, "TextSizeRatioViewHeight", 0.6666667f);
            aspectRatio = attrs.getAttributeFloatValue(namespace, "AspectRatio", 0f);
            boolean marquee = attrs.getAttributeBooleanValue(namespace, "Marquee", false);
            // Marquee makes the text single-line and scrolls it without end (repeat limit -1).
            if (marquee) {
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                setMarqueeRepeatLimit(-1);
            }
            boolean hasFocus = attrs.getAttributeBooleanValue(namespace, "HasFocus", false);
            if (hasFocus) {
                focused = true;
            }
        }
    }

    /**
     * Returns the HasFocus flag instead of real focus, so focus-dependent TextView behaviour such
     * as the marquee follows that flag.
     */
    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300 and aspectRatio 1.5 the height is set to 200.
        if (aspectRatio > 0) {
            setHeight((int) (getWidth() / aspectRatio));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Text size is recomputed only when the bounds change, e.g. measured height 66 with 3 px
        // top and bottom padding gives 60 * 0.6666667 = 40 px.
        if (changed) {
            float height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, height * textSizeRatio);
            if (aspectRatio > 0) {
                setHeight((int) (getWidth() / aspectRatio));
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

}
