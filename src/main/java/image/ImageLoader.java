package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: with() starts a load, getInstance() pauses and resumes a context's
 * loads (the channel list pauses them during rapid navigation).
 */
public final class ImageLoader {
    private final RequestManager requests;

    private ImageLoader(RequestManager requests) {
        this.requests = requests;
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public boolean hasCanceledRequests() {
        return requests.isPaused();
    }

    public void cancelRequests() {
        requests.pauseRequests();
    }

    public void resumeRequests() {
        requests.resumeRequests();
    }
}
