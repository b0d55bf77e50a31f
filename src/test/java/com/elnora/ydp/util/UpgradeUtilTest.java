package com.elnora.ydp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.MyApplication;
import com.soldevel.common.R;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilTest {

    private final List<Integer> states = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        // the tracker that shows the dialog exists once the privacy policy is agreed to
        MyApplication.agreePrivacy();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void checkWithInstalledVersion(int versionCode) throws InterruptedException {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = versionCode;
        new UpgradeUtil().checkUpgrade(states::add, true, AuthHelper.getLoginResult());
        for (int i = 0; i < 200 && states.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerServerVersionIsStoredAndShownInTheTrackerDialog() throws Exception {
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"dbid\":1001,\"login\":true}");
        checkWithInstalledVersion(1);

        assertEquals(Collections.singletonList(UpgradeUtil.ALLOW_UPGRADE), states);
        UpgradeInfo info = DownloadManager.with(activity).getUpgradeInfo();
        assertEquals(2, info.versionCode);
        assertEquals("https://res.app.example/app/suite_android.apk", info.apkUrl);
        assertEquals(StandInServer.start().state.files.get("/app/suite_android.apk").length, info.fileSize);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(info.title, ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void sameVersionIsNotUpgradedEvenWhenSignedOut() throws Exception {
        checkWithInstalledVersion(2);

        assertEquals(Collections.singletonList(UpgradeUtil.DISALLOW_UPGRADE), states);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
