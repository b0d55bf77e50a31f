/*
 * Drives the page's suite.checkUpgrade against StandInServer through three outcomes. In the first,
 * a forced release is downloaded and, after a round trip through the unknown-sources permission
 * screen, handed to the installer. In the second, the installed version code already equals the
 * server's release, so the page shows a toast and no dialog. In the third, a login token the
 * server refuses is reported as a network error. Each test waits for the background work with
 * waitFor, then advances the main looper so that delayed main-thread work runs before the dialog
 * state is read.
 */
package com.elnora.ydp.web.interaction;

import static com.elnora.ydp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.web.PayActivity;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.upgrade.DownloadManager;

import java.time.Duration;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: suite.checkUpgrade from the page against the server stand-in (release 2; the app is 1).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        TestSupport.clearFileProviderCache();
        // Clearing the cached upgrade info lets the waitFor in the forced test see only what this
        // test's own check stored.
        DownloadManager.with(RuntimeEnvironment.getApplication()).setUpgradeInfo(null);
        // the package manager's install permission outlives the test that granted it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @Test
    public void checkUpgradeFromThePayPageDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        TestSupport.Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);
        ShadowActivity host = shadowOf(page.activity);
        // the server's release is forced this time
        Properties release = StandInServer.start().state.settings;
        // Strategy 2 makes the release forced; the finally block puts back 1 so that a failed
        // assertion does not leave later tests with a forced release.
        release.setProperty("release.updateStrategy", "2");
        try {
            assertTrue(page.suite().checkUpgrade());
            // The check returns before its answer arrives, so the test polls until DownloadManager
            // holds the upgrade info from the server's reply.
            waitFor(() -> DownloadManager.with(page.activity).getUpgradeInfo() != null);
        } finally {
            release.setProperty("release.updateStrategy", "1");
        }
        // Advances 1500 ms of main-looper time so that work posted on the main thread with a delay
        // up to that long has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // a forced upgrade offers no way out
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelView).getVisibility());
        // Confirming starts the download, and nothing else in this test starts it.
        dialog.findViewById(R.id.confirmView).performClick();

        // downloaded; installing unknown apps is not allowed yet, so the page asks for it
        waitFor(() -> host.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult permission = host.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.intent.getAction());
        // Permission is granted before the result is delivered, because the page checks it again
        // when RESULT_OK comes back.
        shadowOf(page.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        host.receiveResult(permission.intent, Activity.RESULT_OK, null);

        Intent install = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer as a content URI under the app's file provider, at
        // upgrade/suite_android.apk.
        assertEquals("content://com.elnora.suite.dh3456021.fileprovider/upgrade/suite_android.apk", install.getData().toString());
    }

    @Test
    public void upToDateMainPageSaysSoAndShowsNoDialog() throws Exception {
        TestSupport.Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        // Raising the installed versionCode to 2 matches the server's release, so the check finds
        // nothing newer.
        shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo(page.activity.getPackageName()).versionCode = 2;

        page.suite().checkUpgrade();
        String upToDate = RuntimeEnvironment.getApplication().getString(R.string.already_up_to_date);
        waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // No dialog appears even after the delayed main-thread work has run.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedCheckIsReportedAsANetworkError() throws Exception {
        TestSupport.Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);
        // a login the server no longer knows
        MMKVHelper.putString("loginResult", TestSupport.LOGIN_RESULT.replace("demo-jwt-0001", "demo-jwt-ended"));
        page.suite().checkUpgrade();
        String networkError = RuntimeEnvironment.getApplication().getString(R.string.toast_network_error);
        waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
    }
}
