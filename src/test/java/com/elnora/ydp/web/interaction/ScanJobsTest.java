/*
 * Robolectric tests that drive the page bridge's scanning calls and check which JavaScript call
 * reaches the page. Each test opens a page through TestSupport.openPage and calls the bridge
 * returned by suite(). It then either hands a started activity's result back to the page or feeds
 * a fake scan into the RemoteView inside a view-finder container. Finally it compares
 * page.lastJs() with the expected call string. A scanner-gun path is covered by broadcasting
 * Constant.BARCODE_ACTION to MainActivity.
 */
package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.TestSupport.Page;
import com.elnora.ydp.scan.BarcodeFragment;
import com.elnora.ydp.scan.ScannerActivity;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.web.WebActivity;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 6: scanning from the page (scanner screen, camera strip in the page) and the scanner gun.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    @Before
    public void setUp() {
        // Both permissions are granted before each test so scanning can start without a prompt.
        // The permission test revokes only the camera one again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** The camera under root sees code. */
    private static void scan(View root, String code) {
        // The RemoteView must be the container's first child. deliverScan hands it a scan as if
        // the camera had read the code, so this helper serves both the scanner screen and the
        // in-page strip.
        ViewGroup finder = root.findViewById(R.id.viewFinderContainer);
        ((RemoteView) finder.getChildAt(0)).deliverScan(new HmsScan(code));
    }

    private static String js(String fn, String key, String code) {
        // Builds the exact string the app is expected to evaluate: fn called with one JSON string
        // argument. For example, getBarcode, barcode and A-1 give getBarcode("{\"barcode\":
        // \"A-1\"}"), with the space after the colon. code is inserted unescaped, so this only
        // suits codes without quotes or backslashes.
        return fn + "(\"{\\\"" + key + "\\\": \\\"" + code + "\\\"}\")";
    }

    @Test
    public void scanCodeOpensTheScannerWhoseCodeReachesThePage() {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        assertTrue(page.suite().scanCode());
        // The page must have started the scanner for a result. The test pins request code 79, and
        // receiveResult below passes that code back with the result.
        IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(79, started.requestCode);
        // The scanner is built from the very intent the page started, so whatever the page put
        // into it reaches the scanner.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        // Lets any work posted during setup run before a scan is fed in.
        ShadowLooper.idleMainLooper();
        scan(scanner.getWindow().getDecorView(), "6901234567892");
        // One scan is enough for the scanner screen to finish.
        assertTrue(scanner.isFinishing());

        // Robolectric does not pass results between activities by itself, so the scanner's result
        // code and intent are handed to the page by hand.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(js("getBarcode", "barcode", "6901234567892"), page.lastJs());
    }

    @Test
    public void codesWithQuotesAndBackslashesReachThePageAsScanned() throws Exception {
        // Holds a double quote and a backslash, which must survive being put into a JavaScript
        // string. js() cannot build this expectation, so the argument is parsed back with jsArg
        // instead.
        String code = "QR\"7\\1";
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        assertTrue(page.suite().scanCode());
        IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        // Skips the scanner screen and replays a finished result carrying the code straight into
        // the page.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", code));
        assertEquals(code, SharePayJobsTest.jsArg(page.lastJs(), "getBarcode").getString("barcode"));

        Page<MainActivity> main = TestSupport.openPage(MainActivity.class, null);
        // The same code sent as a scanner-gun broadcast must also arrive intact on the main page,
        // under the key code of SCANCallback.
        main.activity.sendBroadcast(new Intent(Constant.BARCODE_ACTION).putExtra(Constant.BARCODE_EXTRA_KEY, code));
        assertEquals(code, SharePayJobsTest.jsArg(main.lastJs(), "SCANCallback").getString("code"));
    }

    @Test
    public void showCameraScansIntoThePageUntilHideCamera() throws Exception {
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // showCamera answers with a JSON string that reports the strip's size. The container's
        // height must equal the reported cameraHeight, and marginTop 120 must become its top
        // margin.
        JSONObject shown = new JSONObject(page.suite().showCamera("{\"marginTop\":120,\"type\":0}"));
        // The strip is shown by posted work, so the looper is idled before its visibility is read.
        ShadowLooper.idleMainLooper();
        View container = page.activity.findViewById(R.id.camera_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(shown.getInt("cameraHeight"), container.getLayoutParams().height);
        assertEquals(120, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
        scan(container, "A-1001");
        assertEquals(js("getBarcode", "barcode", "A-1001"), page.lastJs());

        assertTrue(page.suite().hideCamera());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, container.getVisibility());
        // Waiting out BarcodeFragment.SCANNER_DELAY_TIME rules out the delay between scans as the
        // reason A-1002 is ignored. The last call must still carry A-1001 because the strip is
        // hidden.
        Thread.sleep(BarcodeFragment.SCANNER_DELAY_TIME);
        scan(container, "A-1002");
        assertEquals(js("getBarcode", "barcode", "A-1001"), page.lastJs());
    }

    @Test
    public void withoutTheCameraPermissionTheScannerAsksForItAndOpensNothing() {
        // Overrides the grant from setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // Without the permission, showCamera returns null instead of a size, and the strip stays
        // hidden.
        assertNull(page.suite().showCamera("{\"marginTop\":0}"));
        assertTrue(page.suite().scanCode());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.activity.findViewById(R.id.camera_container).getVisibility());
        // The camera permission is asked for, and only the permission requests are started, no scanner.
        PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        // The permission request is pinned at code 101, with the camera permission first.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drains every started intent; each must be a permission request, so a scanner started
        // alongside them would fail the loop.
        for (Intent started; (started = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void scannerGunCodesReachTheMainPageWhileItShows() {
        Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        Intent gun = new Intent(Constant.BARCODE_ACTION).putExtra(Constant.BARCODE_EXTRA_KEY, "6901234567892");
        page.activity.sendBroadcast(gun);
        // A gun scan arrives as a broadcast and reaches SCANCallback under the key code.
        assertEquals(js("SCANCallback", "code", "6901234567892"), page.lastJs());

        // After pause, a new code leaves the last call unchanged, so codes reach the page only
        // while it is resumed.
        page.controller.pause();
        // putExtra overwrites the code in the same intent, so only the code differs from the first
        // broadcast.
        page.activity.sendBroadcast(gun.putExtra(Constant.BARCODE_EXTRA_KEY, "6901234567893"));
        assertEquals(js("SCANCallback", "code", "6901234567892"), page.lastJs());
    }
}
