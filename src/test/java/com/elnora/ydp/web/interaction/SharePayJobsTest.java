/*
 * Robolectric tests for the page bridge's share and pay calls, run with none of the external apps
 * installed. Each test opens a page and calls a bridge method with a JSON or URL argument. It then
 * checks what follows: a popup or dialog, a toast, a started intent, or the JavaScript call read
 * from lastJs() and parsed by jsArg. Replies from outside are simulated in three ways: calling the
 * reply activity's onResp, replaying an activity result, or giving the pay page a new intent.
 */
package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.util.AbcPayUtil;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.PayActivity;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.elnora.ydp.widget.SaveWindow;
import com.elnora.suite.dh3456021.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cmbapi.CMBApi;

/**
 * Job 8: share and pay from the page (suite.shareContent, shareWechat, launchMiniProgram, wxPay,
 * weixinMsepay, CMBPay, abcPay, unionPay), with WeChat and the bank apps absent.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePayJobsTest {

    /**
     * An inline image data URI used as the poster; the save test only needs it to produce a
     * non-empty image file.
     */
    private static final String POSTER = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4Y2wMRAwQCgAj6gTJ2R4cRwAAAABJRU5ErkJggg==";

    /** The JSON argument of the page function the app called last, fn("…"). */
    static JSONObject jsArg(String js, String fn) throws Exception {
        // Checks that the call has the form fn(...). The whole string serves as the failure
        // message.
        assertTrue(js, js != null && js.startsWith(fn + "(") && js.endsWith(")"));
        // Wrapping the argument text in brackets lets JSONArray read it as a string literal,
        // undoing its escaping. For getBarcode("{\"a\":1}") the bracketed text ["{\"a\":1}"] gives
        // the string {"a":1}, which is parsed into the returned object. Only the first argument is
        // read.
        return new JSONObject(new JSONArray("[" + js.substring(fn.length() + 1, js.length() - 1) + "]").getString(0));
    }

    private static String toast(int id) {
        // Resolves a string resource to the text compared with the latest toast.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void shareContentShowsThePosterThatSavesToTheGallery() throws Exception {
        TestSupport.Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);

        assertTrue(page.suite().shareContent("{\"image\":\"" + POSTER + "\"}"));
        ShadowLooper.idleMainLooper();
        // The latest popup must be the poster's SaveWindow, already showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof SaveWindow && window.isShowing());
        ImageView poster = window.getContentView().findViewById(R.id.iv_poster);
        // The poster is filled in later, so this polls up to 200 times, 10 ms apart (about two
        // seconds). It idles the main looper each time so posted work can set the drawable.
        for (int i = 0; i < 200 && poster.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        window.getContentView().findViewById(R.id.bt_save).performClick();
        ShadowLooper.idleMainLooper();
        // Only files named poster_ something count; after one click exactly one must exist and be
        // non-empty.
        File[] saved = new File(DownloadHelper.getGalleryPath()).listFiles((dir, name) -> name.startsWith("poster_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(toast(R.string.common_success_save_image), ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());
    }

    @Test
    public void shareWechatWithoutWeChatSaysItIsNotInstalled() {
        // With the chat app missing, the call is still accepted, and the outcome shows only as a
        // toast.
        assertTrue(TestSupport.openPage(WebActivity.class, null).suite()
                .shareWechat("{\"title\":\"Order\",\"url\":\"https://shop.example/o/1\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(toast(R.string.toast_wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatRepliesReachThePageOnceItIsBackInFront() throws Exception {
        // pages of earlier tests are never stopped, so they would still listen on the app's bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // Setting the static defaultInstance field to null makes the next EventBus.getDefault()
        // build a new bus. This page's registration is then the only one.
        bus.setAccessible(true);
        bus.set(null, null);
        TestSupport.Page<WebActivity> page = TestSupport.openPage(WebActivity.class, null);
        // userName is the one field given here; the last test shows the call is refused without
        // it.
        page.suite().launchMiniProgram("{\"userName\":\"gh_0001\"}");
        // Puts the page in the background before any reply arrives.
        page.controller.pause().stop();

        // WeChat answers through its reply screen, which closes at once
        WXEntryActivity reply = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXLaunchMiniProgram.Resp miniProgram = new WXLaunchMiniProgram.Resp();
        miniProgram.extMsg = "{\"orderId\":\"A1\"}";
        reply.onResp(miniProgram);
        assertTrue(reply.isFinishing());
        // While the page is stopped the reply is held back, and no JavaScript has run.
        assertNull(page.lastJs());

        // Coming back to the front delivers the held reply to launchMiniProgram, with extMsg
        // parsed so orderId is a field of the argument.
        page.controller.start().resume();
        assertEquals("A1", jsArg(page.lastJs(), "launchMiniProgram").getString("orderId"));

        PayResp pay = new PayResp();
        // The page is now in front, so this reply arrives at once, with errCode passed on as the
        // string "-2".
        pay.errCode = -2;
        reply.onResp(pay);
        assertEquals("-2", jsArg(page.lastJs(), "wxPayCallback").getString("errCode"));
    }

    @Test
    public void cmbPayOffersTheH5CashierAndTellsThePageItIsUnpaid() throws Exception {
        TestSupport.Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);
        ShadowActivity host = shadowOf(page.activity);

        // info is itself a JSON string nested inside the argument, hence the double escaping.
        assertTrue(page.suite().CMBPay("{\"info\":\"{\\\"orderNo\\\":\\\"CMB-1\\\"}\"}"));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof CMBTipsDialog && tips.isShowing());
        // Cancel on the tips dialog chooses the web cashier instead of the bank app.
        tips.findViewById(R.id.cancelView).performClick();

        ShadowActivity.IntentForResult cashier = host.getNextStartedActivityForResult();
        // The cashier must be a VIEW intent started for a result under CMBApi.REQUEST_H5_PAY, at
        // the fixed address asserted below.
        assertEquals(CMBApi.REQUEST_H5_PAY, cashier.requestCode);
        assertEquals(Intent.ACTION_VIEW, cashier.intent.getAction());
        assertEquals("https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK", cashier.intent.getDataString());
        // A cancelled result with no data reaches CMBPayCallback as CMBApi.RESP_NOT_PAID turned
        // into a string.
        host.receiveResult(cashier.intent, Activity.RESULT_CANCELED, null);
        assertEquals(String.valueOf(CMBApi.RESP_NOT_PAID), jsArg(page.lastJs(), "CMBPayCallback").getString("code"));

        // the other choice: install the bank app from the store
        page.suite().CMBPay("{\"info\":\"x\"}");
        // Confirm opens the store page of the bank app instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        assertEquals("market://details?id=cmb.pb", host.getNextStartedActivity().getDataString());
    }

    @Test
    public void abcPayWithoutTheBankAppAndItsReturn() throws Exception {
        TestSupport.Page<PayActivity> page = TestSupport.openPage(PayActivity.class, null);

        // The URL carries TOKEN, so the call is accepted even though the bank app is missing; the
        // missing app is only reported by toast.
        assertTrue(page.suite().abcPay("https://pay.abchina.example/pay?TOKEN=T42&x=1"));
        ShadowLooper.idleMainLooper();
        assertEquals(toast(R.string.toast_abc_not_installed), ShadowToast.getTextOfLatestToast());

        // the bank app returns to the pay page with its result
        page.controller.newIntent(new Intent(page.activity, PayActivity.class)
                .putExtra(AbcPayUtil.ABC_CALLBACK_PARAM, "STT=0000&Msg=ok&TokenID=T42&NotifyURL=https%3A%2F%2Fn.example"));
        // The callback argument takes STT, TokenID and NotifyURL from the query-style extra under
        // lower-camel keys. NotifyURL is percent-decoded, so %3A%2F%2F becomes ://.
        JSONObject result = jsArg(page.lastJs(), "abcPayCallback");
        assertEquals("0000", result.getString("stt"));
        assertEquals("T42", result.getString("tokenId"));
        assertEquals("https://n.example", result.getString("notifyUrl"));

        // ... or to a new pay page, whose page gets it once it exists
        TestSupport.Page<PayActivity> fresh = TestSupport.openPage(PayActivity.class, new Intent(page.activity, PayActivity.class)
                .putExtra(AbcPayUtil.ABC_CALLBACK_PARAM, "STT=9999&Msg=fail&TokenID=T43&NotifyURL=https%3A%2F%2Fn.example"));
        // The fresh pay page receives the extra in its starting intent and still calls
        // abcPayCallback once its page exists.
        assertEquals("T43", jsArg(fresh.lastJs(), "abcPayCallback").getString("tokenId"));
    }

    @Test
    public void shareAndPayRefuseMissingParameters() {
        TestSupport.Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        HybridPlugin suite = page.suite();

        // An empty image is refused before any popup is made.
        assertFalse(suite.shareContent("{\"image\":\"\"}"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(suite.shareWechat("not json"));
        // Refused because userName is missing.
        assertFalse(suite.launchMiniProgram("{\"path\":\"pages/pay\"}"));
        // A pay URL without TOKEN is refused, and the parameter error toast is shown.
        assertFalse(suite.abcPay("https://pay.abchina.example/pay?id=1"));
        ShadowLooper.idleMainLooper();
        assertEquals(toast(R.string.toast_abc_pay_params_error), ShadowToast.getTextOfLatestToast());
        // Exactly four toasts were shown in this test; the last one is the abcPay parameter error.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
