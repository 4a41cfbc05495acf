package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import account.StartSupport;
import app.common.AppState;
import app.common.Prefs;

import androidx.media3.common.Player;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.rensalia.lockscreen.impl.vast2.ExoVideoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The reward ad page and the ad over the screens, on the stub server's plain ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Before
    public void setUp() {
        StartSupport.setUpDevice();
        AppState.rewardCount = 0;
    }

    @Test
    public void eachWatchedAdCountsAndTheLimitReportsTheReward() {
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class).setup().get();
        pay.showFragment(592150);
        StartSupport.waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("592150") != null);
        View page = pay.getSupportFragmentManager().findFragmentByTag("592150").requireView();
        for (int watched = 1; watched <= 3; watched++) {
            page.findViewById(R.id.adsActivation_btn_confirm).performClick();
            Intent show = StartSupport.waitForStart(ExoVideoActivity.class);
            assertEquals(3, AppState.rewardLimit);
            ExoVideoActivity video = Robolectric.buildActivity(ExoVideoActivity.class, show).setup().get();
            // Nothing is decoded here (the stub's ad is a page): the player's listener gets the end of the video.
            video.playerInfo.onPlaybackStateChanged(Player.STATE_ENDED);
            assertEquals("Watched: " + watched + "/3", ((TextView) page.findViewById(R.id.adsActivation_tv_currentWatch)).getText().toString());
            video.findViewById(com.rensalia.lockscreen.impl.R.id.btn_close).performClick();
            assertTrue(video.isFinishing());
        }
        // The third video reaches the limit: the report is refused (the stand-in grants no time) and the pay page returns.
        StartSupport.waitFor(() -> toastShown("Reward is not available"));
        StartSupport.waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("592118") != null);
        assertEquals(3, AppState.rewardCount);
    }

    @Test
    public void theDueCheckShowsThePlainAdOverTheScreenAndSchedulesTheNext() {
        SelectPayActivity screen = Robolectric.buildActivity(SelectPayActivity.class).setup().get();
        screen.checkPeriodicTask();
        StartSupport.waitFor(() -> screen.adView != null);
        assertEquals(StartSupport.base + "/ad/plain.html", MyApp.adUrl);
        WebView page = screen.adView.findViewById(R.id.webview);
        assertEquals(MyApp.adUrl, shadowOf(page).getLastLoadedUrl());
        // Shown once loaded, to an account that is unpaid or ends within 7 days.
        assertEquals(View.INVISIBLE, screen.adView.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, screen.adView.getVisibility());

        // The check scheduled an hour (ad_interval_time) ahead brings a new ad once that ad is an hour old.
        View first = screen.adView;
        Prefs.putLong(screen, "qqqqwwww14", Prefs.getLong(screen, "qqqqwwww14", 0L) - 3601_000L);
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        StartSupport.waitFor(() -> screen.adView != first);
        assertNull(first.getParent());
    }

    /** Whether ToastHelper showed text (in the text view of its own toast layout). */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof ViewGroup && text.equals(((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
