/*
 * Checks which programme BlueInfoBar shows as now and next when a channel's guide spans several
 * days. Helpers build the guide as JSON text, parse it with Gson into the app's bean, hand the
 * days to the bar and read back both text views. All times are offsets in seconds from one
 * instant, now.
 */
package app.playinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import account.StartSupport;
import app.common.LayoutSizes;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The info bar's now / next lines from a channel's days of the EPG. */
@RunWith(RobolectricTestRunner.class)
public class InfoBarTest {

    /** The app reads the server setting once: whichever test class starts first must set it. */
    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    /**
     * This is set once per test instance, so every slot and date in a test is measured from the
     * same second.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private final BlueInfoBar bar;

    public InfoBarTest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        bar = new BlueInfoBar(screen, LayoutInflater.from(activity), new LayoutSizes(1920, 1f, 1920, 1080));
    }

    private String day(int offset) {
        // Dates use the default time zone; day(-1) is the calendar date 86400 s before now.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + offset * 86400L) * 1000));
    }

    private String slot(long start, String name) {
        return "{\"parade_timestamp\":\"" + start + "\",\"parade_name\":\"" + name + "\"}";
    }

    private List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> days(String... days) {
        StringBuilder json = new StringBuilder("{\"data\":{\"items\":[{\"name\":\"c\",\"items\":[");
        for (int i = 0; i < days.length; i++) {
            json.append(i > 0 ? "," : "").append(days[i]);
        }
        // Every day goes under a single channel "c", and only that channel's days are returned.
        return new Gson().fromJson(json + "]}]}}", ProgramParadeTypeBean.class).getData().getItems().get(0).getItems();
    }

    private String show(List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> days) {
        bar.updateProgramInfo(days);
        // The main looper is drained so that any update the bar posts has been applied before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return bar.nowView.getText() + " | " + bar.nextView.getText();
    }

    private String at(long start, String name) {
        // An expected line joins the bar's own time format and the name with two spaces.
        return bar.formatTimestamp(String.valueOf(start)) + "  " + name;
    }

    @Test
    public void nowIsTheLastStartedProgrammeAndNextTheFollowingOne() {
        String today = "{\"parade_date\":\"" + day(0) + "\",\"parade_data\":[" + slot(now - 3600, "A") + "," + slot(now + 3600, "B") + "]}";
        // A started an hour ago and B starts in an hour, so A is now and B is next.
        assertEquals(at(now - 3600, "A") + " | Next: " + at(now + 3600, "B"), show(days(today)));

        String yesterday = "{\"parade_date\":\"" + day(-1) + "\",\"parade_data\":[" + slot(now - 90000, "X") + "," + slot(now - 7200, "Y") + "]}";
        today = "{\"parade_date\":\"" + day(0) + "\",\"parade_data\":[" + slot(now + 3600, "C") + "]}";
        // The last programme to have started lies in yesterday's entry, so now comes from the day
        // before while next comes from today.
        assertEquals(at(now - 7200, "Y") + " | Next: " + at(now + 3600, "C"), show(days(yesterday, today)));

        today = "{\"parade_date\":\"" + day(0) + "\",\"parade_data\":[" + slot(now - 7200, "D") + "]}";
        String tomorrow = "{\"parade_date\":\"" + day(1) + "\",\"parade_data\":[" + slot(now + 7200, "E") + "]}";
        // When next is found in the following day's entry, its line gains "Tomorrow ".
        assertEquals(at(now - 7200, "D") + " | Next: Tomorrow " + at(now + 7200, "E"), show(days(today, tomorrow)));

        // today's entry without programmes shows no information rather than failing
        String none = bar.nowView.getResources().getString(R.string.Now_No_information) + " | "
                + bar.nowView.getResources().getString(R.string.Next_No_information);
        // With no parade_data key, Gson leaves that day's programme list null.
        assertEquals(none, show(days("{\"parade_date\":\"" + day(0) + "\"}")));
    }
}
