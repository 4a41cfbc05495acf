/*
 * A focusable progress bar that shows the music stream volume and lets remote keys change it. The
 * constructor reads the stream's maximum and current volume from AudioManager. Key presses move a
 * volume index clamped to 0..max, show it as a 0–100 percentage, report changes to VolumeListener
 * and restart a 3-second timer that calls onHide. The view never writes the system volume itself;
 * applying the reported index is left to the listener. Held keys speed up, because each key-down
 * adds 0.2 to volumeStep and onKeyUp resets it to 1.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import log.Logger;

public class VerticalSoundView extends ProgressBar {
    private int volumeIndex;
    private int volumePercent;
    private int savedIndex;
    private final Context context;
    private int maxVolume = 0;
    private VolumeListener volumeListener;
    private boolean muted = false;
    /**
     * The message code used for the auto-hide timer.
     */
    private final int reservedValue = 0;

    /**
     * The handler is bound to the looper of the thread that constructs the view. When the timer
     * fires, it calls volumeListener.onHide without a null check, so the listener must be set
     * before the first timer expires, 3 seconds after construction.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == reservedValue) {
                volumeListener.onHide();
            }
        }
    };

    public VerticalSoundView(Context context) {
        super(context);

        this.context = context;
        initVolume();
    }

    public VerticalSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initVolume();
    }

    public VerticalSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initVolume();
    }

    /**
     * Integer percentage of maxVolume that never rounds a nonzero index down to 0. With max 15,
     * index 7 gives 46; with max 200, index 1 gives 0 and is raised to 1. An index equal to the
     * maximum returns 100 before any division.
     */
    private int toPercent(int index) {
        if (index == maxVolume) {
            return 100;
        } else {
            int percent = (index * 100) / maxVolume;
            if (percent == 0 && (index * 100) % maxVolume != 0) {
                percent = 1;
            }
            return percent;
        }
    }

    private void initVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int now = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setIndex(now);
    }

    /**
     * Clamps the index to the range 0..maxVolume. The listener is notified only when the index
     * actually changes, but the bar and the 3-second hide timer are refreshed on every call.
     */
    private void setIndex(int index) {
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }

        if (volumeIndex != index) {
            volumeIndex = index;
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(volumeIndex);
            }
        }

        volumePercent = toPercent(volumeIndex);
        setVolue(volumePercent);

        hideHandler.removeMessages(reservedValue);
        hideHandler.sendEmptyMessageDelayed(reservedValue, 3000);
    }

    private void setVolue(int value) {
        setProgress(value);
        invalidate();
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public void grabFocus() {
        setFocusable(true);
        requestFocus();
    }

    private void volumeUp() {
        // Step size is the integer part of volumeStep. Early repeats of a held key add 1, and once
        // volumeStep reaches 2 each repeat adds 2; setIndex clamps any overshoot past the maximum.
        volumeStep += 0.2d;

        int index = volumeIndex;
        if (volumeIndex < maxVolume) {
            index += (int) (volumeStep);
        }
        setIndex(index);
    }

    private void volumeDown() {
        volumeStep += 0.2d;

        int index = volumeIndex;
        if (volumeIndex > 0) {
            // Subtracting a step of 2 from index 1 would give -1, so the result is floored at 0
            // here as well as in setIndex.
            index -= (int) (volumeStep);

            if (index < 0) {
                index = 0;
            }
        }

        setIndex(index);
    }

    /**
     * Accumulates across repeated key-downs and is reset to 1 by onKeyUp.
     */
    float volumeStep = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logDetail("uuu", "key =" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN | keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP | keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Mute stores the current index and sets the index to 0; the next mute key restores
            // the stored index.
            if (!muted) {
                savedIndex = volumeIndex;
                muted = true;
                setIndex(0);
            } else {
                muted = false;
                setIndex(savedIndex);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            volumeListener.onHide();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            volumeListener.onLeft();
            volumeListener.onHide();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            volumeListener.onRight();
            volumeListener.onHide();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            volumeListener.onEnter();
            volumeListener.onHide();
        }

        // Every key is consumed, including ENTER and keys handled by no branch.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Ends acceleration, so the next key press starts again from a step of 1.
        volumeStep = 1;
        return true;
    }

    /**
     * Unlike setIndex, this does not clamp the value or restart the hide timer, and it notifies
     * the listener even when the volume is unchanged.
     */
    public void setVolume(int volume) {
        volumeIndex = volume;
        volumePercent = toPercent(volumeIndex);
        setVolue(volumePercent);
        if (volumeListener != null) {
            volumeListener.onVolumeChanged(volume);
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);

        void onEnter();

        void onHide();

        void onLeft();

        void onRight();
    }
}
