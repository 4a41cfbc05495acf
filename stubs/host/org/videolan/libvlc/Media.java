// Host-only stand-in for libVLC's Media (test class path, ahead of the real libvlc-all): a URI and its options.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

/** A media to play: its URI, its ":name=value" options and slaves. Nothing is parsed or decoded. */
public class Media implements IMedia {
    private final Uri uri;
    final List<String> options = new ArrayList<>();
    final List<Slave> slaves = new ArrayList<>();

    public Media(ILibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    @Override
    public synchronized Uri getUri() {
        return uri;
    }

    @Override
    public void addOption(String option) {
        options.add(option);
    }

    @Override
    public void addSlave(Slave slave) {
        slaves.add(slave);
    }

    @Override
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /** The player that was given this media keeps using it. */
    @Override
    public void release() {
    }

    /** The value of the last ":name=value" option with this name, or null. */
    String option(String name) {
        String value = null;
        for (String option : options) {
            if (option.startsWith(":" + name + "=")) {
                value = option.substring(name.length() + 2);
            }
        }
        return value;
    }
}
