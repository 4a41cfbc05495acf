/*
 * Runnable that brings a LifecycleCallback up to the state its LifecycleHost has reached. It reads
 * the host's state and saved Bundle through static accessors.
 */
package app.playservices;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleCallbackRunner implements Runnable {
    final LifecycleCallback callback;
    final String key;
    final LifecycleHost fragment;

    LifecycleCallbackRunner(LifecycleHost fragmentIn, LifecycleCallback lifecycleCallback, String keyIn) {
        fragment = fragmentIn;
        callback = lifecycleCallback;
        key = keyIn;
    }

    @Override
    public final void run() {
        // Replay every lifecycle step the host has already reached.
        if (LifecycleHost.getState(fragment) > 0) {
            LifecycleCallback lifecycleCallback = callback;
            Bundle savedState = null;
            if (LifecycleHost.getSavedState(fragment) != null) {
                // The callback gets only its own entry, stored under key, and gets null when the
                // host has no saved state.
                savedState = LifecycleHost.getSavedState(fragment).getBundle(key);
            }

            lifecycleCallback.onCreate(savedState);
        }

        if (LifecycleHost.getState(fragment) >= 2) {
            callback.onStart();
        }

        if (LifecycleHost.getState(fragment) >= 3) {
            callback.onResume();
        }

        if (LifecycleHost.getState(fragment) >= 4) {
            callback.onStop();
        }

        if (LifecycleHost.getState(fragment) >= 5) {
            callback.onDestroy();
        }

    }
}
