package com.albevex.cloudtvpro.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands on the results of the source address work (app.crack.CrackTask): the address found is in
 * MyApp.getCurrentChannel(), or none was found.
 */
public class UrlReceiver extends BroadcastReceiver {
    public static final String ACTION_URL = "realplay.com.liveFloatServiceUrl";
    public static final String ACTION_FAIL = "realplay.com.liveUrlFail";

    private final UrlListener listener;

    public UrlReceiver(UrlListener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_URL);
        filter.addAction(ACTION_FAIL);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_URL.equals(intent.getAction())) {
            listener.onUrlRestored();
        } else if (ACTION_FAIL.equals(intent.getAction())) {
            listener.onUrlFailed();
        }
    }

    public interface UrlListener {
        void onUrlRestored();

        void onUrlFailed();
    }
}
