package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a barcode bitmap with zxing, optionally with a logo in its middle.
 */
public final class QrCodeEncoder {

    public enum BarcodeType {
        QRCODE(BarcodeFormat.QR_CODE);

        final BarcodeFormat format;

        BarcodeType(BarcodeFormat format) {
            this.format = format;
        }
    }

    public enum ErrorLevel {
        H(ErrorCorrectionLevel.H);

        final ErrorCorrectionLevel level;

        ErrorLevel(ErrorCorrectionLevel level) {
            this.level = level;
        }
    }

    private QrCodeEncoder() {
    }

    /**
     * Returns a width x height bitmap with the code in color on background, margin modules wide
     * around it, or null when content is empty or does not fit. A logo, if given, is scaled to a
     * fifth of the code's size and drawn at its centre.
     */
    public static Bitmap encode(BarcodeType type, String content, int width, int height, int margin,
                                int color, int background, ErrorLevel errorLevel, Bitmap logo) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel.level);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, type.format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoWidth = width / 5;
            int logoHeight = height / 5;
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
