// Host-only stand-in for libVLC's MediaPlayer (test class path, ahead of the real libvlc-all): checks that the
// media can be fetched and reports what a player reports for it; loads no native code and decodes nothing.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * play() posts Opening, then opens the media's URL on a background thread (an http(s) answer must
 * be 2xx). Media that opens gets Buffering 100, Playing, TimeChanged, PositionChanged and
 * EndReached, as there is nothing to decode; media that does not gets EncounteredError. Events
 * reach the listener on the main looper; those of an earlier play, media or stop are dropped.
 */
public class MediaPlayer {
    private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = new IVLCVout() {
        public void detachViews() {
            MediaPlayer.this.detachViews();
        }

        public boolean areViewsAttached() {
            return viewsAttached;
        }
    };
    private boolean viewsAttached;
    private IMedia media;
    private EventListener listener;
    private int state = IDLE;
    private int generation;
    private long time;
    private float position;

    /**
     * The LibVLC argument is ignored here, unlike libVLC, which creates its native player on that
     * instance.
     */
    public MediaPlayer(ILibVLC libVLC) {
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(IMedia media) {
        synchronized (this) {
            generation++;
            state = IDLE;
            time = 0;
            position = 0;
        }
        this.media = media;
    }

    public synchronized IMedia getMedia() {
        return media;
    }

    public void play() {
        final Uri uri;
        final int gen;
        synchronized (this) {
            if (media == null || state == OPENING || state == PLAYING) {
                return;
            }
            gen = ++generation;
            if (state == PAUSED) {
                state = PLAYING;
                post(gen, new Event(Event.Playing), PLAYING);
                postPlayback(gen);
                return;
            }
            state = OPENING;
            uri = media.getUri();
        }
        post(gen, new Event(Event.Opening), OPENING);
        final String agent = media instanceof Media ? ((Media) media).option("http-user-agent") : null;
        final String referrer = media instanceof Media ? ((Media) media).option("http-referrer") : null;
        Thread opener = new Thread(() -> {
            if (open(uri, agent, referrer)) {
                post(gen, new Event(Event.Buffering, 100f), OPENING);
                post(gen, new Event(Event.Playing), PLAYING);
                postPlayback(gen);
            } else {
                post(gen, new Event(Event.EncounteredError), IDLE);
            }
        }, "libvlc-stand-in-open");
        opener.setDaemon(true);
        opener.start();
    }

    public void pause() {
        synchronized (this) {
            if (state != PLAYING) {
                return;
            }
            state = PAUSED;
            post(++generation, new Event(Event.Paused), PAUSED);
        }
    }

    public void stop() {
        synchronized (this) {
            int was = state;
            state = IDLE;
            time = 0;
            position = 0;
            ++generation;
            if (was != IDLE) {
                post(generation, new Event(Event.Stopped), IDLE);
            }
        }
    }

    public synchronized void release() {
        generation++;
        state = IDLE;
        listener = null;
        media = null;
    }

    public synchronized boolean isPlaying() {
        return state == PLAYING;
    }

    public synchronized long getTime() {
        return time;
    }

    public synchronized float getPosition() {
        return position;
    }

    /**
     * Only the value is stored and no seek happens, unlike libVLC, which seeks the playing media.
     */
    public synchronized void setPosition(float position) {
        this.position = position;
    }

    /**
     * Only a flag is set and no video is drawn to the layout, unlike libVLC, which renders into
     * it.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager dm, boolean subtitles, boolean textureView) {
        viewsAttached = true;
    }

    public void detachViews() {
        viewsAttached = false;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * Has no effect here, unlike libVLC, which changes how the video fills the surface.
     */
    public void setVideoScale(ScaleType type) {
    }

    public void setAspectRatio(String aspect) {
    }

    /**
     * Always 0 here, because nothing is decoded; libVLC reports the tracks of the media it plays.
     */
    public int getAudioTracksCount() {
        return 0;
    }

    public TrackDescription[] getAudioTracks() {
        return new TrackDescription[0];
    }

    /**
     * Always false here, so no audio track can be selected, unlike libVLC.
     */
    public boolean setAudioTrack(int index) {
        return false;
    }

    public int getSpuTracksCount() {
        return 0;
    }

    public TrackDescription[] getSpuTracks() {
        return new TrackDescription[0];
    }

    public boolean setSpuTrack(int index) {
        return false;
    }

    /** After Playing: the time and position reached, then the end, since nothing is decoded. */
    private void postPlayback(int gen) {
        post(gen, new Event(Event.TimeChanged, time), PLAYING);
        post(gen, new Event(Event.PositionChanged, position), PLAYING);
        post(gen, new Event(Event.EndReached), IDLE);
    }

    /** Delivers the event on the main looper if it is still current, and moves to the given state. */
    private void post(int gen, Event event, int newState) {
        mainHandler.post(() -> {
            EventListener target;
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                state = newState;
                target = listener;
            }
            if (target != null) {
                target.onEvent(event);
            }
        });
    }

    /** True when the URL answers: 2xx for http(s), a readable stream for other URL schemes. */
    private static boolean open(Uri uri, String agent, String referrer) {
        URLConnection connection = null;
        try {
            connection = new URL(String.valueOf(uri)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (agent != null) {
                connection.setRequestProperty("User-Agent", agent);
            }
            if (referrer != null) {
                connection.setRequestProperty("Referer", referrer);
            }
            if (connection instanceof HttpURLConnection) {
                return ((HttpURLConnection) connection).getResponseCode() / 100 == 2;
            }
            connection.getInputStream().close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    public static class Event extends AbstractVLCEvent {
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int PositionChanged = 268;
        public static final int LengthChanged = 273;
        public static final int Vout = 274;

        protected Event(int type) {
            super(type);
        }

        protected Event(int type, long arg1) {
            super(type, arg1);
        }

        protected Event(int type, float argf1) {
            super(type, argf1);
        }

        public long getTimeChanged() {
            return arg1;
        }

        public long getLengthChanged() {
            return arg1;
        }

        public float getBuffering() {
            return argf1;
        }
    }

    public interface EventListener extends AbstractVLCEvent.Listener<Event> {
    }

    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_ORIGINAL
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
