package ea;

import android.graphics.Bitmap;

import com.albevex.cloudtvpro.MyApp;
import com.bumptech.glide.Glide;

/**
 * Loads an image URL into a Bitmap with Glide. It blocks, so it must run off the main thread.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Returns null when the image cannot be loaded.
     */
    public static Bitmap loadBitmap(String url) {
        try {
            return Glide.with(MyApp.getInstance()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
