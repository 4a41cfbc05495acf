/*
 * Checks three things the application does on start. It creates a notification channel named after
 * the package. It has the authenticator and sync services that the system resolves and can bind.
 * It installs CrashHandler as the default uncaught-exception handler, which writes a log and kills
 * the process. The network test goes through setWifi, which changes the faked Wi-Fi state,
 * broadcasts the connectivity change and runs the main looper, so that MyApp.getNetworkType is
 * read after the receiver has run.
 */
package com.albevex.cloudtvpro.tv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import account.StartSupport;
import app.common.CrashHandler;

import com.albevex.cloudtvpro.MyApp;
import com.rensalia.lockscreen.impl.account.AuthenticateService;
import com.rensalia.lockscreen.impl.account.SyncService;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** What the app registers and installs at launch, and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndReceiversTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    @Test
    public void launchCreatesTheChannelAndTheSystemFindsTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        // The channel is looked up by the package name as its id; null would mean that the launch
        // created no such channel.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
        PackageManager pm = app.getPackageManager();
        // queryIntentServices resolves the service by the standard account-authenticator action
        // within this package; get(0) throws if no service declares that action.
        assertEquals(AuthenticateService.class.getName(), pm.queryIntentServices(new Intent("android.accounts.AccountAuthenticator")
                .setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);
        assertEquals(SyncService.class.getName(), pm.queryIntentServices(new Intent("android.content.SyncAdapter")
                .setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);
        // A non-null binder shows that each service can actually be bound, not only declared.
        assertNotNull(Robolectric.buildService(AuthenticateService.class).create().get().onBind(new Intent()));
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void onlyEthernetOrWifiCountsAsConnected() {
        setWifi(NetworkInfo.State.CONNECTED);
        // With Wi-Fi connected the app reports network type 1; once Wi-Fi is disconnected it
        // reports 0.
        assertEquals(1, MyApp.getInstance().getNetworkType());
        // Mobile data alone (Robolectric's default network) is no network for the players.
        setWifi(NetworkInfo.State.DISCONNECTED);
        assertEquals(0, MyApp.getInstance().getNetworkType());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Every app of this test JVM installed the one handler, so it would hand the crash on to itself.
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler", null);
        // The handler is called directly on the test thread instead of through a thrown exception,
        // so the test keeps running afterwards.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("stub crash"));
        String logs = "";
        // Every file in the handler's crash directory is read and concatenated, so the check does
        // not depend on the log file's name.
        for (File log : new File(ReflectionHelpers.<String>getField(CrashHandler.getInstance(), "crashDir")).listFiles()) {
            logs += new String(Files.readAllBytes(log.toPath()));
        }
        assertTrue(logs.contains("versionName=") && logs.contains("IllegalStateException: stub crash"));
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM, so the kill
        // can be asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void setWifi(NetworkInfo.State state) {
        Application app = RuntimeEnvironment.getApplication();
        // The detailed state is taken from the simple state's name, for example CONNECTED gives
        // DetailedState.CONNECTED, and the network is marked as available.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // Idling the main looper delivers the connectivity broadcast to the app's receiver before
        // the caller reads the network type.
        ShadowLooper.idleMainLooper();
    }
}
