/*
 * Hosts BarcodeFragment in a FragmentActivity that records every barcode passed to
 * OnBarcodeListener. The fragment is driven two ways: scans injected through the RemoteView inside
 * viewFinderContainer, and clicks on the manual-entry controls. The tests expect scans to be
 * accepted at most once per SCANNER_DELAY_TIME. They are also accepted only while the scanner
 * container shows and the fragment is not hidden.
 */
package com.elnora.ydp.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnora.ydp.R;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFragmentTest {

    public static class Host extends FragmentActivity implements OnBarcodeListener {
        /**
         * Every barcode handed to the host, in arrival order.
         */
        final List<String> codes = new ArrayList<>();

        @Override
        public void updateBarcode(String barcode) {
            codes.add(barcode);
        }
    }

    private Host host;
    private BarcodeFragment fragment;

    @Before
    public void setUp() {
        // Camera permission is granted before the fragment is created, so its view is built with
        // camera access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.setupActivity(Host.class);
        fragment = BarcodeFragment.newInstance(0, true);
        // commitNow attaches the view synchronously, and idling the main looper then runs any work
        // it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /** ButterKnife's click debounce lets the next click through once the main looper has run. */
    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void scan(String code) {
        // The RemoteView is taken as the container's first child; the cast fails otherwise.
        ViewGroup finder = fragment.getView().findViewById(R.id.viewFinderContainer);
        ((RemoteView) finder.getChildAt(0)).deliverScan(new HmsScan(code));
    }

    @Test
    public void scansReachTheHostOncePer800msAndOnlyWhileTheScannerShows() throws Exception {
        scan("6901234567892");
        // This second code falls inside the delay window that the first scan opened, so it is
        // dropped.
        scan("6901234567893");
        assertEquals(List.of("6901234567892"), host.codes);

        // Sleeping a full SCANNER_DELAY_TIME ends the window, so the same code is accepted now.
        Thread.sleep(BarcodeFragment.SCANNER_DELAY_TIME);
        scan("6901234567893");
        assertEquals(List.of("6901234567892", "6901234567893"), host.codes);

        // The manual-entry panel hides the scanner: a scan is no longer handed on.
        click(R.id.ivWrite);
        // The sleep rules out the delay window as the reason this scan is dropped.
        Thread.sleep(BarcodeFragment.SCANNER_DELAY_TIME);
        scan("6901234567894");
        assertEquals(2, host.codes.size());

        // Back to the scanner, then hidden by its host: the camera pauses and nothing arrives.
        click(R.id.ivCamera);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.barcodeScannerContainer).getVisibility());
        // commitNow hides the fragment synchronously, before the next scan.
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        Thread.sleep(BarcodeFragment.SCANNER_DELAY_TIME);
        scan("6901234567895");
        assertEquals(2, host.codes.size());
    }

    @Test
    public void manualEntrySendsTheTrimmedCodeAndRefusesAnEmptyOne() {
        View editContainer = fragment.getView().findViewById(R.id.editContainer);
        click(R.id.ivWrite);
        assertEquals(View.VISIBLE, editContainer.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.barcodeScannerContainer).getVisibility());

        EditText etBarcode = fragment.getView().findViewById(R.id.etBarcode);
        etBarcode.setText("  ");
        // "  " trims to empty, so nothing is sent and tips_barcode is toasted.
        click(R.id.btnOK);
        assertTrue(host.codes.isEmpty());
        assertEquals(host.getString(R.string.tips_barcode), ShadowToast.getTextOfLatestToast());

        etBarcode.setText(" A-1001 ");
        click(R.id.btnOK);
        // Surrounding spaces are stripped before the host sees the code.
        assertEquals(List.of("A-1001"), host.codes);
    }
}
