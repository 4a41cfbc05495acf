package concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albevex.cloudtvpro.tv.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * A BaseActivity's main-thread handler: its messages go to the activity's handleMessage while the
 * activity lives (it is held weakly).
 */
public class MainHandler extends Handler {

    private final WeakReference<BaseActivity> activity;

    public MainHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity a = activity.get();
        if (a != null) a.handleMessage(msg);
    }
}
