/*
 * Builds the scan screen, takes its camera view and feeds frames straight to its decode method,
 * which would otherwise receive them from the camera. A frame without a code leaves the screen
 * open. A frame with a QR code finishes the screen with RESULT_OK and the scanned value under
 * "scanResult". frame draws the frames with ZXing's QR writer.
 */
package top.teltalio.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import account.StartSupport;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan screen reads a QR code from a camera frame and hands its text back. */
@RunWith(RobolectricTestRunner.class)
public class HMSScanActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Test
    public void aFrameWithAQrCodeReturnsItsTextAndClosesTheScreen() throws Exception {
        HMSScanActivity scan = Robolectric.buildActivity(HMSScanActivity.class).setup().get();
        // The camera view is taken as the first child of the rim container.
        RemoteView camera = (RemoteView) ((ViewGroup) scan.findViewById(R$id.rim)).getChildAt(0);

        // A frame without a code: scanning goes on.
        assertEquals(0, camera.decode(frame(null)).length);
        assertFalse(scan.isFinishing());

        camera.decode(frame("cloudtvpro://play?PlayChannelId=1000006"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        HmsScan read = shadowOf(scan).getResultIntent().getParcelableExtra("scanResult");
        assertEquals("cloudtvpro://play?PlayChannelId=1000006", read.getOriginalValue());
    }

    /** A white 200 x 200 frame, with the QR code of text drawn over it unless text is null. */
    private static Bitmap frame(String text) throws Exception {
        // An empty 200 x 200 BitMatrix has no bits set, so the null case draws an all-white frame.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set bit becomes a black pixel and each clear bit a white one, so the bitmap
                // matches the encoded code one module per pixel.
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
