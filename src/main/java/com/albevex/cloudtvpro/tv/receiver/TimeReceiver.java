package com.albevex.cloudtvpro.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the clock broadcasts on to the live screen: the minute tick and a clock set are time
 * changes, a new day is a date change.
 */
public class TimeReceiver extends BroadcastReceiver {
    private final TimeListener listener;

    public TimeReceiver(TimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            listener.onDateChanged();
        } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
            listener.onTimeChanged();
        }
    }

    public interface TimeListener {
        void onTimeChanged();

        void onDateChanged();
    }
}
