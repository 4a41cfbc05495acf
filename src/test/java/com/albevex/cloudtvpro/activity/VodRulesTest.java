package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import account.StartSupport;
import app.collection.CollectionDatabase;
import app.common.AppConfig;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PaidAccounts;

/** The rules under the VOD jobs: type and language filters, search pages, the token of a play link, the saved records. */
@RunWith(RobolectricTestRunner.class)
public class VodRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        StartSupport.pay();
        // each test has its own app data; the helper keeps the context of its first call
        ReflectionHelpers.setStaticField(CollectionDatabase.class, "instance", null);
    }

    /** A type entry asks for that type in the device language (English) only, newest first. */
    @Test
    public void typeEntryFiltersByTypeAndLanguage() {
        AppConfig.playlistVersion = 0;
        NewVodActivity vod = Robolectric.buildActivity(NewVodActivity.class).setup().get();
        AdapterView<?> types = vod.findViewById(R.id.left_list);
        StartSupport.waitFor(() -> types.getAdapter() != null && (boolean) ReflectionHelpers.getField(vod, "dataReady"));
        assertEquals("Action", types.getAdapter().getItem(2).toString());
        types.performItemClick(null, 2, 0);
        AdapterView<?> grid = vod.findViewById(R.id.right_grid);
        StartSupport.waitFor(() -> VodJobsTest.names(grid.getAdapter()).size() == 3);
        assertEquals(Arrays.asList("Deep Current", "Iron Meadow", "Red Harbor"), VodJobsTest.names(grid.getAdapter()));
    }

    /** A search shows pages of ten; the next page asks for page 2. */
    @Test
    public void searchPagesThroughTheMatches() {
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class,
                new Intent().putExtra("list_id", 1)).setup().get();
        ((EditText) search.findViewById(R.id.search_info)).setText("e");
        search.findViewById(R.id.search_submit).performClick();
        AdapterView<?> grid = search.findViewById(R.id.gview_search);
        StartSupport.waitFor(() -> VodJobsTest.names(grid.getAdapter()).size() == 10);
        ReflectionHelpers.callInstanceMethod(search, "nextPage");
        StartSupport.waitFor(() -> VodJobsTest.names(grid.getAdapter()).size() == 2);
        assertEquals(2, (int) ReflectionHelpers.getField(search, "currentPage"));
    }

    /** An account no longer paid gets no new token, its play link is refused with the old one, and the player closes. */
    @Test
    public void playLinkWithoutAValidTokenClosesThePlayer() {
        Prefs.putString(MyApp.getInstance(), "Token", "tk-none");
        Prefs.putString(MyApp.getInstance(), "Token_expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        PaidAccounts.setPaidUntil(MyApp.getInstance().getOrCreateUserId(), 0);
        DataFilmDetail film = film();
        film.setMovieFlag(1);
        film.setUrl(StartSupport.base + "/vod-links/6001?access-token=");
        AppConfig.filmDetail = film;
        NewPlayerActivity player = Robolectric.buildActivity(NewPlayerActivity.class,
                new Intent().putExtra("time", 0).putExtra("part", 0)).setup().get();
        // the player closes 2 s after the refusal: the paused looper's clock is moved on
        StartSupport.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.isFinishing();
        });
        org.videolan.libvlc.MediaPlayer vlc = ReflectionHelpers.getField(player, "vlcPlayer");
        assertTrue(vlc == null || vlc.getMedia() == null);
    }

    /** Play records of a series (its season URL carries the sid) keep each part's position per season; favourites toggle. */
    @Test
    public void recordsKeepPositionsPerSeasonAndPart() {
        CollectionDatabase db = CollectionDatabase.getInstance(MyApp.getInstance());
        db.savePlayRecord("0", "2", "201", 0, 5000, 60000, film());
        db.savePlayRecord("0", "2", "201", 1, 7000, 61000, film());
        db.savePlayRecord("1", "2", "201", 1, 9000, 62000, film());
        assertEquals("5000/60000", db.getEpisodeRecord("2", "201", 0, 0));
        assertEquals("7000/61000", db.getEpisodeRecord("2", "201", 0, 1));
        assertEquals("9000/62000", db.getEpisodeRecord("2", "201", 1, 1));
        assertEquals(1, db.getPlaySeason("2", "201"));
        assertEquals(1, db.getPlayPart("2", "201"));
        db.saveCollection("2", "201", 1, film());
        assertTrue(db.isCollected("2", "201"));
        db.deleteCollection("2", "201");
        assertTrue(!db.isCollected("2", "201"));
    }

    private static DataFilmDetail film() {
        return new DataFilmDetail("Coastline Season 1", "", "", "", "Drama", "", "", "", "",
                StartSupport.base + "/vods?cid=2&sid=20&expand=groupLinks", "2021", "201", "2", 1);
    }
}
