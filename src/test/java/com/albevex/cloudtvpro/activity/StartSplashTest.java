/*
 * Robolectric tests start the app from SplashActivity or RouterActivity against the shared server,
 * with the account unpaid unless a test calls StartSupport.pay first. An unpaid start ends on
 * SelectPayActivity and leaves the token, end time and play list empty. A paid start loads the
 * channel list into PlayListManager and the EPG into MyApp.channelBean, and the splash buttons
 * start their activities. Deep links go through SplashActivity to LiveActivity with the link's
 * channel, and the update dialog leads to an install intent through the file provider.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import account.PersonInfoDialog;
import account.StartSupport;
import app.common.AppConfig;
import app.common.FileUtils;
import app.common.Prefs;
import app.config.PlayListManager;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start flow from the launcher: account check, list and EPG, menu routes, deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test here shares the server StartSupport starts.
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        // playGroups is static, so it is cleared here to keep a list loaded by an earlier test
        // from filling getPlayList.
        PlayListManager.playGroups = null;
    }

    @Test
    public void unpaidAccountEndsOnThePaymentScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen shows the id from getOrCreateUserId behind the "MAC : " prefix.
        assertEquals("MAC : " + MyApp.getInstance().getOrCreateUserId(), ((TextView) splash.findViewById(R.id.Mac_info)).getText().toString());
        StartSupport.waitForStart(SelectPayActivity.class);
        // After the redirect the menu id is "0", with no token, end time 0 and an empty play list.
        assertEquals("0", MyApp.getInstance().currentMenuId);
        assertEquals("", Prefs.getString(MyApp.getInstance(), "Token", ""));
        assertEquals(0L, MyApp.getInstance().endTime);
        assertTrue(PlayListManager.getInstance(null).getPlayList().isEmpty());
    }

    @Test
    public void paidAccountLoadsTheChannelListAndEpg() {
        StartSupport.pay();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // channelBean is the last thing awaited, so the play list is read after it.
        StartSupport.waitFor(() -> MyApp.getInstance().channelBean != null);
        PlayBean news = find(PlayListManager.getInstance(null).getPlayList(), "Stub News");
        assertEquals("News", news.titletype);
        assertEquals(StartSupport.base + "/live/stubnews.m3u8", news.urls.get(0));
        boolean epgOfNews = false;
        for (ProgramParadeTypeBean.DataBean.ItemsBeanX channel : MyApp.getInstance().channelBean.getData().getItems()) {
            // True only if some channel with the news item's EpgName has a non-empty parade in its
            // first item.
            epgOfNews |= channel.getName().equals(news.EpgName) && !channel.getItems().get(0).getParade_data().isEmpty();
        }
        assertTrue(epgOfNews);
    }

    @Test
    public void menuRoutesOpenTheirScreens() {
        StartSupport.pay();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The menu buttons are clicked only after the play list has loaded.
        StartSupport.waitFor(() -> !PlayListManager.getInstance(null).getPlayList().isEmpty());
        splash.findViewById(R.id.TvSerial).performClick();
        StartSupport.waitForStart(NewVodActivity.class);
        // Opening the series screen leaves AppConfig.playlistVersion at 1.
        assertEquals(1, AppConfig.playlistVersion);
        splash.findViewById(R.id.btn_History).performClick();
        StartSupport.waitForStart(NewHistoryActivity.class);
        splash.findViewById(R.id.Live_btn).performClick();
        // The live screen is started with formSplash set to 1.
        assertEquals(1, StartSupport.waitForStart(LiveActivity.class).getIntExtra("formSplash", 0));
        splash.findViewById(R.id.person_btn).performClick();
        boolean personShown = false;
        // Checks every dialog shown, since the person dialog need not be the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            personShown |= dialog instanceof PersonInfoDialog && dialog.isShowing();
        }
        assertTrue(personShown);
    }

    @Test
    public void deepLinkOpensItsChannelThroughTheAccountCheck() {
        StartSupport.pay();
        Uri link = Uri.parse("cloudtvpro://play?playType=Sports&PlayChannelName=Arena%20One&PlayChannelId=3");
        Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // RouterActivity hands the link to SplashActivity unchanged in the intent data.
        Intent toSplash = StartSupport.waitForStart(SplashActivity.class);
        assertEquals(link, toSplash.getData());
        // The splash is started by hand with the router's intent, since Robolectric only records
        // started activities.
        Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
        Intent live = StartSupport.waitForStart(LiveActivity.class);
        assertEquals("Sports", live.getStringExtra("playType"));
        assertEquals("Arena One", live.getStringExtra("PlayChannelName"));
        // Query parameters become extras: %20 decodes to a space and PlayChannelId is read as an
        // int.
        assertEquals(3, live.getIntExtra("PlayChannelId", -1));

        // a link without a channel falls back to the start screen, without the link
        Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("cloudtvpro://home"))).setup();
        assertNull(StartSupport.waitForStart(SplashActivity.class).getData());
    }

    @Test
    public void updateIsDownloadedAndInstalledThroughTheFileProvider() {
        // Without install permission the flow could not reach the install intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        StartSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the update dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = StartSupport.waitForIntent(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.albevex.cloudtvpro.fileprovider", install.getData().getAuthority());
        // The downloaded file os.apk must be non-empty in the download path.
        assertTrue(new File(FileUtils.getDownloadPath(), "os.apk").length() > 0);
    }

    private static PlayBean find(List<List<PlayBean>> groups, String title) {
        for (List<PlayBean> group : groups) {
            for (PlayBean bean : group) {
                if (bean.title.equals(title)) {
                    return bean;
                }
            }
        }
        // Fails the test when no play bean in any group has the title.
        throw new AssertionError(title + " not in the play list");
    }
}
