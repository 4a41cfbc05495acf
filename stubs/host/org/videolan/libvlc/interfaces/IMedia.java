// Host-only stand-in for libVLC's IMedia (test class path, ahead of the real libvlc-all): loads no native code.
package org.videolan.libvlc.interfaces;

import android.net.Uri;

public interface IMedia {
    Uri getUri();

    void addOption(String option);

    void addSlave(Slave slave);

    void setHWDecoderEnabled(boolean enabled, boolean force);

    void release();

    /** An extra subtitle or audio input for the media. */
    class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }

        public final int type;
        public final int priority;
        public final String uri;

        public Slave(int type, int priority, String uri) {
            this.type = type;
            this.priority = priority;
            this.uri = uri;
        }
    }
}
