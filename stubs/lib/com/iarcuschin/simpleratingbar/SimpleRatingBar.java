// Stand-in for the SimpleRatingBar library (not served by any registry): a row of five stars filled to the rating.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Draws five stars: gold up to the rating (fractions fill part of a star), grey for the rest. */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filled.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        empty.setColor(Color.rgb(0x75, 0x75, 0x75));
    }

    /** Clamped to 0..5 stars. */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int gap = size / 4;
        int width = resolveSize(getPaddingLeft() + getPaddingRight() + STARS * size + (STARS - 1) * gap, widthMeasureSpec);
        int height = resolveSize(getPaddingTop() + getPaddingBottom() + size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Stars are square, as large as the height allows, with a quarter of a star between them.
        float size = Math.min(h, w / (STARS + (STARS - 1) / 4f));
        if (size <= 0) {
            return;
        }
        float gap = size / 4;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            float top = getPaddingTop() + (h - size) / 2;
            starPath(left, top, size);
            canvas.drawPath(star, empty);
            float part = Math.max(0f, Math.min(1f, rating - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * part, top + size);
                canvas.drawPath(star, filled);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inside the square at left, top with the given side. */
    private void starPath(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2, cy = top + size / 2 + size * 0.05f;
        float outer = size / 2, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (Math.cos(angle) * r), y = cy + (float) (Math.sin(angle) * r);
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
