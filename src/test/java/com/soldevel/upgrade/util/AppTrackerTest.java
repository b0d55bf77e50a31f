package com.soldevel.upgrade.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.TestSupport;
import com.soldevel.common.R;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.listener.OnInstallApkListener;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTrackerTest {

    public static class InstallActivity extends Activity implements OnInstallApkListener {
        int permissionRequests;

        @Override
        public void requestInstallPermission() {
            permissionRequests++;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.clearFileProviderCache();
    }

    @Test
    public void confirmDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        StandInServer server = StandInServer.start();
        // the tracker exists once the privacy policy is agreed to
        MyApplication.agreePrivacy();
        InstallActivity activity = Robolectric.setupActivity(InstallActivity.class);
        UpgradeInfo info = new UpgradeInfo();
        info.title = "1.1.0";
        info.upgradeType = 2;
        info.apkUrl = "https://res.app.example/app/suite_android.apk";
        DownloadManager.with(activity).setUpgradeInfo(info);

        MyApplication.getUpgradeTracker().showDialog(true);
        // a forced upgrade offers no way out
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelView).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        for (int i = 0; i < 200 && activity.permissionRequests == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // downloaded, but installing unknown apps is not allowed yet: the page asks for it
        assertEquals(1, activity.permissionRequests);
        assertEquals(DownloadManager.STATUS_DOWNLOADED, DownloadManager.with(activity).getDownloadStatus());
        String path = ApkUtil.getApkPath(info.apkUrl, activity);
        assertArrayEquals(server.state.files.get("/app/suite_android.apk"), Files.readAllBytes(Paths.get(path)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // once allowed (AppActivity's onActivityResult for 1129), the installer gets the APK
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ApkUtil.installApk(path, activity, false);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elnora.suite.dh3456021.fileprovider/upgrade/suite_android.apk", install.getData().toString());
    }
}
