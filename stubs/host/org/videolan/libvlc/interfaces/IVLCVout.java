// Host-only stand-in for libVLC's IVLCVout (test class path, ahead of the real libvlc-all): no video output.
package org.videolan.libvlc.interfaces;

public interface IVLCVout {
    void detachViews();

    boolean areViewsAttached();
}
