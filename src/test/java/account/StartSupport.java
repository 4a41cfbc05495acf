package account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.albevex.cloudtvpro.MyApp;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.PaidAccounts;

/** Helper of the start tests: the stub server, the device (clock, permissions) and waiting for the replies. */
public final class StartSupport {
    public static String base;

    private StartSupport() {
    }

    /** Starts the stub server and points the app's servers at it, before the app's first request. */
    public static void startServer() throws IOException {
        base = StubServer.start(Paths.get("stubs/data"));
        System.setProperty("cloudtv.server", base);
    }

    /** The device clock at the real time (Robolectric's starts near 1970), the permissions Splash asks for, an unpaid account. */
    public static void setUpDevice() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        PaidAccounts.setPaidUntil(MyApp.getInstance().getOrCreateUserId(), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Test only: the device's account paid for a day. */
    public static void pay() {
        PaidAccounts.setPaidUntil(MyApp.getInstance().getOrCreateUserId(), Instant.now().getEpochSecond() + 86400);
    }

    /** Runs the main looper (the replies arrive from other threads) until done holds, at most 20 s. */
    public static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", runUntil(done, 1000));
    }

    /** Runs the main looper, the app's clock held, until done holds or tries x 20 ms have passed; tells whether it holds. */
    public static boolean runUntil(BooleanSupplier done, int tries) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Waits for the start of an activity of the given class and returns its intent (others started before are skipped). */
    public static Intent waitForStart(Class<?> activity) {
        return waitForIntent(i -> i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()));
    }

    /** Waits for a started activity intent that matches, skipping the others started before. */
    public static Intent waitForIntent(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (match.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
