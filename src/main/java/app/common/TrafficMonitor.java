/*
 * Samples the app's received network traffic once a second and reports a receive rate to a
 * listener. The constructor starts a Timer whose task calls computeSpeed for the app's uid.
 * computeSpeed keeps the previous reading in lastRxKb and lastTime to turn two readings into a
 * rate. Listener callbacks run on the Timer's thread, and stop() ends sampling for good.
 */
package app.common;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

import com.albevex.cloudtvpro.MyApp;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficMonitor {

    public TrafficMonitor(Context context) {
        // The first run happens immediately. Its previous reading is 0 at time 0, so it divides
        // the full received total by the whole clock value.
        timer.schedule(task, 0, 1000); // 1s
    }

    public interface TrafficListener {
        void onSpeed(long speed);
    }

    private long speed = 0; // kb/s
    private final Timer timer = new Timer();
    public TrafficListener listener;
    private final TimerTask task = new TimerTask() {

        @Override
        public void run() {
            try {
                int uid = MyApp.getInstance().getApplicationInfo().uid;

                speed = computeSpeed(uid);
                // A drop in the counter would give a negative rate, so the rate is clamped to zero
                // before reporting.
                if (speed < 0)
                    speed = 0;
                if (listener != null)
                    listener.onSpeed(speed);

            } catch (Exception ex) {
                Log.e("Acme_Traffic", "TimerTask run error!\n" + ex);
                ex.printStackTrace();
            }
        }
    };

    /**
     * A cancelled Timer cannot schedule again, so sampling after stop() needs a new
     * TrafficMonitor.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    private long lastRxKb = 0; // kb
    private long lastTime = 0; // ms

    /**
     * 获取当前网络带宽
     *
     * @param uid 要获取带宽的会进程id
     */
    public long computeSpeed(int uid) {
        long curRxKb = readRxKb(uid);
        long curTime = System.currentTimeMillis();
        long receivedKb = curRxKb - lastRxKb;
        long time = curTime - lastTime;
        long speed = receivedKb * 1000 / time; // kb/s
        lastTime = curTime;
        lastRxKb = curRxKb;
        return speed;
    }

    /**
     * 获取当前接收量（KB）
     */
    public long readRxKb(int uid) {
        long total_kb = 0;
        // Reports 0 where the platform returns UNSUPPORTED for this uid. getUidRxBytes is called a
        // second time to obtain the value.
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            total_kb = 0;
        } else {
            // Integer division truncates, so 2047 bytes count as 1 KB.
            total_kb = (TrafficStats.getUidRxBytes(uid) / 1024);
        }
        return total_kb;
    }

    public void setListener(TrafficListener listener) {
        this.listener = listener;
    }
}
