package concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albevex.cloudtvpro.tv.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * A BaseFragmentActivity's main-thread handler: its messages go to the activity's handleMessage
 * while the activity lives (it is held weakly).
 */
public class ChannelConfig extends Handler {

    private final WeakReference<BaseFragmentActivity> activity;

    public ChannelConfig(BaseFragmentActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseFragmentActivity a = activity.get();
        if (a != null) a.handleMessage(msg);
    }
}
