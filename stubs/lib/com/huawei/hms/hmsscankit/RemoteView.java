// Stand-in for the HMS scan kit's RemoteView (not served by any registry): no camera; decodes frames with zxing.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanning view. There is no camera here: each frame handed to decode(Bitmap) is searched for
 * a code with zxing, inside the bounding box when the box lies within the frame, and a found code
 * goes to the result callback while the view is resumed.
 */
public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final int format;
    private OnResultCallback callback;
    private boolean resumed;

    RemoteView(Context context, Rect boundingBox, int format) {
        super(context);
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }

    /** Searches one frame; returns the codes found (empty if none) and passes them to the callback when resumed. */
    public HmsScan[] decode(Bitmap frame) {
        Rect area = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        if (boundingBox != null && !boundingBox.isEmpty() && area.contains(boundingBox)) {
            area.set(boundingBox);
        }
        int[] pixels = new int[area.width() * area.height()];
        frame.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (format == HmsScan.QRCODE_SCAN_TYPE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        HmsScan[] found;
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(area.width(), area.height(), pixels))), hints);
            found = new HmsScan[]{new HmsScan(result.getText(), border(result.getResultPoints(), area))};
        } catch (NotFoundException e) {
            found = new HmsScan[0];
        }
        if (found.length > 0 && resumed && callback != null) {
            callback.onResult(found);
        }
        return found;
    }

    /** The box around the code's points, in frame pixels. */
    private static Rect border(ResultPoint[] points, Rect area) {
        Rect box = new Rect();
        if (points == null || points.length == 0) {
            return box;
        }
        box.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (ResultPoint p : points) {
            int x = area.left + (int) p.getX(), y = area.top + (int) p.getY();
            box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x), Math.max(box.bottom, y));
        }
        return box;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private int format;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, format);
        }
    }
}
