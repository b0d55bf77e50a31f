/*
 * Drives the storage and calendar permission checks on a Robolectric activity and records each
 * listener callback as "succeed" or "failed" in one shared list, so a test can assert the whole
 * order of outcomes at once. Tests answer each shown dialog through the click helper, which also
 * proves the dialog closes. They grant permissions through the application shadow to take the path
 * with no dialog. The stored rationale flag carries state from one check to the next, so it is
 * wiped before each test.
 */
package com.elnora.ydh.hybrid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnora.ydh.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckUtilsTest {

    private AppCompatActivity act;
    /**
     * Filled in call order; the request code and permission lists are ignored, so only the
     * sequence of outcomes is compared.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissionCheckListener listener = new PermissionCheckListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            results.add("succeed");
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            results.add("failed");
        }
    };

    @Before
    public void setUp() {
        act = Robolectric.setupActivity(AppCompatActivity.class);
        // The rationale flag lives in shared preferences; without clearing it a test could open on
        // the second dialog instead of the notice.
        SharedPrefUtils.getInstance(act).clear();
    }

    /**
     * Takes the most recent dialog, so it must run right after the check that showed it; fails if
     * that dialog is not showing or stays open after the click.
     */
    private Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void grantedStoragePassesWithoutDialog() {
        shadowOf(act.getApplication()).grantPermissions(PermissionGroup.ABS_STORAGE);
        // With the storage group granted the check answers true at once and reports exactly one
        // success.
        assertTrue(PermissionCheckUtils.checkStoragePermissions(act, listener));
        assertEquals(List.of("succeed"), results);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storageNoticeFirstThenCancelOrSettingsFail() {
        // With nothing granted the check returns false and the first dialog is the notice, with
        // the storage title and no visible cancel button.
        assertFalse(PermissionCheckUtils.checkStoragePermissions(act, listener));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.storage_permission_title),
                ((TextView) notice.findViewById(R.id.titleView)).getText().toString());
        assertFalse(notice.findViewById(R.id.cancelView).isShown());
        click(R.id.confirmView);
        // Confirming the notice records that the rationale was shown, so the next checks show a
        // dialog that has a cancel button.
        assertTrue(SharedPrefUtils.getInstance(act).getStoragePermissionRationale());

        PermissionCheckUtils.checkStoragePermissions(act, listener);
        click(R.id.cancelView);
        PermissionCheckUtils.checkStoragePermissions(act, listener);
        click(R.id.confirmView);
        // The notice's confirm reported success, the second check's cancel reported failure, and
        // the third check's confirm also reported failure.
        assertEquals(List.of("succeed", "failed", "failed"), results);
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The started intent opens this app's details page through a package: URI built from its
        // own package name.
        assertEquals("package:" + act.getPackageName(), settings.getDataString());
    }

    @Test
    public void calendarSettingsButtonReportsFailure() {
        // With nothing granted, two calendar checks answered with confirm report success first and
        // failure second.
        PermissionCheckUtils.checkCalendarPermissions(act, listener);
        click(R.id.confirmView);
        PermissionCheckUtils.checkCalendarPermissions(act, listener);
        click(R.id.confirmView);
        assertEquals(List.of("succeed", "failed"), results);

        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // Once both calendar permissions are granted, the check reports success with no dialog, so
        // no click follows.
        PermissionCheckUtils.checkCalendarPermissions(act, listener);
        assertEquals(List.of("succeed", "failed", "succeed"), results);
    }
}
