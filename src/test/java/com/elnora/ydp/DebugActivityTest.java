/*
 * Each test presses buttons on the debug screen and checks the effect where it lands: the next
 * started intent, a toast, a dialog, a notification, the values stored in MMKV, or the
 * StandInServer's state. Set-up starts the server, gives consent, stores the demo session and
 * drops the intents the screen started while opening, so each test sees only what its own clicks
 * start. Results that arrive from other threads are awaited by polling with waitFor, which also
 * advances the main looper. Plain clicks only need the looper idled once.
 */
package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elnora.ydp.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.print.BluePrintConnectActivity;
import com.elnora.ydp.web.WebActivity;
import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.soldevel.common.dialog.LoadingDialog;
import com.soldevel.common.dialog.PrintTipsDialog;
import com.soldevel.common.util.MMKVHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: the debug screen's buttons, one group a test, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private StandInServer server;
    private ActivityController<DebugActivity> controller;
    private DebugActivity debug;

    @Before
    public void setUp() {
        server = StandInServer.start();
        MyApplication.agreePrivacy();
        // The stored session is what lets the session-only buttons open their pages; the first
        // test removes it to show they then start nothing.
        MMKVHelper.putString("loginResult", TestSupport.LOGIN_RESULT);
        controller = Robolectric.buildActivity(DebugActivity.class).setup();
        debug = controller.get();
        ShadowLooper.idleMainLooper();
        // Without this, intents started during setup would be returned first by
        // getNextStartedActivity.
        shadowOf(debug).clearNextStartedActivities();
    }

    private void click(int id) {
        debug.findViewById(id).performClick();
        // Runs the click's posted main-thread work before the test inspects its effects.
        ShadowLooper.idleMainLooper();
    }

    private void grant(String... permissions) {
        shadowOf(debug.getApplication()).grantPermissions(permissions);
    }

    private void waitForToast(String text) {
        // Matches only the latest toast; if that text was already the latest toast before the
        // click, the wait passes at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    @Test
    public void serverSettingsAreSavedAndTestPagesOpenOnThatHost() {
        // These are the defaults on screen; "1001" equals the dbid of the stored demo session.
        assertEquals("https://suite-app.app.example/api/", text(R.id.et_domain));
        assertEquals("1001", text(R.id.bt_access_cmb));
        ((TextView) debug.findViewById(R.id.et_ip)).setText(" suite-app.app.example ");
        ((TextView) debug.findViewById(R.id.et_tags_header)).setText("gray ");
        // Pausing is what saves the fields, and the stored values are trimmed: "
        // suite-app.app.example " becomes "suite-app.app.example" and "gray " becomes "gray".
        controller.pause();
        assertEquals("suite-app.app.example", MMKVHelper.getString("ip", null));
        assertEquals("gray", MMKVHelper.getString("header", null));
        controller.resume();

        // The button's page is loaded over http on the saved host, not on the https base shown in
        // the domain field.
        click(R.id.bt_button_list);
        Intent page = shadowOf(debug).getNextStartedActivity();
        TestSupport.Page<WebActivity> web = TestSupport.openPage(WebActivity.class, page);
        assertEquals("http://suite-app.app.example/pages/index/index", shadowOf(web.webView).getLastLoadedUrl());

        // these pages open only for a stored session
        MMKVHelper.putString("loginResult", null);
        click(R.id.bt_message_list);
        click(R.id.bt_product_detail);
        // One null check covers both clicks: neither of them may have started an activity.
        assertNull(shadowOf(debug).getNextStartedActivity());
        // A fresh debug screen reads the saved host back into its field, so the setting outlives
        // the activity.
        assertEquals("suite-app.app.example", ((TextView) Robolectric.setupActivity(DebugActivity.class)
                .findViewById(R.id.et_ip)).getText().toString());
    }

    @Test
    public void debugScreenHasALauncherEntryAfterTheWelcomeScreen() {
        List<ResolveInfo> entries = debug.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(debug.getPackageName()), 0);
        // Exactly two launcher activities, welcome first and debug second; the package manager's
        // launch intent must still pick the welcome screen.
        assertEquals(2, entries.size());
        assertEquals(WelcomeActivity.class.getName(), entries.get(0).activityInfo.name);
        assertEquals(DebugActivity.class.getName(), entries.get(1).activityInfo.name);
        assertEquals(WelcomeActivity.class.getName(), debug.getPackageManager()
                .getLaunchIntentForPackage(debug.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void pageButtonsOpenTheirScreens() {
        // Map.of has no fixed iteration order, but each click is checked against its own screen
        // right after it, so the order does not matter.
        Map<Integer, Class<?>> screens = Map.of(R.id.bt_main, MainActivity.class, R.id.bt_edit, TesEditActivity.class,
                R.id.bt_bluetooth, BluePrintConnectActivity.class);
        screens.forEach((id, screen) -> {
            click(id);
            assertEquals(screen.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        });
        ((TextView) debug.findViewById(R.id.et_web)).setText("https://suite.app-host.example/pages/a");
        click(R.id.btn_go);
        Intent web = shadowOf(debug).getNextStartedActivity();
        assertEquals("https://suite.app-host.example/pages/a", web.getStringExtra(WebActivity.KEY_URL));
        // The default true means the extra must be present and false for this to pass.
        assertFalse(web.getBooleanExtra(WebActivity.IS_TEST, true));
    }

    @Test
    public void printSamplesReachThePrinterChoice() {
        click(R.id.bt_privacy_dialog);
        // no printer chosen: the ticket is read and the print-tips dialog offers the printer screen
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrintTipsDialog);
        // The path to the dialog must raise no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        assertEquals(BluePrintConnectActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadSendsThePickedFileToTheServerAndRefusesOtherFiles() throws Exception {
        // Storage and camera are granted up front so the clicks reach the pickers without
        // permission dialogs.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(R.id.bt_parse_list);
        assertEquals(MediaChooseActivity.class.getName(),
                shadowOf(debug).getNextStartedActivityForResult().intent.getComponent().getClassName());

        click(R.id.bt_rxjava);
        ShadowActivity.IntentForResult chooser = shadowOf(debug).getNextStartedActivityForResult();
        // The file chooser uses request code 100; every pick below is answered through this same
        // request record.
        assertEquals(100, chooser.requestCode);
        File dir = debug.getCacheDir();
        File report = new File(dir, "report.txt");
        // The text is written as UTF-8 bytes and read back the same way at the end, so the final
        // check compares the upload byte for byte.
        Files.write(report.toPath(), "月报".getBytes("UTF-8"));
        File program = new File(dir, "setup.exe");
        Files.write(program.toPath(), new byte[]{1});
        File big = new File(dir, "big.docx");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 5 * 1024 * 1024 = 5,242,880 bytes, above the 4M named in the size toast; setLength
            // gives the file that length without writing data.
            file.setLength(5 * 1024 * 1024);
        }

        // Refusals are checked in order against the latest toast: the .exe by its type first, then
        // the oversized .docx by its size.
        pick(chooser, program);
        assertEquals("文件类型不对", ShadowToast.getTextOfLatestToast());
        pick(chooser, big);
        assertEquals("文件大小不能超过4M", ShadowToast.getTextOfLatestToast());
        pick(chooser, report);
        // The server's key starts with /order_attachment/ and ends in the file name; the middle
        // part is not checked, so the key is looked up by its suffix.
        waitFor(() -> server.state.files.keySet().stream().anyMatch(k -> k.startsWith("/order_attachment/") && k.endsWith("/report.txt")));
        String key = server.state.files.keySet().stream().filter(k -> k.endsWith("/report.txt")).findFirst().get();
        assertEquals("月报", new String(server.state.files.get(key), "UTF-8"));
    }

    private void pick(ShadowActivity.IntentForResult chooser, File file) {
        // Answers the chooser's request with RESULT_OK and a file: URI, as a picker would, then
        // runs the handling on the main looper.
        shadowOf(debug).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void base64SaveCreatesTheFileInDownloads() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.bt_base64FileSave);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Polled for up to 5 s, since the file may be written after the click returns.
        waitFor(() -> new File(downloads, "测试文件.pdf").exists());
    }

    @Test
    public void noticeButtonPostsANotification() throws Exception {
        click(R.id.bt_notice);
        NotificationManager manager = (NotificationManager) debug.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification; get(0) throws if none was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ddddd-sdfsdfsdf", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("destription", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a tap brings the app to the front
        notification.contentIntent.send();
        // Sending the PendingIntent starts its activity only once the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeButtonsAskTheServerAndShowTheUpgradeDialog() {
        // The waits run one after another and each expects a different title, so each can only be
        // met by the dialog that follows the click just before it.
        click(R.id.bt_upgrade);
        waitForDialogTitle("发现新版本 1.1.0");
        click(R.id.bt_test_upgrade);
        waitForToast("服务器允许升级，已触发升级流程");
        click(R.id.bt_test_upgrade_dialog);
        waitForDialogTitle("测试升级 v9.9.9");
    }

    private void waitForDialogTitle(String title) {
        // The null check comes first because no dialog may exist while the server is still
        // answering; the title view id comes from the common library's R.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && title.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.soldevel.common.R.id.titleView)).getText().toString()));
    }

    @Test
    public void presenterReportsShowTheServerDataAndItsRefusal() {
        click(R.id.bt_employee_organization);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("华南分公司"));
        // The loading dialog shown for the request must be closed once the data has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(MMKVHelper.getString("organizationResult", null).contains("深圳门店"));
        // Removing this number's code first makes its reappearance prove that the click sent a new
        // request.
        server.state.smsCodes.remove("13800000000");
        click(R.id.bt_verify_code);
        waitFor(() -> server.state.smsCodes.containsKey("13800000000"));

        // With an expired token stored, the server's refusal text must reach the user as a toast.
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"expired\",\"userName\":\"demo\",\"login\":true}");
        click(R.id.bt_todo);
        waitForToast("login token is missing or invalid");
    }

    @Test
    public void scannerBroadcastToastsTheDecodedText() {
        // The broadcast carries the code both as bytes and as a string; the toast must equal the
        // string.
        debug.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA")
                .putExtra("barcode", "6901234567892".getBytes()).putExtra("barcode_string", "6901234567892"));
        ShadowLooper.idleMainLooper();
        assertEquals("6901234567892", ShadowToast.getTextOfLatestToast());
    }
}
