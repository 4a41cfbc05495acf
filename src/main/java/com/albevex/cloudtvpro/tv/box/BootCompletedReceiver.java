/*
 * Sets the preference flag system_reboot_tv_end to true on each broadcast it receives; it does not
 * look at the intent.
 */
package com.albevex.cloudtvpro.tv.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.Prefs;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Prefs.putBoolean(context, "system_reboot_tv_end", true);
    }
}
