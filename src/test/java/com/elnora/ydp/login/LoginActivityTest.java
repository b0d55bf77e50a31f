/*
 * Drives the two login pages of the login screen, password with captcha and SMS code, against the
 * StandInServer, and also covers log-out and keyboard padding. The page helper finds each page's
 * view by its fragment type, and every click idles the main looper. Server answers arrive on other
 * threads and are awaited by polling. The server's failed-login counts and issued captchas are
 * cleared before each test, so earlier failures do not change which fields a page shows. A
 * successful login is checked in one place: the screen finishes, the main page starts, and the
 * session and the user data fetched after login are stored.
 */
package com.elnora.ydp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elnora.ydp.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnora.standin.StandInServer;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.FitsKeyboard;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Both are cleared because a captcha becomes required after failures, and the first test
        // reads the issued captcha back from this map.
        server.state.failedLogins.clear();
        server.state.captchas.clear();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedThenTheCaptchaIsAskedAndTheRightLoginOpensTheMainPage() {
        View page = page(0);
        type(page, R.id.et_account, "demo");
        type(page, R.id.et_password, "wrong");
        // Ticks the policy agreement before the page's first login attempt.
        click(page, R.id.ll_agree_policy);
        click(page, R.id.bt_login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no session.
        assertNull(AuthHelper.getLoginResult());
        // one failure is the stand-in's limit: the page now shows the captcha it asked for
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv_code)).getDrawable() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.verify_code_group).getVisibility());

        type(page, R.id.et_password, "demo123");
        // The map was cleared in set-up, so its first value is a captcha issued during this test.
        type(page, R.id.et_verify_code, server.state.captchas.values().iterator().next());
        click(page, R.id.bt_login);
        assertLoggedIn("demo");
        // the password itself is kept nowhere on the device
        assertFalse(activity.getSharedPreferences("mmkv", 0).getAll().containsValue("demo123"));
    }

    @Test
    public void captchaImageIsShownOnTapAndAWrongCodeIsRefused() {
        // One recorded failure for demo before the page opens, so a captcha is required from the
        // start.
        server.state.failedLogins.put("demo", 1);
        View page = page(0);
        click(page, R.id.iv_code);
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv_code)).getDrawable() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.verify_code_group).getVisibility());
        // The loaded captcha bitmap must be 104 px wide.
        assertEquals(104, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_code)).getDrawable()).getBitmap().getWidth());

        type(page, R.id.et_account, "demo");
        type(page, R.id.et_password, "demo123");
        // A wrong code with the right password must still be refused, with no session stored.
        type(page, R.id.et_verify_code, "99999");
        click(page, R.id.ll_agree_policy);
        click(page, R.id.bt_login);
        waitFor(() -> "请输入正确的图形验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AuthHelper.getLoginResult());
    }

    @Test
    public void smsCodeStartsTheCountdownAndLogsInWithTheIssuedCode() {
        click(page(0), R.id.bt_login_toggle_fr);
        View page = page(1);
        type(page, R.id.et_account, "13800000000");
        click(page, R.id.bt_verify_code);
        // Checked before waiting for the server: the click itself disables the button and starts
        // the countdown at 60 seconds.
        assertFalse(page.findViewById(R.id.bt_verify_code).isEnabled());
        assertEquals("60秒后重发", ((TextView) page.findViewById(R.id.bt_verify_code)).getText().toString());
        waitFor(() -> server.state.smsCodes.containsKey("13800000000"));

        // A wrong code is tried first; the wait matches its refusal toast.
        type(page, R.id.et_verify_code, "1234567");
        click(page, R.id.ll_agree_policy);
        click(page, R.id.bt_login);
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

        type(page, R.id.et_verify_code, server.state.smsCodes.get("13800000000"));
        click(page, R.id.bt_login);
        assertLoggedIn("demo");
        // The server drops the code once used, so the same code cannot log in again.
        assertFalse(server.state.smsCodes.containsKey("13800000000"));
    }

    @Test
    public void logOutEndsTheSessionAndKeepsTheAccountForTheForm() {
        MMKVHelper.putString("loginResult", "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"dbid\":1001,\"login\":true}");
        // With the flag true, opening the login screen must clear the stored session's login flag
        // and token while keeping the user name.
        LoginActivity.start(activity, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        LoginResult loginResult = AuthHelper.getLoginResult();
        assertFalse(loginResult.isLogin());
        assertNull(loginResult.getJwtToken());
        Fragment first = login.getSupportFragmentManager().getFragments().get(0);
        // The account field on the first page is filled from the kept user name.
        assertEquals("demo", ((TextView) first.getView().findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void keyboardPaddingGoesBackToThePagesOwnWhenTheKeyboardHides() {
        View page = page(0);
        // the layout pads the page 24dp on every side
        int own = page.getPaddingTop();
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        // The visible frame's bottom is where the keyboard's top edge is taken to be; the page is
        // then laid out 600 px taller than it.
        decor.getWindowVisibleDisplayFrame(visible);
        // the keyboard covers the bottom 600 px of the page, then hides
        page.layout(0, 0, page.getWidth(), visible.bottom + 600);
        // The keyboard handling reacts to the decor's global-layout callback, which is dispatched
        // here by hand.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The bottom padding must exceed the page's own padding plus the 600 covered px.
        assertTrue(page.getPaddingBottom() > own + 600);
        page.layout(0, 0, page.getWidth(), visible.bottom);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // With the page back inside the visible frame, the bottom padding returns exactly to the
        // layout's own value.
        assertEquals(own, page.getPaddingBottom());

        // without a view of its own the window's content is padded
        new FitsKeyboard(null, activity.getWindow()).enable(null, null);
        View content = activity.findViewById(android.R.id.content);
        content.layout(0, 0, content.getWidth(), visible.bottom + 600);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Only the 600 covered px are checked here, not any padding of the content's own.
        assertTrue(content.getPaddingBottom() > 600);
    }

    private View page(int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Position 0 picks the password page; every other position picks the quick-login page.
            if (position == 0 ? fragment instanceof LoginFragment : fragment instanceof QuickLoginFragment) {
                return fragment.getView();
            }
        }
        // Fails the test when no fragment of the wanted type is attached.
        throw new AssertionError("no page " + position);
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** A bound view's click; ButterKnife takes the next one only after the main looper ran. */
    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertLoggedIn(String userName) {
        // The screen finishing is taken as the end of the login flow.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        LoginResult loginResult = AuthHelper.getLoginResult();
        assertTrue(loginResult.isLogin());
        assertEquals(userName, loginResult.getUserName());
        // The stored token must map to the same user on the server, so the session holds a token
        // the server issued.
        assertEquals(userName, server.state.userByToken(loginResult.getJwtToken()).name);
        // The stored phone is the number the SMS test logs in with, expected after either way of
        // logging in.
        assertEquals("13800000000", MMKVHelper.getString("loginPhone", null));
        assertTrue(MMKVHelper.getString("organizationResult", null).contains("华南分公司"));
        assertTrue(MMKVHelper.getString("admininfoResult", null).contains("supplierId"));
        assertTrue(MMKVHelper.getString("rolePermissions", null).contains("order:view"));
    }

}
