/*
 * Reports device-wide receive speed to a callback once a second. A single-thread scheduled
 * executor runs updateSpeed, which diffs TrafficStats total received bytes against the previous
 * sample and formats the rate. start and stop are guarded by the stopped flag, so repeated calls
 * do nothing, and start replaces an executor that stop has shut down. The callback runs on the
 * executor thread, not on the caller's thread.
 */
package device.util;

import android.net.TrafficStats;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TrafficSpeedMonitor {

    private ScheduledExecutorService executor;
    private final SpeedCallback callback;

    private long lastRxBytes = 0;
    private long lastTime = 0;

    private ScheduledFuture<?> scheduledTask;
    private boolean started;
    private boolean stopped;

    public interface SpeedCallback {
        void onSpeedChanged(String speedText);
    }

   /**
    * Begins in the stopped state; the executor is created here, but nothing is scheduled until
    * start.
    */
   public TrafficSpeedMonitor(SpeedCallback callback) {
        this.callback = callback;
        executor = Executors.newSingleThreadScheduledExecutor();
        started = false;
        stopped = true;
    }
    /**
     * Uses binary units with no decimals, so 500 gives 500 B and 3000 gives 3 K.
     */
    private String formatBytes(long bytes) {
        if (bytes < 0) return "0 K";
        String unit;
        float value;

        if (bytes < 1024) {
            value = bytes;
            unit = " B";
        } else if (bytes < 1024 * 1024) {
            value = bytes / 1024.0f;
            unit = " K";
        } else if (bytes < 1024 * 1024 * 1024) {
            value = bytes / (1024 * 1024.0f);
            unit = " M";
        } else {
            value = bytes / (1024 * 1024 * 1024.0f);
            unit = " G";
        }

        return String.format(Locale.ENGLISH, "%.0f", value) + unit;
    }

    private long getTotalRxBytes() {
        android.os.Process.myUid();
        // -1 means the device does not support traffic statistics
        return TrafficStats.getTotalRxBytes() == -1 ? 0 : TrafficStats.getTotalRxBytes();
    }

    private void updateSpeed() {
        long now = getTotalRxBytes();
        long currentTime = System.currentTimeMillis();

        // Bytes per second are the bytes received since the last sample times 1000, divided by the
        // elapsed milliseconds. For example, 2048000 bytes over 1000 ms gives 2048000, shown as 2
        // M/s.
        long rxSpeed = (now - lastRxBytes) * 1000 / (currentTime - lastTime);

        lastTime = currentTime;
        lastRxBytes = now;

        String speedText = formatBytes(rxSpeed) + "/s";
        callback.onSpeedChanged(speedText);
    }

 public void start() {
        if (stopped) {
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            // With a fixed delay, each sample starts one second after the previous update
            // finishes; dividing by the measured elapsed time absorbs any drift.
            scheduledTask = executor.scheduleWithFixedDelay(this::updateSpeed, 1, 1, TimeUnit.SECONDS);
            started=false;
            stopped=false;
        }

    }

 public void stop() {
        if(!stopped) {
            // cancel(true) interrupts an update in progress; after shutdown, the next start must
            // build a new executor.
            scheduledTask.cancel(true); // 强制中断
            executor.shutdown();        // 关闭线程池
            started=false;
            stopped=true;
        }
    }
}
