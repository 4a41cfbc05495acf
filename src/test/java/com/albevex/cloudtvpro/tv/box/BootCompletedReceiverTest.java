/*
 * Sends the boot-completed broadcast to the app's own package and checks that the app then holds
 * system_reboot_tv_end as true in its shared preferences file.
 */
package com.albevex.cloudtvpro.tv.box;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.common.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    @BeforeClass
    public static void startServer() throws Exception {
        account.StartSupport.startServer();
    }

    @Test
    public void bootMarksTheRebootForTheNextStart() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The broadcast reaches the receiver only when the main looper runs, so the looper is
        // idled before the preference is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences(Prefs.FILE, 0).getBoolean("system_reboot_tv_end", false));
    }
}
