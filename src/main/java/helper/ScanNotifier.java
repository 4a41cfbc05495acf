package helper;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Tells the user that a code was read: a short beep (one tone generator, kept for the next scan).
 */
public final class ScanNotifier {
    private static final ScanNotifier instance = new ScanNotifier();
    private ToneGenerator tone;

    private ScanNotifier() {
    }

    public static ScanNotifier getInstance() {
        return instance;
    }

    public synchronized void notifySuccess() {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
