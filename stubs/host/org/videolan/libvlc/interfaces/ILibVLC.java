// Host-only stand-in for libVLC's ILibVLC (test class path, ahead of the real libvlc-all): loads no native code.
package org.videolan.libvlc.interfaces;

import android.content.Context;

public interface ILibVLC {
    Context getAppContext();
}
