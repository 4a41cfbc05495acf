/*
 * A horizontal progress bar that paints its own line: a reached segment from the left padding to
 * the progress point and an unreached segment from there to the right padding edge, both on the
 * vertical centre. The constructor reads style attributes for colours, bar heights, text size and
 * a gap (textOffset) that is split evenly around the progress point. onSizeChanged stores the
 * usable width that onDraw scales progress against, so nothing is proportioned correctly before
 * the first layout. onMeasure sizes the height from the bars and the paint's text metrics when the
 * parent does not fix it.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.albevex.cloudtvpro.R;

public class HorizontalProgress extends ProgressBar {

    protected Paint paint = new Paint();

    protected int textColor = 0xfffc00d1;
    /**
     * Field initializers run after the ProgressBar constructor, so getResources works here; these
     * pixel values are only defaults that readAttributes may replace.
     */
    protected int textSize = spToPx(10);
    protected int textOffset = dipToPx(0);

    /**
     * Content width in px (view width minus horizontal padding); stays 0 until onSizeChanged runs.
     */
    protected int totalWidth;

    protected int reachedBarHeight = dipToPx(2);
    protected int reachedColor = 0xfffc00d1;

    protected int unreachedColor = 0xffd3d6da;
    protected int unreachedBarHeight = dipToPx(2);

    protected boolean textVisible = true;

    public HorizontalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(true);

        readAttributes(attrs);

        // Applied after readAttributes so the paint uses the XML values; onMeasure reads this
        // paint's ascent and descent, so text size also affects the measured height.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void readAttributes(AttributeSet attrs) {
        // Each lookup falls back to the field's current value or a fixed colour when the attribute
        // is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgress);
        // 设置颜色
        textColor = typedArray.getColor(R.styleable.HorizontalProgress_progress_text_color, 0xfffc00d1);
        // 设置字体尺寸
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgress_progress_text_size, textSize);
        // The reached colour defaults to the text colour, so setting only the text colour also
        // tints the reached bar.
        reachedColor = typedArray.getColor(R.styleable.HorizontalProgress_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgress_progress_unreached_color, 0xffd3d6da);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgress_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgress_progress_unreached_bar_height, unreachedBarHeight);
        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgress_progress_text_offset, textOffset);

        // Any nonzero value turns textVisible off; 0 or a missing attribute keeps it on.
        int textVisible_temp = typedArray.getInt(R.styleable.HorizontalProgress_progress_text_visibility, 0);
        if (textVisible_temp != 0) {
            textVisible = false;
        }
        typedArray.recycle();
    }


    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding edge at mid-height, so both segments are drawn at y
        // = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedUnreach = false;
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        // Example: progress 40 of max 100 with totalWidth 300 gives 0.4 and progressX 120; a
        // textOffset of 10 then yields a reached line from 0 to 115 and an unreached line from 125
        // to 300 (textOffset / 2 is integer division).
        float radio = getProgress() * 1.0f / getMax();
        // 已经到达的地方
        float progressX = (int) (totalWidth * radio);
        // 未到达的地方
        float endX = totalWidth;
        //高亮的结束点
        float startPoint = 0;
        // 文字的高度
        float ty = -(paint.descent() + paint.ascent()) / 2;
        // 绘制已经到达的地方
        float endX_temp = 0;
        // startPoint is always 0 here, so this branch runs only when progress exceeds the width;
        // the reached bar is clamped to the full width less half the gap, and the unreached bar is
        // skipped.
        if (progressX + startPoint > totalWidth) {
            progressX = totalWidth - startPoint;
            endX_temp = endX - textOffset / 2;
            noNeedUnreach = true;
        } else {
            endX_temp = progressX - textOffset / 2;
        }
        // Skips the reached line when it would have no length, for example at progress 0 with a
        // positive textOffset.
        if (endX_temp > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX_temp, 0, paint);
        }
        // 绘制未到达的地方
        if (!noNeedUnreach) {
            float start = startPoint + progressX + textOffset / 2;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, endX, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the height is not EXACTLY, it becomes the vertical padding plus the largest of the
        // two bar heights and the magnitude of ascent plus descent. Example: bars of 4 px and text
        // metrics of 20 px with no padding give 20.
        int height = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY ?
                (int) (getPaddingTop() + getPaddingBottom() +
                        Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(paint.descent() + paint.ascent())))
                : MeasureSpec.getSize(heightMeasureSpec);

        // Passing the chosen height as EXACTLY makes ProgressBar's own measuring keep it.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Removing both paddings matches the translate in onDraw, which starts drawing at the left
        // padding.
        totalWidth = w - getPaddingRight() - getPaddingLeft();
    }

}
