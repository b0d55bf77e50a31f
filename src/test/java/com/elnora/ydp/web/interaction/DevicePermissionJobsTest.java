/*
 * Drives the page bridge's device-helper and permission jobs under Robolectric. Each test calls
 * the bridge object from webPage or TestSupport.openPage with the JSON a page's script would pass.
 * It then checks what the host activity started, which dialog or toast it showed, and the last
 * script it sent back through page.lastJs(). Dialog answers are given by clicking views in the
 * latest dialog. Activity results and permission results are fed back by hand through the
 * activity's shadow, because Robolectric delivers neither on its own.
 */
package com.elnora.ydp.web.interaction;

import static com.elnora.ydp.web.interaction.AppNavigationJobsTest.ORDER_URL;
import static com.elnora.ydp.web.interaction.AppNavigationJobsTest.js;
import static com.elnora.ydp.web.interaction.AppNavigationJobsTest.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.TestSupport.Page;
import com.elnora.ydp.print.BluePrintConnectActivity;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydh.hybrid.utils.SharedPrefUtils;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 9, jobs 3 (device helpers) and 4 (permissions, settings, acquireLocation), driven as the
 * page calls window.suite.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePermissionJobsTest {

    /**
     * Coarse and fine location together; the tests grant them as a pair, so any location check in
     * the host finds both.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The location tests switch providers and simulate fixes on this manager's shadow, so the
     * fixes reach whatever listener the host registered on it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // Before each test the stored preferences are emptied, so the one-time consent flags for
        // calling and location start unset. The first call of each test therefore shows its
        // notice, and the rationale assertions read only what that test stored.
        SharedPrefUtils.getInstance(app).clear();
    }

    /**
     * Clicks the view with this id in the most recently shown dialog. It then runs queued
     * main-looper work, so whatever the click posts (a started activity, a permission request) has
     * happened before the caller checks it.
     */
    private static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Both providers are switched together, so the host sees one state whichever provider it asks
     * about.
     */
    private void locationService(boolean on) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Idles first because the host may post the start. It returns and consumes the next started
     * intent, or null when none is left, so each call sees a later start than the one before.
     */
    private static Intent started(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callAsksOnceThenDials() {
        // The phone permission is granted up front, so the consent notice is the only gate left
        // and confirming it leads straight to dialling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Page<WebActivity> page = webPage(ORDER_URL);
        assertTrue(page.suite().call("{\"phone\":\"10086\"}"));
        ShadowLooper.idleMainLooper();
        // The first call shows the call-permission notice instead of dialling.
        assertEquals(app.getString(R.string.call_phone_permission_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.elnora.ydh.common.R.id.titleView)).getText().toString());
        press(com.elnora.ydh.common.R.id.confirmView);
        Intent dial = started(page.activity);
        // ACTION_CALL rather than ACTION_DIAL: the number goes straight to a call, as a tel: URI
        // built from the phone field.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // confirmed once: the next call dials at once
        page.suite().call("{\"phone\":\"10010\"}");
        // Since started consumes each intent, this is the second call's intent, and no notice came
        // before it.
        assertEquals("tel:10010", started(page.activity).getDataString());
    }

    @Test
    public void callWithoutConsentOrPermission() throws Exception {
        Page<WebActivity> page = webPage(ORDER_URL);
        ShadowActivity host = shadowOf(page.activity);
        // An empty phone counts as missing: the call returns false, and the toast fills the
        // null-parameter format with the key name, for example the format with %s becomes one
        // naming "phone".
        assertFalse(page.suite().call("{\"phone\":\"\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(String.format(app.getString(R.string.common_exception_null_params), "phone"), ShadowToast.getTextOfLatestToast());
        // the notice declined: nothing is dialled and the next call asks again
        page.suite().call("{\"phone\":\"10086\"}");
        ShadowLooper.idleMainLooper();
        press(com.elnora.ydh.common.R.id.cancelView);
        assertNull(started(page.activity));
        // Cancelling leaves the stored consent flag false, which is why the next call shows the
        // notice again.
        assertFalse(SharedPrefUtils.getInstance(app).getCallPhonePermissionRationale());
        // confirmed but without the phone permission: the permission is asked for
        page.suite().call("{\"phone\":\"10086\"}");
        ShadowLooper.idleMainLooper();
        press(com.elnora.ydh.common.R.id.confirmView);
        // This test never grants CALL_PHONE, so the confirmed notice turns into a runtime request
        // under code 105 instead of a call.
        assertEquals(105, host.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, host.getLastRequestedPermission().requestedPermissions[0]);
        // declared, so that a device can grant it
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    public void emailClipboardMapsAndPrinterScreen() {
        Page<WebActivity> page = webPage(ORDER_URL);
        assertTrue(page.suite().openEmail("{\"email\":\"help@orderhub.example\",\"appName\":\"Suite\"}"));
        Intent chooser = started(page.activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@orderhub.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Suite"));

        assertTrue(page.suite().copyText("{\"text\":\"SO-20240501-7\"}"));
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SO-20240501-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(page.suite().copyText("{}"));

        // no map app: told so; with one: it plans the route
        String target = "{\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"address\":\"Warehouse\",\"currentLatitude\":\"31.2\",\"currentLongitude\":\"121.4\"}";
        // With no map package installed, naviation shows only the not-installed toast and starts
        // nothing.
        page.suite().naviation(target);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.toast_map_not_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Installing a package under this name gives the host exactly one map app to offer, so its
        // chooser dialog lists a single item.
        shadowOf(app.getPackageManager()).installPackage(map);
        page.suite().naviation(target);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = dialog.findViewById(com.soldevel.common.R.id.itemsView);
        assertEquals(1, items.getChildCount());
        assertEquals(app.getString(R.string.map_gaode), ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        Intent route = started(page.activity);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route URI carries dlat and dlon from latitude and longitude, t=0 and the address as
        // dname. startsWith leaves any later parameters unchecked here.
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?dlat=31.23&dlon=121.47&t=0&dname=Warehouse"));
        // an address with '&' and '#' reaches the map app whole
        page.suite().naviation(target.replace("Warehouse", "Dock 3 & 4 #B"));
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.soldevel.common.R.id.itemsView)).getChildAt(0).performClick();
        route = started(page.activity);
        // getQueryParameter decodes the value, so matching the raw text shows the name was encoded
        // and neither '&' nor '#' cut the query short. The same URI carries dev=0.
        assertEquals("Dock 3 & 4 #B", route.getData().getQueryParameter("dname"));
        assertEquals("0", route.getData().getQueryParameter("dev"));

        page.suite().openBluetoothSetting();
        // openBluetoothSetting opens the app's own printer-connection screen, not a system
        // settings page.
        assertEquals(BluePrintConnectActivity.class.getName(), started(page.activity).getComponent().getClassName());
    }

    @Test
    public void permissionsAskedAndAnsweredToThePage() throws Exception {
        Page<WebActivity> page = webPage(ORDER_URL);
        ShadowActivity host = shadowOf(page.activity);
        HybridPlugin suite = page.suite();
        // Before any grant, the LOCATION check answers isGranted false.
        assertFalse(new JSONObject(suite.checkPermission("{\"permissionName\":\"LOCATION\"}")).getBoolean("isGranted"));
        assertTrue(suite.requestPermission("{\"permissionName\":\"LOCATION\"}"));
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = host.getLastRequestedPermission();
        // LOCATION is requested under code 103, which the result call below must repeat for the
        // host to match it.
        assertEquals(103, request.requestCode);
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The test calls onRequestPermissionsResult itself, with the recorded request's
        // permissions and a grant for each. The host answers the page through
        // elnoraPermissionResultCallback with isPermit true and the name the page used.
        page.activity.onRequestPermissionsResult(103, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(js("elnoraPermissionResultCallback", "{\"isPermit\":true,\"permissionName\":\"LOCATION\"}"), page.lastJs());
        assertTrue(new JSONObject(suite.checkPermission("{\"permissionName\":\"LOCATION\"}")).getBoolean("isGranted"));

        // the microphone refused
        suite.requestPermission("{\"permissionName\":\"RECORD_AUDIO\"}");
        ShadowLooper.idleMainLooper();
        // RECORD_AUDIO uses code 104. A single DENIED result is enough for isPermit false, and the
        // later check agrees since nothing granted it.
        assertEquals(104, host.getLastRequestedPermission().requestCode);
        page.activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(js("elnoraPermissionResultCallback", "{\"isPermit\":false,\"permissionName\":\"RECORD_AUDIO\"}"), page.lastJs());
        assertFalse(new JSONObject(suite.checkPermission("{\"permissionName\":\"RECORD_AUDIO\"}")).getBoolean("isGranted"));

        // notifications are set on the system's page; coming back answers the page too
        boolean notifying = new JSONObject(suite.checkPermission("{\"permissionName\":\"NOTIFICATION\"}")).getBoolean("isGranted");
        // Notification state depends on the environment, so the test reads it before asking and
        // expects the answer to report that same value. NOTIFICATION gets no runtime request: the
        // host opens the app notification settings page for a result.
        suite.requestPermission("{\"permissionName\":\"NOTIFICATION\"}");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = host.getNextStartedActivityForResult();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.intent.getAction());
        // Even with RESULT_CANCELED the host answers the page with the notification state it finds
        // on return, not with the result code.
        host.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(js("elnoraPermissionResultCallback", "{\"isPermit\":" + notifying + ",\"permissionName\":\"NOTIFICATION\"}"), page.lastJs());

        // the camera: granted at once, else asked for
        assertFalse(suite.requestCameraPermission());
        ShadowLooper.idleMainLooper();
        // requestCameraPermission returns false and asks under code 101 while the camera is not
        // granted. Once the camera is granted, the next call returns true at once.
        assertEquals(101, host.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(suite.requestCameraPermission());
    }

    @Test
    public void settingsCheckedAndOpenedForThePage() throws Exception {
        Page<WebActivity> page = webPage(ORDER_URL);
        ShadowActivity host = shadowOf(page.activity);
        HybridPlugin suite = page.suite();
        locationService(false);
        // With both providers off, the LOCATION setting reads isOpened false.
        assertFalse(new JSONObject(suite.checkSetting("{\"settingName\":\"LOCATION\"}")).getBoolean("isOpened"));
        suite.openSettingPage("{\"settingName\":\"LOCATION_SERVICE\"}");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = host.getNextStartedActivityForResult();
        // LOCATION_SERVICE opens the system location source settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // the user turns location on there and comes back
        locationService(true);
        // The host checks the setting again on return, so turning the providers on before
        // delivering the result makes isOpened true.
        host.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(js("elnoraSettingPageResultCallback", "{\"isOpened\":true,\"settingName\":\"LOCATION_SERVICE\"}"), page.lastJs());
        assertTrue(new JSONObject(suite.checkSetting("{\"settingName\":\"LOCATION\"}")).getBoolean("isOpened"));

        suite.openSettingPage("{\"settingName\":\"LOCATION_PERMISSION\"}");
        ShadowLooper.idleMainLooper();
        settings = host.getNextStartedActivityForResult();
        // LOCATION_PERMISSION opens this app's details page, addressed by a package: URI built
        // from the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        host.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // isOpened is false because this test never grants location permission, even though the
        // service is now on.
        assertEquals(js("elnoraSettingPageResultCallback", "{\"isOpened\":false,\"settingName\":\"LOCATION_PERMISSION\"}"), page.lastJs());
    }

    @Test
    public void acquireLocationAnswersTheHomePage() throws Exception {
        // Permission and service are both available, so acquireLocation goes straight to
        // requesting updates instead of showing a notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        locationService(true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        // the location service's reverse geocoding finds the street
        Geocoder geocoder = ReflectionHelpers.getField(TencentLocationManager.getInstance(app), "mGeocoder");
        // The location library's manager keeps its reverse geocoder in a private field named
        // mGeocoder; its shadow is stubbed so every lookup returns this one address.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        page.suite().acquireLocation();
        ShadowLooper.idleMainLooper();
        // the first fix with an address only primes the request; the next one goes to the page
        shadowOf(locationManager).simulateLocation(fix(31.2304, 121.4737));
        ShadowLooper.idleMainLooper();
        // String.valueOf allows for a null last script when nothing has been sent yet.
        assertFalse(String.valueOf(page.lastJs()).startsWith("acquireLocationCallback"));
        shadowOf(locationManager).simulateLocation(fix(31.2305, 121.4738));
        String js = page.lastJs();
        assertTrue(js, js.startsWith("acquireLocationCallback("));
        // The callback's argument is an escaped JSON string in quotes. The text after the first
        // quote, minus the closing two characters, is taken and its escaped quotes undone before
        // parsing.
        JSONObject location = new JSONObject(js.substring(js.indexOf('"') + 1, js.length() - 2).replace("\\\"", "\""));
        assertEquals(31.2305, location.getDouble("latitude"), 1e-9);
        assertEquals(121.4738, location.getDouble("longitude"), 1e-9);
        assertEquals("上海市黄浦区人民大道200号", location.getString("detailLocation"));
        // updates stop after the answer
        shadowOf(locationManager).simulateLocation(fix(30.0, 120.0));
        // A later fix leaves the last script as it was, since the host sends nothing more.
        assertEquals(js, page.lastJs());
    }

    @Test
    public void acquireLocationStopsUpdatesWhenNoHomePageTakesTheAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        locationService(true);
        Page<WebActivity> page = webPage(ORDER_URL);
        page.suite().acquireLocation();
        ShadowLooper.idleMainLooper();
        // Exactly one update listener is registered by the call.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        shadowOf(locationManager).simulateLocation(fix(31.2304, 121.4737));
        ShadowLooper.idleMainLooper();
        // A WebActivity has no home page to take the answer, yet the first fix still removes the
        // listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /** A fix a second after the last one (updates are asked for every second). */
    private static Location fix(double latitude, double longitude) {
        // Advances the looper clock by a second before stamping the fix. Consecutive fixes are
        // then one second apart, and elapsed realtime and wall time carry the advanced clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationNoticesWhenServiceOrPermissionIsMissing() {
        Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        // No location permission is granted in this test and the service is off; the notice shown
        // is the system-location one, so the service is checked first.
        locationService(false);
        page.suite().acquireLocation();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(com.elnora.ydh.common.R.string.loc_sys_permission_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.elnora.ydh.common.R.id.titleView)).getText().toString());
        press(com.elnora.ydh.common.R.id.confirmView);
        // Confirming that notice opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(page.activity).getAction());

        // service on, permission missing: a notice; the page must ask for the permission itself
        locationService(true);
        page.suite().acquireLocation();
        ShadowLooper.idleMainLooper();
        press(com.elnora.ydh.common.R.id.confirmView);
        // Confirming the permission notice stores the location rationale flag but sends no
        // location callback.
        assertTrue(SharedPrefUtils.getInstance(app).getLocationPermissionRationale());
        assertFalse(String.valueOf(page.lastJs()).startsWith("acquireLocationCallback"));
    }
}
