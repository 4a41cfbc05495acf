/*
 * Every receiver instance shares one static listener. Each connectivity broadcast asks the system,
 * through the listener's own context, for the active network and pushes a single status value to
 * the listener.
 */
package com.albevex.cloudtvpro.vod.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes to the one listener set last: the type of the connected network
 * (ConnectivityManager.TYPE_*), or -1 when none is connected.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so every registered receiver reaches the same listener; a new one replaces the old,
     * and null stops the reports.
     */
    private static OnNetStatus onNetStatus;

    public static void setOnNetStatus(OnNetStatus listener) {
        onNetStatus = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so a concurrent setOnNetStatus cannot swap the listener between
        // the null check and the calls below.
        OnNetStatus listener = onNetStatus;
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) listener.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Example: a connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI; no service, no
        // active network, or one that is not connected gives -1.
        listener.setNetStatus(info != null && info.isConnected() ? info.getType() : -1);
    }

    public interface OnNetStatus {
        Context getContext();

        void setNetStatus(int netType);
    }
}
