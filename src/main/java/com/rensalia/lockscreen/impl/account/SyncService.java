/*
 * Android service that returns a SyncAdapter binder to binding clients, creating the adapter at
 * most once per process under a static lock.
 */
package com.rensalia.lockscreen.impl.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.SyncAdapter;

public class SyncService extends Service {
    /**
     * Guards lazy creation so that every service instance in the process shares the single static
     * adapter.
     */
    public static final Object lock = new Object();
    public static SyncAdapter syncAdapter;

    @Override
    public final IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public final void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null)
                syncAdapter = new SyncAdapter(this);
        }
    }
}
