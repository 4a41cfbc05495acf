/*
 * Scrolls one line of text from right to left by drawing it itself at a moving x offset. showData
 * sets the text and loop count and posts this view as a Runnable whose run only invalidates; each
 * onDraw then moves the text 3 px, draws it and posts the next run, so frames continue only while
 * the view keeps being drawn. When the text fully leaves the left edge it restarts at the right
 * after a 5000 ms wait and counts a loop; once the count exceeds maxLoops the text is cleared and
 * endMarquee notifies the listener. The stopped and paused flags make onDraw return early, which
 * ends the chain of posts.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import java.util.List;

import log.Logger;

// 跑马灯类：
public class MarqueeText extends TextView implements Runnable {
    private final String tag = MarqueeText.class.getSimpleName();
    /**
     * X position in px of the text's left edge; it starts at MyApp's screenHeight value and
     * decreases each frame.
     */
    private int offsetX;
    private int loopCount = 0;
    /**
     * Compared with loopCount > maxLoops, so 0 gives one full pass and n gives n + 1 passes.
     * loopCount is cleared only when a run finishes in onDraw, not by showData.
     */
    private int maxLoops = 0;
    private final Context context;
    private int textWidth;
    private boolean stopped;
    private boolean paused = false;
    OnMarqueeFinishListener finishListener;
    volatile boolean reset = true;
    /**
     * Last text given to showData; onScreenStateChanged needs it to decide whether to resume, and
     * setData shows it again.
     */
    String text = "";

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPaint().setColor(getResources().getColor(R.color.white));
        initView(context);
        this.context = context;
    }


    // 测量文字宽度。
    private void measureTextWidth() {
        // The text counts as off-screen once offsetX is below minus this width.
        textWidth = (int) getPaint().measureText(getText().toString());
    }

    public void showData(String data, int loop, OnMarqueeFinishListener listener) {
        // Empty data or a negative loop count leaves the view unchanged; a null listener keeps the
        // previous one.
        if (TextUtils.isEmpty(data) || loop < 0) return;
        if (listener != null) finishListener = listener;
        setVisibility(VISIBLE);
        Logger.debug("ShowData -- " + data + " - " + loop);
        this.text = data;
        this.maxLoops = loop;
        setText(data);
        measureTextWidth();
        offsetX = MyApp.getInstance().screenHeight;
        startMarquee();
    }

    // Not named stopMarquee: TextView's private method of that name, which the host calls while
    // measuring, would land here and hide the text.
    public void endMarquee() {
        this.stopped = true;
        this.paused = true;
        reset = true;
        setVisibility(GONE);
        if (finishListener != null) finishListener.onFinish();
    }


    /**
     * 针对View的类型设置相应属性
     */
    public void initView(Context context) {
        setClickable(false);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);// 在水平方向跑动（MARQUEE）
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void startMarquee() {
        this.stopped = false;
        this.paused = false;
        // The first frame comes 100 ms later; it moves and draws the text and posts the next
        // frame.
        postDelayed(this, 100);
    }

    public void pauseMarquee() {
        this.paused = true;
        this.reset = true;
        // Drops the pending frame; since onDraw returns early while paused, no new frame is
        // posted.
        removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Returning before any drawing means nothing is shown while stopped or paused, because
        // TextView's own onDraw is never called.
        if (stopped || paused) {
            return;
        }

        reset = false;
        int delay = 100; // NORMAL SPEED

        // Example: text 600 px wide starting at x = 1080 needs 561 frames to pass x = -600,
        // roughly 56 s at 100 ms per frame.
        offsetX -= 3;

        //if text exits the screen, pause before reset position
        if (offsetX < -textWidth) {
            offsetX = MyApp.getInstance().screenHeight;
            loopCount++;
            delay = 5000;
        }

        // The baseline sits one text size plus 3 scaled pixels below the top.
        canvas.drawText(getText().toString(), offsetX, getTextSize() + 3 * MyApp.getInstance().scaleY, getPaint());

        if (loopCount > maxLoops) {
            setText("");
            loopCount = 0;
            endMarquee();
            // endMarquee hides the view, so it is made visible again with empty text.
            setVisibility(VISIBLE);
        } else {
            postDelayed(this, delay);
        }
    }


    @Override
    public void onScreenStateChanged(int screenState) {
        // Screen on resumes scrolling that has text and has not finished; any other state pauses it.
        if (screenState == SCREEN_STATE_ON) {
            if (!stopped && !TextUtils.isEmpty(text)) startMarquee();
        } else
            pauseMarquee();
    }

    /**
     * 执行动画方法。
     */
    @Override
    public void run() {
        // Only requests a redraw; all movement and the next post happen in onDraw.
        invalidate();
    }

    public void setData(List<String> datas) {

        setTextColor(getResources().getColor(R.color.transparence));
        setText(this.text);

        // Restarts at the right edge without clearing loopCount.
        offsetX = MyApp.getInstance().screenHeight;

        startMarquee();

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    // 回调接口
    public interface OnMarqueeFinishListener {
        void onFinish();
    }
}
