/*
 * Drives the video-on-demand screens end to end under Robolectric against a server that
 * StartSupport starts once for the class. Each test starts from an account that has been paid for
 * and a start screen whose account check has already stored a token. Tests click a view, take the
 * Intent that the click started from StartSupport.waitForStart, and build the next activity from
 * that Intent, so each screen is launched the way the app launches it. Asynchronous loading is
 * awaited by polling private fields through ReflectionHelpers.waitFor conditions rather than by
 * sleeping. The tests share static app state such as AppState.buildVariant and
 * AppConfig.filmDetail, so tearDown puts back the variant that one test changes.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import account.StartSupport;
import app.common.AppConfig;
import app.common.AppState;
import app.common.Prefs;
import app.collection.CollectionDatabase;
import app.dialog.PlayerMenuDialog;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.mvod.PlayerActivity;
import com.albevex.cloudtvpro.vod.mvod.SearchActivity;
import com.albevex.cloudtvpro.vod.mvod.VODInfoActivity;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/** Video on demand, behind the account check: the list, details, playing, search, history, the older chain. */
@RunWith(RobolectricTestRunner.class)
public class VodJobsTest {

    /**
     * The server is started once for all tests of the class, before any test builds an activity
     * that fetches from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    /**
     * The start screen built in setUp; the tests that begin from its buttons click views on this
     * instance.
     */
    private SplashActivity splash;

    @Before
    public void setUp() {
        // The device is set up and marked as paid before SplashActivity is built, so that its
        // account check returns a token and does not refuse the account.
        StartSupport.setUpDevice();
        StartSupport.pay();
        // Clearing the singleton makes the next getInstance open the database with this test's
        // application context instead of the one kept from an earlier test.
        ReflectionHelpers.setStaticField(CollectionDatabase.class, "instance", null);
        // the account check of the start screen: its token opens the play links
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both conditions are needed: the verification ending alone may leave no token, and the
        // play links in the later tests are requested with that token.
        StartSupport.waitFor(() -> !splash.isVerifying && !Prefs.getString(MyApp.getInstance(), "Token", "").isEmpty());
    }

    @After
    public void tearDown() {
        // seasonEpisodeOpensThePlayer sets the variant to 147; this puts back 13 so that the next
        // test runs the default screens.
        AppState.buildVariant = 13;
    }

    /** Movies (from the start screen) lists the films of the device language; one opens its details. */
    @Test
    public void moviesListTheirFilmsAndOpenOne() {
        splash.findViewById(R.id.btn_movies).performClick();
        // waitForStart returns the Intent that the click started, and building NewVodActivity from
        // it gives the screen the extras the start screen passed.
        NewVodActivity vod = Robolectric.buildActivity(NewVodActivity.class,
                StartSupport.waitForStart(NewVodActivity.class)).setup().get();
        AdapterView<?> types = vod.findViewById(R.id.left_list);
        // the list first selects a type by itself; its page must be in before another is chosen
        StartSupport.waitFor(() -> types.getAdapter() != null && (boolean) ReflectionHelpers.getField(vod, "dataReady"));
        // Position 1 is chosen only after dataReady, because the page of the type selected
        // automatically could otherwise arrive last and replace this one.
        types.performItemClick(null, 1, 0);
        AdapterView<?> grid = vod.findViewById(R.id.right_grid);
        // The type at position 1 is expected to hold 9 films, one of them Red Harbor.
        StartSupport.waitFor(() -> names(grid.getAdapter()).size() == 9);
        assertTrue(names(grid.getAdapter()).contains("Red Harbor"));
        grid.performItemClick(null, names(grid.getAdapter()).indexOf("Red Harbor"), 0);
        Intent details = StartSupport.waitForStart(NewVODInfoActivity.class);
        // The details screen gets the film's URL with groupLinks expanded, for example base +
        // "/vods/101?expand=groupLinks" for id 101.
        assertEquals(StartSupport.base + "/vods/101?expand=groupLinks", details.getStringExtra("url"));
        assertEquals("101", details.getStringExtra("id"));
    }

    /** The details of a series, its episodes, and the inline player on an episode's link got with the token. */
    @Test
    public void seriesDetailsShowEpisodesAndPlayTheFirst() {
        // detailIntent(201, 2, 1) opens item 201 in category 2 with vod_multiple set to 1, the
        // series case.
        NewVODInfoActivity info = Robolectric.buildActivity(NewVODInfoActivity.class, detailIntent(201, 2, 1)).setup().get();
        StartSupport.waitFor(() -> ReflectionHelpers.getField(info, "filmDetail") != null);
        DataFilmDetail detail = ReflectionHelpers.getField(info, "filmDetail");
        assertEquals("Coastline Season 1", detail.getName());
        // More than one link means that the series' episodes were loaded, not only a single film
        // link.
        assertTrue(detail.getDataFilmLinkList().size() > 1);
        // the stand-in player reaches Playing (then the end) at once: prepared is set on Playing
        StartSupport.waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(info, "prepared")));
        MediaPlayer player = ReflectionHelpers.getField(info, "vlcPlayer");
        // A URI under base + "/vod/" shows that the media was the episode's play link, requested
        // with the stored token.
        assertTrue(player.getMedia().getUri().toString().startsWith(StartSupport.base + "/vod/"));
    }

    /** Seasons variant: VodInfoHboActivity lists the seasons, Watch opens NewPlayerActivity, which plays the episode's link. */
    @Test
    public void seasonEpisodeOpensThePlayer() {
        // Variant 147 selects the seasons screens (VodInfoHboActivity, NewPlayerActivity);
        // tearDown undoes it.
        AppState.buildVariant = 147;
        Intent intent = detailIntent(201, 2, 1);
        // The detail URL is replaced by a season URL whose sid=20 names the season to list.
        intent.putExtra("url", StartSupport.base + "/vods?cid=2&sid=20&expand=groupLinks");
        VodInfoHboActivity info = Robolectric.buildActivity(VodInfoHboActivity.class, intent).setup().get();
        StartSupport.waitFor(() -> ReflectionHelpers.getField(info, "filmDetail") != null);
        // the info dialog: the region (the item's language) has its own row, not the length label
        info.findViewById(R.id.vodInfo_tv_introduceContent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty length label shows that the item's language was not written into the length
        // row.
        assertEquals("", ((TextView) dialog.findViewById(R.id.vodMenu_tv_length)).getText().toString());
        dialog.dismiss();
        info.findViewById(R.id.vodInfo_ll_watch).performClick();
        Intent play = StartSupport.waitForStart(NewPlayerActivity.class);
        NewPlayerActivity player = Robolectric.buildActivity(NewPlayerActivity.class, play).setup().get();
        // isMediaPrepared is set asynchronously once the player reports that the episode's link
        // opened.
        StartSupport.waitFor(() -> (boolean) ReflectionHelpers.getField(player, "isMediaPrepared"));
        IMedia media = ((MediaPlayer) ReflectionHelpers.getField(player, "vlcPlayer")).getMedia();
        assertTrue(media.getUri().toString().startsWith(StartSupport.base + "/vod/"));
        // the episode's subtitles (Coastline 1-1), fetched before the player started
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(media, "slaves")).size());
    }

    /** The player menu's system decoder: its failed open (on the view's worker thread) reports the error in a dialog. */
    @Test
    public void aFailedOpenOfTheSystemPlayerShowsTheError() {
        NewVODInfoActivity info = Robolectric.buildActivity(NewVODInfoActivity.class, detailIntent(201, 2, 1)).setup().get();
        StartSupport.waitFor(() -> ReflectionHelpers.getField(info, "playerMenu") != null);
        // Robolectric makes no surface by itself
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) info.findViewById(R.id.sys)).getFakeSurfaceHolder();
        // Each registered callback is handed surfaceCreated, as a real surface would trigger, so
        // that the system player has a surface to open on.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        PlayerMenuDialog menu = ReflectionHelpers.getField(info, "playerMenu");
        // The menu's decoder list gets its adapter asynchronously, hence the wait before clicking.
        menu.showMenu(true);
        AdapterView<?> decoders = menu.findViewById(R.id.playMenu_list_codec);
        StartSupport.waitFor(() -> decoders.getAdapter() != null);
        // Position 0 of the decoder list is the system decoder, whose open is expected to fail.
        decoders.performItemClick(null, 0, 0);
        // The open fails on a worker thread, so the test polls until an AlertDialog is both the
        // latest dialog and showing.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A search by name, from the Movies screen's search entry, shows the stub's matches. */
    @Test
    public void searchShowsTheMatches() {
        splash.findViewById(R.id.btn_movies).performClick();
        NewVodActivity vod = Robolectric.buildActivity(NewVodActivity.class,
                StartSupport.waitForStart(NewVodActivity.class)).setup().get();
        AdapterView<?> types = vod.findViewById(R.id.left_list);
        StartSupport.waitFor(() -> types.getAdapter() != null);
        // Position 0 of the type list is the search entry; the Intent it starts is used to build
        // NewSearchActivity.
        types.performItemClick(null, 0, 0);
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class,
                StartSupport.waitForStart(NewSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_info)).setText("harbor");
        search.findViewById(R.id.search_submit).performClick();
        AdapterView<?> grid = search.findViewById(R.id.gview_search);
        StartSupport.waitFor(() -> names(grid.getAdapter()).size() == 1);
        assertEquals("Red Harbor", names(grid.getAdapter()).get(0));

        // a search without matches empties the grid, so no stale title can be opened
        ((EditText) search.findViewById(R.id.search_info)).setText("nomatch");
        search.findViewById(R.id.search_submit).performClick();
        // The adapter's count is checked directly here because the adapter stays set after the
        // earlier search.
        StartSupport.waitFor(() -> grid.getAdapter().getCount() == 0);
    }

    /** The older chain's search opens a match's details. */
    @Test
    public void olderSearchOpensAMatch() {
        // The older SearchActivity is launched directly with list_id 1, as the newer search is in
        // olderChainPlaysAFavourite.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("list_id", 1)).setup().get();
        ((EditText) search.findViewById(R.id.search_info)).setText("harbor");
        search.findViewById(R.id.search_submit).performClick();
        AdapterView<?> grid = search.findViewById(R.id.gview_search);
        StartSupport.waitFor(() -> names(grid.getAdapter()).size() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("101", StartSupport.waitForStart(VODInfoActivity.class).getStringExtra("id"));
    }

    /** The history (from the start screen) lists a watched film and opens it. */
    @Test
    public void historyListsAWatchedFilm() {
        // A play record for film 101 is stored before the history screen is opened, giving it
        // exactly one entry to list.
        CollectionDatabase.getInstance(MyApp.getInstance()).savePlayRecord("0", "1", "101", 0, 5000, 60000, film());
        splash.findViewById(R.id.btn_History).performClick();
        NewHistoryActivity history = Robolectric.buildActivity(NewHistoryActivity.class,
                StartSupport.waitForStart(NewHistoryActivity.class)).setup().get();
        AdapterView<?> grid = history.findViewById(R.id.gridView_favorite);
        // The adapter is checked for null first, since the grid has none until the records are
        // loaded.
        StartSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("101", StartSupport.waitForStart(NewVODInfoActivity.class).getStringExtra("id"));
    }

    /** The older chain, from the search's menu key: favourites, details, player. */
    @Test
    public void olderChainPlaysAFavourite() {
        // Saving film 101 as a favourite gives the favourites grid exactly one entry.
        CollectionDatabase.getInstance(MyApp.getInstance()).saveCollection("1", "101", 1, film());
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class,
                new Intent().putExtra("list_id", 1)).setup().get();
        // The menu key on the newer search screen opens the older HistoryActivity, which starts
        // the older chain.
        search.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        HistoryActivity favourites = Robolectric.buildActivity(HistoryActivity.class,
                StartSupport.waitForStart(HistoryActivity.class)).setup().get();
        AdapterView<?> grid = favourites.findViewById(R.id.gridView_favorite);
        StartSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        VODInfoActivity info = Robolectric.buildActivity(VODInfoActivity.class,
                StartSupport.waitForStart(VODInfoActivity.class)).setup().get();
        StartSupport.waitFor(() -> ReflectionHelpers.getField(info, "filmDetail") != null);
        info.findViewById(R.id.play_select).performClick();
        Intent play = StartSupport.waitForStart(PlayerActivity.class);
        // VODInfoActivity passes the film to PlayerActivity through the static
        // AppConfig.filmDetail, whose URL must already be the play link under "/vod/".
        assertTrue(AppConfig.filmDetail.getUrl().startsWith(StartSupport.base + "/vod/"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        StartSupport.waitFor(() -> (boolean) ReflectionHelpers.getField(player, "loaded"));
    }

    /**
     * Red Harbor, id 101, whose detail URL is the one moviesListTheirFilmsAndOpenOne expects the
     * details screen to receive.
     */
    static DataFilmDetail film() {
        return new DataFilmDetail("Red Harbor", "", "", "", "Action", "", "", "", "",
                StartSupport.base + "/vods/101?expand=groupLinks", "2020", "101", "1", 0);
    }

    /**
     * Builds the extras that the details screens read; for example (201, 2, 1) gives url base +
     * "/vods/201?expand=groupLinks", id "201", Aid "2" and vod_multiple 1.
     */
    static Intent detailIntent(int id, int cid, int multiple) {
        return new Intent().putExtra("url", StartSupport.base + "/vods/" + id + "?expand=groupLinks")
                .putExtra("id", String.valueOf(id)).putExtra("Aid", String.valueOf(cid))
                .putExtra("name", "").putExtra("Bgurl", "").putExtra("vod_multiple", multiple);
    }

    /**
     * A null adapter gives an empty list, so waitFor conditions on size can be polled before a
     * grid has an adapter; each item is cast to ImageAndText to read its title.
     */
    static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((ImageAndText) adapter.getItem(i)).getText());
        }
        return names;
    }
}
