package concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * A fragment's main-thread handler: LoadingFragment posts its dialog work on it and clears it in
 * onDestroy.
 */
public class BaseHandler extends Handler {

    public BaseHandler(Fragment owner) {
        super(Looper.getMainLooper());
    }
}
