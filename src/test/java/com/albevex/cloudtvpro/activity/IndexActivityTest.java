/*
 * Starts IndexActivity against the test server and checks where it leads. An unpaid account goes
 * to payment with no end time, and a paid one opens the VOD list from the movies button.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import account.StartSupport;
import app.common.AppConfig;
import app.config.PlayListManager;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older menu screen: it shows its menu, checks the account and routes the menu choices. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        // playGroups is static and outlives a test, so it is cleared to give each start no channel
        // list.
        PlayListManager.playGroups = null;
    }

    @Test
    public void unpaidAccountEndsOnThePaymentScreen() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals("MAC : " + MyApp.getInstance().getMac(), ((TextView) index.findViewById(R.id.Mac_info)).getText().toString());
        StartSupport.waitForStart(SelectPayActivity.class);
        assertEquals(0L, MyApp.getInstance().endTime);
    }

    @Test
    public void moviesOpensTheVodListAtTheMoviesTab() {
        StartSupport.pay();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The click waits until the account check has finished and the channel list has loaded.
        StartSupport.waitFor(() -> !index.verifying && !PlayListManager.getInstance(null).getPlayList().isEmpty());
        index.findViewById(R.id.btn_movies).performClick();
        StartSupport.waitForStart(NewVodActivity.class);
        assertEquals(0, AppConfig.playlistVersion);
    }
}
