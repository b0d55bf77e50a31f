/*
 * Opens WebActivity, PayActivity, MainActivity and TestWebActivity through TestSupport and drives
 * them as a page would. It uses calls on the suite bridge object, shadowed speech results, button
 * clicks and web view long presses. Each check reads back an effect of the host: the last
 * JavaScript it evaluated, the URL it loaded, the activity it started, a dialog, a toast or a
 * saved file. The image test also places a file on the server started by StandInServer.
 */
package com.elnora.ydp.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.TestWebActivity;
import com.elnora.ydp.web.interaction.AppNavigationJobsTest;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.soldevel.common.util.MMKVHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 10 (speech), job 12 (WebActivity and PayActivity on their own, the bridge demo page) and the
 * page's back key and image long-press in both page hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * An order-list page, used where the page itself does not matter.
     */
    private static final String PAGE = "https://suite.app-host.example/pages/order/list";

    /** The host started as a screen starts it (start(context, url, isTest)). */
    private static <A extends Activity> TestSupport.Page<A> open(Class<A> host, String url, boolean isTest) {
        // A plain Activity is the caller, so the intent under test comes from the host's own start
        // method.
        Activity from = Robolectric.setupActivity(Activity.class);
        if (host == PayActivity.class) {
            PayActivity.start(from, url, isTest);
        } else {
            WebActivity.start(from, url, isTest);
        }
        // The intent that start produced is taken off the caller's started-activity queue and used
        // to launch the host.
        return TestSupport.openPage(host, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void speechFromThePageComesBackAsTheTranscriberCallbackAndRestartsAfterStop() {
        TestSupport.Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        // The recognizer is only available after posted work runs, so the looper is idled before
        // it is read.
        page.suite().startNui();
        ShadowLooper.idleMainLooper();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", shadowOf(recognizer).getLastRecognizerIntent().getAction());
        shadowOf(recognizer).triggerOnResults(results("两瓶矿泉水", "两瓶"));
        // Only the first hypothesis is passed to the page, JSON-quoted.
        assertEquals("speechTranscriberResultCallback(\"两瓶矿泉水\")", page.lastJs());

        page.suite().stopNui();
        page.suite().startNui();
        ShadowLooper.idleMainLooper();
        // Stopping and starting again reuses the same recognizer instead of creating another.
        assertEquals(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        shadowOf(recognizer).triggerOnResults(results());
        // An empty result list sends nothing new, so the last call is still the earlier one.
        assertEquals("speechTranscriberResultCallback(\"两瓶矿泉水\")", page.lastJs());
        shadowOf(recognizer).triggerOnResults(results("一箱"));
        assertEquals("speechTranscriberResultCallback(\"一箱\")", page.lastJs());
    }

    private static Bundle results(String... texts) {
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION holds the hypotheses in the order given.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(texts)));
        return results;
    }

    @Test
    public void webAndPayPagesLoadTheirUrlAndAnAlipayPageClosesFromItsBackBar() {
        // With isTest true, a relative URL is resolved against the stored "ip" host.
        MMKVHelper.putString("ip", "suite-app.app.example");
        TestSupport.Page<PayActivity> pay = open(PayActivity.class, "/pages/pay/index", true);
        // The result is an http URL made from "ip" plus the path, and the pay host also hides its
        // title bar.
        assertEquals("http://suite-app.app.example/pages/pay/index", shadowOf(pay.webView).getLastLoadedUrl());
        assertFalse(pay.activity.findViewById(R.id.titleBar).isShown());

        TestSupport.Page<WebActivity> web = open(WebActivity.class, "https://qr.alipay.com/bax01", false);
        assertEquals("https://qr.alipay.com/bax01", shadowOf(web.webView).getLastLoadedUrl());
        TextView back = web.activity.findViewById(R.id.tv_left);
        // For this payment URL, WebActivity shows a back text button labelled button_back.
        assertTrue(back.isShown());
        assertEquals(web.activity.getString(R.string.button_back), back.getText().toString());
        back.performClick();
        assertTrue(web.activity.isFinishing());
        // Closing from this button leaves RESULT_CANCELED, whereas the back key below finishes
        // with RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web.activity).getResultCode());
    }

    @Test
    public void cmbPayInAWebPageOffersTheBankAppFromTheStore() {
        TestSupport.Page<WebActivity> page = open(WebActivity.class, PAGE, false);
        // The info field is itself a JSON string, hence the doubled escaping.
        page.suite().CMBPay("{\"info\":\"{\\\"orderNo\\\":\\\"NO123\\\"}\"}");
        ShadowLooper.idleMainLooper();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof CMBTipsDialog);
        tips.findViewById(R.id.confirmView).performClick();
        // Confirming the tips dialog opens the bank app's store page through a market: URI.
        assertEquals("market://details?id=cmb.pb", shadowOf(page.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyAsksThePayPageFirst() {
        AppNavigationJobsTest.assertBackKeyAsksThePageFirst(open(PayActivity.class, PAGE, false));
    }

    @Test
    public void imageLongPressInThePayPageAsksForStorageThenSavesTheImage() throws Exception {
        // The file server answers /img/poster.png with these four bytes.
        StandInServer.start().state.files.put("/img/poster.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        TestSupport.Page<PayActivity> page = open(PayActivity.class, PAGE, false);
        // The hit test reports an image URL that carries a query string; the saved file is named
        // from the path alone.
        shadowOf(page.webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "https://res.app.example/img/poster.png?w=200"));
        // Without storage permission the long press is still consumed, but it only requests
        // WRITE_EXTERNAL_STORAGE.
        assertTrue(longPress(page.webView));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(longPress(page.webView));
        // After the grant, the long press opens a dialog, and confirming it starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "poster.png");
        // The save finishes off the main thread, so this polls up to 200 × 25 ms, idling the main
        // looper each time so the success toast can be posted.
        for (int i = 0; i < 200 && !page.activity.getString(R.string.common_success_save_image).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved file holds exactly the bytes the server served.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void bridgeDemoButtonsCallThePageAndTheOpenedPageReportsBack() {
        TestSupport.Page<TestWebActivity> page = TestSupport.openPage(TestWebActivity.class, null);
        assertEquals("https://suite.app-host.example/pages/bridge/index", shadowOf(page.webView).getLastLoadedUrl());
        // Besides the suite object, the page also exposes a CCBShopPay JavaScript interface.
        assertTrue(page.suite() != null && shadowOf(page.webView).getJavascriptInterface("CCBShopPay") != null);

        click(page, R.id.jsJavaCommunicationButton);
        assertEquals("callByNativeInteraction(\"来自原生的调用\")", page.lastJs());
        click(page, R.id.callJsNoParamsButton);
        assertEquals("callByNative()", page.lastJs());
        click(page, R.id.callJsOneParamsButton);
        assertEquals("callByNativeParam(\"123456\")", page.lastJs());
        // This button passes a JSON string and two plain strings, each quoted separately.
        click(page, R.id.callJsMoreParamsButton);
        assertEquals("callByNativeMoreParams(\"{\\\"id\\\":1,\\\"name\\\":\\\"Agentweb\\\",\\\"age\\\":18}\",\"param1:\",\" param2\")",
                page.lastJs());
        // Answering the last evaluation callback with "ok" makes the host toast the page's reply.
        shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("ok");
        assertEquals("网页返回：ok", ShadowToast.getTextOfLatestToast());

        click(page, R.id.bt_jump);
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // A RESULT_OK from the opened WebActivity is reported back to this page through
        // callByNativeParam.
        shadowOf(page.activity).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("callByNativeParam(\"新网页已关闭\")", page.lastJs());
    }

    /** The press as the web view hands it to its long-click listener. */
    private static boolean longPress(WebView webView) {
        // Calls the listener set on the web view directly and returns whether it consumed the
        // press.
        return shadowOf(webView).getOnLongClickListener().onLongClick(webView);
    }

    private static void click(TestSupport.Page<?> page, int id) {
        View button = page.activity.findViewById(id);
        button.performClick();
        // Idling runs any work the click posted before the test reads its effect.
        ShadowLooper.idleMainLooper();
    }
}
