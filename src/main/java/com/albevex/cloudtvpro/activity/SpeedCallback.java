/*
 * Receives the speed text from TrafficSpeedMonitor, stores it on the VOD info screen through
 * setTimeText, then posts message 99910 to that screen's handler.
 */
package com.albevex.cloudtvpro.activity;

import device.util.TrafficSpeedMonitor;

class SpeedCallback
implements TrafficSpeedMonitor.SpeedCallback {
    final NewVODInfoActivity activity;

    SpeedCallback(NewVODInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeedChanged(String speed) {
        NewVODInfoActivity.setTimeText(activity, speed);
        NewVODInfoActivity.getHandler(activity).sendEmptyMessage(99910);
    }
}
