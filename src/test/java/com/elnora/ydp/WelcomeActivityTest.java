/*
 * Covers the welcome screen's three start paths: consent asked on first start, consent declined,
 * and a stored session. Consent is read through MyApplication's static flag, and confirming it
 * also creates the upgrade tracker, which the first test checks was absent beforehand. With a
 * session stored, the main page is built from the intent the welcome screen started, so the test
 * follows the same hand-off the app makes.
 */
package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.web.PrivacyAndServiceActivity;
import com.soldevel.common.util.MMKVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        // Nothing may create the tracker before consent is given.
        assertNull(MyApplication.getUpgradeTracker());
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the policy link opens the policy page
        TextView message = dialog.findViewById(com.soldevel.common.R.id.msgView);
        // The message's clickable spans in text order; index 1 is the second link, and this fails
        // with an index error if the message has fewer than two.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[1].onClick(message);
        Intent policy = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivacyAndServiceActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://www.orderhub.example/product/policy.html", policy.getStringExtra("url"));

        // Confirming must store consent, create the tracker and hand over to login while finishing
        // the welcome screen.
        dialog.findViewById(com.soldevel.common.R.id.confirmView).performClick();
        assertTrue(MyApplication.isPrivacyAgreed());
        assertNotNull(MyApplication.getUpgradeTracker());
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void declinedConsentClosesTheAppAndIsAskedAgain() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Cancel finishes the screen without starting anything and leaves consent unset, so the
        // next start asks again.
        ShadowDialog.getLatestDialog().findViewById(com.soldevel.common.R.id.cancelView).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(MyApplication.isPrivacyAgreed());
    }

    @Test
    public void storedLoginOpensTheMainPage() {
        // Consent given and a session stored, so the welcome screen goes straight to the main
        // page.
        MyApplication.agreePrivacy();
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"dbid\":1001,\"login\":true}");
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted work so the page load and its script interfaces are in place before they are
        // read.
        ShadowLooper.idleMainLooper();
        ShadowWebView page = shadowOf(TestSupport.findWebView(main.getWindow().getDecorView()));
        assertEquals(MainActivity.HOME_URL, page.getLastLoadedUrl());
        // All three script interfaces must be registered on the page's web view.
        assertNotNull(page.getJavascriptInterface("suite"));
        assertNotNull(page.getJavascriptInterface("CCBShopPay"));
        assertNotNull(page.getJavascriptInterface("irStorage"));
    }
}
