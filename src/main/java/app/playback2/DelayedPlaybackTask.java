/*
 * Runnable that may enable host auto-play, refreshes the host, flushes analytics, and tracks an
 * event when LocationState's last time is within 5000 ms.
 */
package app.playback2;

import app.location.AnalyticsManager;
import app.location.EventTracker;
import app.location.LocationState;

class DelayedPlaybackTask implements Runnable{
    final PlaybackHost host;
    final boolean autoPlay;

    DelayedPlaybackTask(PlaybackHost host, boolean autoPlay) {
        this.host = host;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        // Only switches auto-play on; an enabled host stays enabled even when autoPlay is false.
        if (!host.autoPlayEnabled)
            host.autoPlayEnabled = autoPlay;

        host.refresh();
        AnalyticsManager.getInstance().flush();
        if (System.currentTimeMillis() - LocationState.getLastTime() <= 5000L) {
            EventTracker.getInstance().track();
        }
    }
}
