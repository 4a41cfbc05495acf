/*
 * Runs OttListLoader against the stub server and checks what it stores and reports. Each test
 * starts from a reset device and an empty in-memory channel list. load() builds a loader on a
 * fresh activity and runs the main looper until the Result callback has seen either the finish or
 * an error. The cases are a paid account fetching and then reusing a stored list, an unpaid
 * account with an old token sent to payment, and unreachable servers removed from
 * MyApp.serverUrls.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.common.AppConfig;
import app.common.Prefs;
import app.config.PlayListManager;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The answers of the channel list request (getOttNewList) and what the loader makes of them. */
@RunWith(RobolectricTestRunner.class)
public class StartOttListLoaderTest {
    Activity activity;

    /** What the loader reports. */
    static class Result implements OttListLoader.LoadCallback {
        String error;
        boolean finished;

        public void showStatus(String status) {
        }

        public void showError(String error) {
            this.error = error;
        }

        public void onUpdateStart() {
        }

        public void onLoadFinished() {
            finished = true;
        }
    }

    /**
     * Runs once for the class, so all tests share one stub server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        // Dropping the groups and calling getInstance again gives each test no list in memory, as
        // on a fresh start.
        PlayListManager.playGroups = null;
        PlayListManager.getInstance(MyApp.getInstance());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Result load() {
        Result result = new Result();
        // The constructor itself starts the load; the instance is not kept, only its reports on
        // result matter.
        new OttListLoader(activity, result);
        StartSupport.waitFor(() -> result.finished || result.error != null);
        return result;
    }

    /**
     * Sums the group sizes; groups of 4 and 2, for example, give 6.
     */
    private static int channels() {
        int n = 0;
        for (java.util.List<PlayBean> group : PlayListManager.getInstance(null).getPlayList()) {
            n += group.size();
        }
        return n;
    }

    @Test
    public void newListIsStoredAndNoNeedUpdateUsesIt() {
        StartSupport.pay();
        Prefs.putString(MyApp.getInstance(), "Token", "");
        assertTrue(load().finished); // "invalid token" first: the account check gives one, then the list comes
        assertEquals("5", Prefs.getString(MyApp.getInstance(), AppConfig.playlistVersionKey, "0"));
        assertEquals(6, channels());

        // a new start: nothing in memory, and the server has no newer list
        PlayListManager.playGroups = null;
        PlayListManager.getInstance(MyApp.getInstance());
        assertTrue(load().finished);
        assertEquals(6, channels());
    }

    @Test
    public void expiredAccountOnTokenErrorGoesToPayment() {
        Prefs.putString(MyApp.getInstance(), "Token", "old");
        Result result = load();
        assertEquals("On Cancel", result.error);
        StartSupport.waitForStart(SelectPayActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(0, channels());
    }

    @Test
    public void failingServersAreDroppedInTurn() throws Exception {
        String deadA = deadServer();
        String deadB = deadServer();
        // Only the two dead addresses remain, so both must fail before the loader gives up with
        // its error.
        MyApp.serverUrls.clear();
        MyApp.serverUrls.add(deadA);
        MyApp.serverUrls.add(deadB);
        assertEquals("Other Error.Please try again! code:1013", load().error);
        assertFalse(MyApp.serverUrls.contains(deadA) || MyApp.serverUrls.contains(deadB));
    }

    /** The address of a local port that nothing listens on. */
    private static String deadServer() throws Exception {
        // Port 0 gets a free port; closing the socket on return leaves nothing listening there, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
