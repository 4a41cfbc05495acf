/*
 * Drives LiveActivity through StartRunner sessions on a TV configuration with a paid account. It
 * sends text steps (wait, key, click, back) and reads the screen text they return. Each start
 * clears the app singletons and waits for a new channel list, so a test can restart the app and
 * check what is kept, such as favourites, the player choice and the last channel. The stream in
 * play is read from the VLC player or the system MediaPlayer, whichever the screen holds.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import account.StartSupport;
import app.common.AppConfig;
import app.common.Prefs;
import app.config.PlayListManager;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.activity.BackPlayActivity;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import database.CollectionDbHelper;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.interfaces.IMedia;

import starter.StartRunner;

/** Live TV from the launcher's Live entry, with a paid account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartRunner.TV)
public class LiveTvTest {
    private StartRunner.Session app;
    private LiveActivity live;

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        // Every source given to the MediaPlayer shadow reports a 60000 ms length and no
        // preparation delay, so a stream prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        StartSupport.pay();
    }

    /** A new start of the app (from intent, or the launcher), its update offer put off, then the menu's Live entry. */
    private void startLive(Intent intent) throws Exception {
        // the app's singletons outlive a start in Robolectric's class loader: those of the last one go
        ReflectionHelpers.setStaticField(CollectionDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayListManager.class, "instance", null);
        PlayListManager.playGroups = null;
        MyApp.getInstance().channelBean = null;
        app = intent == null ? StartRunner.launch(null) : StartRunner.launch(intent, null);
        // Both values were cleared just above, so waiting for them ensures they come from this
        // start rather than the last one.
        StartSupport.waitFor(() -> PlayListManager.playGroups != null && MyApp.getInstance().channelBean != null);
        // android:button2 is the dialog's negative button; it is clicked only when the update
        // dialog is on screen.
        if (app.step("wait 100").contains("[android:button2]")) {
            app.step("click android:button2");
        }
        // A start from an intent opens the live screen itself, so only a launcher start needs the
        // menu's Live entry.
        if (intent == null) {
            app.step("click Live_btn");
        }
        app.step("wait 100");
        live = (LiveActivity) app.activity();
        // keys are swallowed until the screen has taken the loaded list (a background load)
        for (int i = 0; i < 50 && !(Boolean) ReflectionHelpers.getField(live, "listReady"); i++) {
            // The loop runs at most 50 rounds, five seconds of app time, and then goes on
            // regardless.
            app.step("wait 100");
        }
    }

    /** The stream the player opened: the VLC media, or the MediaPlayer's source. */
    private String playing() {
        if (live.vlcPlayer != null) {
            // The VLC wrapper keeps its libvlc player in a field that is read by reflection.
            IMedia media = ((org.videolan.libvlc.MediaPlayer) ReflectionHelpers.getField(live.vlcPlayer, "mediaPlayer")).getMedia();
            return String.valueOf(media.getUri());
        }
        return live.currentUrl;
    }

    /** A key of the remote; the live screen takes keys at most every 100 ms of the wall clock. */
    private String press(String key) throws InterruptedException {
        // 120 ms of real sleep keeps each key past the 100 ms gap the screen requires.
        Thread.sleep(120);
        return app.step("key " + key);
    }

    /** Lets the app's clock run (at most 3 s) until the player opens the stream, then checks it. */
    private void awaitPlaying(String url) {
        // Each round gives the player a short real-time check, then moves the app clock 100 ms; 30
        // rounds make the 3 s.
        for (int i = 0; i < 30 && !StartSupport.runUntil(() -> url.equals(playing()), 10); i++) {
            app.step("wait 100");
        }
        assertPlaying(url);
    }

    /** Checks the stream that is due now: the player opens it on its own threads, which get up to 20 s of the wall clock. */
    private void assertPlaying(String url) {
        StartSupport.runUntil(() -> url.equals(playing()), 1000);
        assertEquals(url, playing());
    }

    private String stream(String name) {
        // Live streams on the test server are named /live/<name>.m3u8.
        return StartSupport.base + "/live/" + name + ".m3u8";
    }

    private void openList() throws InterruptedException {
        app.step("wait 1600");
        press("KEYCODE_DPAD_CENTER");
        assertTrue(live.findViewById(R.id.LiveList).isShown());
    }

    private void pick(int listId, int position) {
        ListView list = live.findViewById(listId);
        // getChildAt counts from the first visible row, so position must be on screen or the view
        // passed is null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        app.step("wait 600");
    }

    @Test
    public void playsTheChannelAndChangesItByKeys() throws Exception {
        startLive(null);
        assertPlaying(stream("stubnews"));
        assertTrue(app.screen().contains("Stub News"));
        // Right switches to the current channel's second source, shown as [2/2]; down then moves
        // to the next channel.
        press("KEYCODE_DPAD_RIGHT");
        awaitPlaying(stream("stubnews-sd"));
        assertTrue(app.screen().contains("[2/2]"));
        press("KEYCODE_DPAD_DOWN");
        awaitPlaying(stream("worldreport"));
        press("KEYCODE_6");
        // A typed channel number plays only after this wait; 6 is Story Time.
        app.step("wait 3000");
        assertPlaying(stream("storytime"));
        String screen = app.step("wait 700");
        assertTrue(screen, screen.contains("Story Time") && (screen.contains("Story Circle") || screen.contains("Bedtime Stories")));
    }

    @Test
    public void listOverlayShowsGroupsChannelsAndThePersonalPage() throws Exception {
        startLive(null);
        openList();
        assertEquals(3, ((ListView) live.findViewById(R.id.LiveTypeName)).getAdapter().getCount());
        pick(R.id.LiveTypeName, 1);
        assertTrue(app.screen().contains("Arena Two"));
        pick(R.id.LiveList, 1);
        assertPlaying(stream("arenatwo"));

        app.step("click PersionInfo");
        assertTrue(app.screen().contains("MAC : " + MyApp.getInstance().getOrCreateUserId()));
        assertTrue(app.screen().contains(live.getString(R.string.ExprieTime)));
        app.step("click Screen_43");
        assertEquals(2, Prefs.getInt(live, AppConfig.zoomModeKey, -1));
        app.step("click system_player");
        assertEquals(0, Prefs.getInt(live, "DECODESH_1", -1));
        app.step("click skip_Recharge_btn");
        assertTrue(app.activity() instanceof SelectPayActivity);

        // a new live screen keeps both settings: the system player, and 4:3 ticked
        startLive(null);
        // With decoder setting 0, the restarted screen builds the system player rather than VLC
        // and resumes the last channel.
        assertTrue(live.livePlayer != null && live.vlcPlayer == null);
        assertPlaying(stream("arenatwo"));
        openList();
        app.step("click PersionInfo");
        assertTrue(((RadioButton) live.findViewById(R.id.Screen_43)).isChecked());

        // the reload button's group filter: Sports unticked leaves the reloaded list
        app.step("click FilterOttList");
        // The filter dialog's options are found by their text under its decor view.
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(filter, "Sports");
        clickText(filter, "OK");
        app.step("wait 500");
        List<List<PlayBean>> groups = PlayListManager.getInstance(null).getPlayList();
        assertEquals(2, groups.size());
        assertEquals("Kids", groups.get(1).get(0).titletype);
    }

    /**
     * This is a depth-first search for a text view whose text matches exactly. The search goes on
     * past a match whose performClick returns false, which happens when no click listener is set.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void favouriteIsShownAndKeptAcrossARestart() throws Exception {
        startLive(null);
        openList();
        pick(R.id.LiveTypeName, 1);
        ListView channels = live.findViewById(R.id.LiveList);
        // Long-pressing the first channel of group 1, Arena One, marks it as a favourite.
        channels.getOnItemLongClickListener().onItemLongClick(channels, channels.getChildAt(0), 0, 0);
        app.step("wait 100");
        app.step("click PersionFavorite");
        assertTrue(app.screen().contains(live.getString(R.string.playListViewFavorite) + " [1]"));
        assertTrue(app.screen().contains("Arena One"));

        startLive(null);
        List<List<PlayBean>> groups = PlayListManager.getInstance(null).getPlayList();
        assertTrue(PlayListManager.getInstance(null).hasFavorite());
        // After a restart, the favourite group is the last group, headed by Arena One.
        assertEquals("Arena One", groups.get(groups.size() - 1).get(0).title);
        openList();
        app.step("click PersionFavorite");
        channels = live.findViewById(R.id.LiveList);
        // A long press in the favourite page takes the channel out again, leaving the page empty.
        channels.getOnItemLongClickListener().onItemLongClick(channels, channels.getChildAt(0), 0, 0);
        app.step("wait 100");
        assertTrue(app.screen().contains(live.getString(R.string.FavoriteIsNull)));
        // The reload builds the groups afresh, so hasFavorite reflects the saved state rather than
        // the list on screen.
        PlayListManager.getInstance(MyApp.getInstance()).reloadPlayList();
        assertFalse(PlayListManager.getInstance(null).hasFavorite());
    }

    @Test
    public void pastProgrammeOfTheEpgPlaysFromTheArchive() throws Exception {
        startLive(null);
        openList();
        assertTrue(app.step("wait 1000").contains(live.getString(R.string.PlayBack)));
        press("KEYCODE_DPAD_RIGHT");
        app.step("wait 1000");
        ListView dates = live.findViewById(R.id.DateList);
        // This assumes today's date is selected in the date list, so the row before it is
        // yesterday.
        int yesterday = dates.getSelectedItemPosition() - 1;
        pick(R.id.DateList, yesterday);
        // The second programme of yesterday's guide opens BackPlayActivity.
        pick(R.id.backplay_4epglist, 1);
        BackPlayActivity player = (BackPlayActivity) app.activity();
        app.step("wait 500");
        // The URI the player was given is read from a field of its video view.
        Uri uri = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mVideoView"), "videoUri");
        String path = uri.getPath();
        assertTrue(uri.toString(), uri.toString().startsWith(StartSupport.base + "/Stub_News/archive-"));
        // The path ends in "archive-<start>-<length>.m3u8". The 8 characters of "archive-" and the
        // 5 of ".m3u8" are cut off and the rest is split on "-", so "archive-1000-10800.m3u8"
        // gives ["1000", "10800"].
        String[] span = path.substring(path.indexOf("archive-") + 8, path.length() - 5).split("-");
        // yesterday's "Morning Briefing", 06:00 to 09:00
        assertEquals(3 * 3600, Long.parseLong(span[1]));
        assertTrue(Long.parseLong(span[0]) + 3 * 3600 < System.currentTimeMillis() / 1000);

        // back (pressed twice) on the live screen, the channel plays again
        app.step("back");
        String screen = app.step("back");
        assertTrue(screen, app.activity() == live);
        awaitPlaying(stream("stubnews"));
    }

    @Test
    public void marqueeTextOfTheServerScrollsOverTheChannel() throws Exception {
        startLive(null);
        // the account is paid for a day, within the last week: the server's expiry text is shown
        app.step("wait 10100");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Your subscription ends soon. Open the recharge page to renew."));
    }

    @Test
    public void deepLinkPlaysItsChannel() throws Exception {
        // The query names the group and the channel; %20 decodes to the space in Arena Two.
        startLive(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudtvpro://play?playType=Sports&PlayChannelName=Arena%20Two")));
        assertPlaying(stream("arenatwo"));
    }

    @Test
    public void typedChannelNumberPlaysAfterThreeSecondsAndAnUnknownOneIsIgnored() throws Exception {
        startLive(null);
        press("KEYCODE_1");
        press("KEYCODE_2");
        // Digits 1 and 2 make channel 12, which plays once 3 s pass without another key.
        app.step("wait 3100");
        assertPlaying(stream("stubnews"));
        press("KEYCODE_0");
        press("KEYCODE_3");
        // After 2.5 s the old stream still plays; the switch to arenaone comes between 2.5 and 3.1
        // s after the last digit.
        app.step("wait 2500");
        assertPlaying(stream("stubnews"));
        app.step("wait 600");
        assertPlaying(stream("arenaone"));
    }
}
