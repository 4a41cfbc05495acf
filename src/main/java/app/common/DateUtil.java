/*
 * Formats epoch milliseconds as a yyyy-MM-dd string in the device's default time zone, building a
 * new formatter on each call.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {



    public static String formatDate(long dateMillies) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillies);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }
}
