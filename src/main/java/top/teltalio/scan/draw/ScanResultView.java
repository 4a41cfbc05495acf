/*
 * Draws a box and the decoded text for each scan result marker it holds. onDraw, under a lock,
 * recomputes scale factors as the canvas size divided by a reference size; each ResultMarker then
 * maps its HmsScan border into canvas coordinates through its parent view's scaleX and scaleY,
 * swapping axes because the scan frame is rotated relative to the canvas.
 */
package top.teltalio.scan.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

public class ScanResultView extends View {
    private final Object lock = new Object();
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float refWidth;
    protected float refHeight;
    private final List<ResultMarker> items = new ArrayList<>();

    public ScanResultView(Context context) {
        super(context);
    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero reference size would divide by zero, so the previous scale (initially 1) is
            // kept. With canvas width 1080 and refWidth 540, scaleX becomes 2.
            if (refWidth != 0 && refHeight != 0) {
                scaleX = canvas.getWidth() / refWidth;
                scaleY = canvas.getHeight() / refHeight;
            }
            for (ResultMarker marker : items) {
                marker.draw(canvas);
            }
        }
    }

    public static class ResultMarker {
        private ScanResultView parentView;
        private HmsScan scan;
        private Paint borderPaint;
        private Paint textPaint;

        public void draw(Canvas canvas) {
            // A marker without a scan draws nothing.
            if (scan == null) {
                return;
            }

            RectF border = new RectF(scan.getBorderRect());

            // The scan border is rotated by 90 degrees relative to the canvas
            RectF rect = new RectF();
            // The border's vertical edges become horizontal ones, mirrored against the canvas
            // width. With top 100, left 50, bottom 300, right 250, both scales 2 and width 1000:
            // left 800, top 100, right 400, bottom 500, and the text starts at (400, 500).
            rect.left = canvas.getWidth()-mapX(border.top);
            rect.top = mapY(border.left);
            rect.right = canvas.getWidth()-mapX(border.bottom);
            rect.bottom = mapY(border.right);
            canvas.drawRect(rect, borderPaint);
            canvas.drawText(scan.getOriginalValue(), rect.right, rect.bottom, textPaint);
        }

        /**
         * Scales by the owning view's current factor, so parentView must be set and its onDraw
         * must already have updated the scale.
         */
        public float mapX(float x) {
            return x*parentView.scaleX;
        }

        public float mapY(float y) {
            return y*parentView.scaleY;
        }
    }
}
