package time;

/**
 * Clock readings: now() in epoch seconds for request timestamps, currentTime() in milliseconds for
 * intervals such as click throttling.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
