/*
 * A ScrollView that, once enabled, creeps its content downward one pixel per tick, pauses at the
 * bottom, jumps back to the top and starts over. The whole loop runs through messages posted to
 * scrollHandler. Calling setScrolled, or attaching to a window with scrolled set, queues a start
 * tick, and each tick queues the next one. The scrolled flag is checked on every tick, so clearing
 * it ends the chain. With type 0, touching pauses the loop and lifting the finger resumes it from
 * the dragged position.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AutoScrollView extends ScrollView {

	// Message 0 scrolls one pixel further, message 1 jumps back to the top
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A tick that finds scrolling switched off ends the chain without posting another
				// message.
				if (!AutoScrollView.this.scrolled) {
					break;
				}
				// ScrollView clamps scrollTo to the content range, so an unchanged scrollY means
				// the last one-pixel step did not move and the bottom was reached. The first tick
				// passes this test because lastScrollY starts at -1.
				if (AutoScrollView.this.lastScrollY == AutoScrollView.this.getScrollY()) {
					AutoScrollView.this.scrollHandler.sendEmptyMessageDelayed(1,
							AutoScrollView.this.period);
				} else {
					AutoScrollView.this.lastScrollY = AutoScrollView.this.getScrollY();
					AutoScrollView.this.scrollHandler.sendEmptyMessageDelayed(0,
							AutoScrollView.this.speed);
					AutoScrollView.this.scrollPosition = AutoScrollView.this.scrollPosition + 1;
					AutoScrollView.this.scrollTo(0, AutoScrollView.this.scrollPosition);
				}
				break;
			case 1:
				AutoScrollView.this.scrollPosition = 0;
				AutoScrollView.this.scrollTo(0, 0);
				AutoScrollView.this.scrollHandler.sendEmptyMessageDelayed(0, AutoScrollView.this.delay);
				break;
			default:
				break;
			}
		};
	};

	private long period;

	private long speed;
	private int scrollPosition;
	private int lastScrollY;
	private boolean scrolled;
	private int type;
	private final long delay;
	private final Handler handler;
	private double lastTouchX;
	private double lastTouchY;

	private void scheduleScroll() {
		// Clearing pending messages first keeps repeated calls from running two tick chains at
		// once.
		this.scrollHandler.removeCallbacksAndMessages(null);
		this.scrollHandler.sendEmptyMessageDelayed(0, this.delay);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.scrolled) {
			scheduleScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping queued messages stops ticks from scrolling a detached view; onAttachedToWindow
		// restarts them if scrolled is still set.
		this.scrollHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public AutoScrollView(Context context) {
		this(context, null);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Defaults are a 3000 ms pause at the bottom, one pixel every 80 ms (12.5 px/s, so 500 px
		// of overflow takes 40 s), and 3000 ms before each start.
		this.period = 3000L;
		this.speed = 80L;
		this.delay = 3000L;
		this.scrolled = false;
		this.handler = new Handler();
		this.scrollPosition = 0;
		this.lastScrollY = -1;
		this.type = -1;
	}

	public long getPeriod() {
		return this.period;
	}

	public long getSpeed() {
		return this.speed;
	}

	public boolean isScrolling() {
		return this.scrolled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d("test", "onInterceptTouchEvent");
		// Returning true claims every touch gesture for this view, so its children never receive
		// touch events.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // 按下
                if (type == 0) {
                	setScrolled(false);
				}
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                final double moveY = ev.getY() - lastTouchY;
                final double moveX = ev.getX() - lastTouchX;
                Log.d("test", "moveY = " + moveY+"  moveX = "+moveX);
                // 父scrollview不拦截点击事件
                if ((moveY > 20 || moveY < -20) && (moveX < 50 && moveX > -50)&& getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 抬起
            	if (type == 0) {
					// Syncing the counter with where the user dragged makes the next tick continue
					// from there instead of snapping back.
					scrollPosition = getScrollY();
					setScrolled(true);
				}
                break;
        }
        return super.onTouchEvent(ev);
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public void setScrolled(boolean scrolled) {
		this.scrolled = scrolled;
		// The chain is restarted even when disabling; its first tick then sees scrolled false and
		// stops.
		scheduleScroll();
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
