/*
 * Checks the start path of build variant 11 for a paid account: splash, then chooser, then
 * MainActivity. It also covers the home rows loaded from the server, the left menu's search and
 * history pages, and the check that sends an expired account to payment. The variant is a static
 * setting a test may change, so it is set back after every test. The home rows are read from the
 * fragment's adapter field by reflection.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import account.AccountChecker;
import account.StartSupport;

import app.collection.CollectionDatabase;
import app.common.AppState;
import app.config.PlayListManager;
import app.payment.HistoryFragment;
import app.payment.HomeFragment;
import app.payment.VodSearchFragment;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.bean.RecommendPageBean;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PaidAccounts;

/** The start screens of the variants with the left menu: chooser, MainActivity, its home rows and its expiry gate. */
@RunWith(RobolectricTestRunner.class)
public class OtherVariantHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @After
    public void restoreVariant() {
        // buildVariant is static, so the 11 a test sets would otherwise carry into later tests.
        AppState.buildVariant = 13;
    }

    /** Header name -> items of the rows the home fragment holds. */
    private static Map<String, ObjectAdapter> rows() {
        // LinkedHashMap keeps rows in adapter order; a repeated header name keeps only its last
        // row.
        Map<String, ObjectAdapter> rows = new LinkedHashMap<>();
        try {
            Field field = HomeFragment.class.getDeclaredField("rowsAdapter");
            field.setAccessible(true);
            ObjectAdapter adapter = (ObjectAdapter) field.get(HomeFragment.Companion.getInstance());
            for (int i = 0; i < adapter.size(); i++) {
                ListRow row = (ListRow) adapter.get(i);
                rows.put(row.getHeaderItem().getName(), row.getAdapter());
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than returning an empty map.
            throw new AssertionError(e);
        }
        return rows;
    }

    private static String name(ObjectAdapter row, int index) {
        // This is only valid on rows holding RecommendPageBean items; any other item throws a
        // ClassCastException.
        return ((RecommendPageBean.DataBean.ItemsBean) row.get(index)).getVod_name();
    }

    @Test
    public void paidAccountGoesFromChooserToHomeRowsOfTheServer() {
        StartSupport.setUpDevice();
        PlayListManager.playGroups = null; // a fresh start: no channel list yet
        AppState.buildVariant = 11;
        StartSupport.pay();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // waitForStart returns the intent the splash screen sent, so the chooser starts with it.
        Intent choose = StartSupport.waitForStart(ChooseActivity.class);

        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, choose).setup().get();
        // The choose_iv_new image starts MainActivity, whose intent is caught and used in the same
        // way.
        chooser.findViewById(R.id.choose_iv_new).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartSupport.waitForStart(MainActivity.class)).setup().get();

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // MainActivity shows its home 100 ms after start
        // The rows are read only once a Series row exists; rows() rebuilds the map on each call,
        // so the wait sees new rows.
        StartSupport.waitFor(() -> rows().containsKey("Series"));
        Map<String, ObjectAdapter> rows = rows();
        ObjectAdapter portal = rows.get("Category Portal");
        assertEquals("Live", ((RecommendPageBean.DataBean.ItemsBean) portal.get(0)).getName());
        // the newest of each list first, then the "more" tile
        assertEquals("Summer of Kites", name(rows.get("Movies"), 0));
        assertEquals("Los Vecinos Season 1", name(rows.get("Series"), 0));
        // The "more" tile sits five from the end of the Series row, so four items follow it.
        assertEquals("More_Vod", name(rows.get("Series"), rows.get("Series").size() - 5));

        // the left menu swaps the content: 12 search, 14 history
        main.findViewById(R.id.cllSearchView).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.browseFrameLayout) instanceof VodSearchFragment);
        // a history entry whose id is not a number ends the page load all the same
        ReflectionHelpers.setStaticField(CollectionDatabase.class, "instance", null);
        // Clearing the singleton first makes getInstance open the database again for this app
        // instance.
        CollectionDatabase.getInstance(MyApp.getInstance()).savePlayRecord("0", "1", "abc", 0, 5000, 60000, VodJobsTest.film());
        main.findViewById(R.id.cllHistoryView).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.browseFrameLayout) instanceof HistoryFragment);
        // The progress bar turning invisible marks that the history load has finished.
        StartSupport.waitFor(() -> main.findViewById(R.id.favorite_pb).getVisibility() == View.INVISIBLE);
        // a page that is still to be shown when the history is left is dropped
        CollectionDatabase.getInstance(MyApp.getInstance()).deleteByFlag(0);
        // The history page is opened and at once replaced by search, so any page it still had to
        // show arrives after it has left; the looper run below passes if nothing throws.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.browseFrameLayout, HistoryFragment.newInstance()).commitNow();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.browseFrameLayout, VodSearchFragment.newInstance()).commitNow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void unpaidAccountIsSentFromMainToPayment() {
        StartSupport.setUpDevice();
        // The account is paid until a minute ago, so it has expired.
        PaidAccounts.setPaidUntil(MyApp.getInstance().getOrCreateUserId(), System.currentTimeMillis() / 1000 - 60);
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        boolean[] expired = new boolean[1];
        // Constructing the checker starts the check; only onAccountUnavailable matters here.
        new AccountChecker(null, new AccountChecker.AccountListener() {
            public void onLoginSuccess() {
            }

            public void onError(String msg) {
            }

            public void onException(String msg) {
            }

            public void onAccountUnavailable() {
                expired[0] = true;
            }
        });
        StartSupport.waitFor(() -> expired[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.waitForStart(SelectPayActivity.class);
        // MainActivity's own check finds the same expired account, opens payment and finishes.
        assertTrue(main.isFinishing());
    }
}
