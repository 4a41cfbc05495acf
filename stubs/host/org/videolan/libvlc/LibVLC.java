// Host-only stand-in for libVLC's LibVLC (test class path, ahead of the real libvlc-all): loads no native code.
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.List;

/** The engine instance: keeps the application context; its options have no effect here. */
public class LibVLC implements ILibVLC {
    final Context mAppContext;

    public LibVLC(Context context, List<String> options) {
        mAppContext = context.getApplicationContext();
    }

    public LibVLC(Context context) {
        this(context, null);
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    public void release() {
    }
}
