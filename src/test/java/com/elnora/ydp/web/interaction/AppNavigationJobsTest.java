/*
 * Drives the window.suite bridge (HybridPlugin) on MainActivity and WebActivity pages opened by
 * TestSupport. It covers app and device info, the stored account, navigation between pages, and
 * the status bar. Results are checked the way a page would see them: JSON strings and booleans
 * returned by the bridge. They are also checked through effects on the hosts: started intents,
 * finishing activities, the last evaluated JavaScript, toasts and window flags. Prefs are cleared
 * before each test so the language set in one test does not carry into the next.
 * assertBackKeyAsksThePageFirst is public so that ScreenJobsTest can reuse it.
 */
package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.TestSupport;
import com.elnora.ydp.TestSupport.Page;
import com.elnora.ydp.WelcomeActivity;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.web.PayActivity;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydh.hybrid.utils.SharedPrefUtils;
import com.soldevel.common.util.MMKVHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 9, jobs 1 (app info, account) and 2 (navigation), driven as the page calls window.suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigationJobsTest {

    /**
     * The page most tests here open.
     */
    static final String ORDER_URL = "https://suite.app-host.example/pages/order/list";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears what SharedPrefUtils stores, the app language among it, before every test.
        SharedPrefUtils.getInstance(app).clear();
    }

    static Page<WebActivity> webPage(String url) {
        // The URL travels in WebActivity.KEY_URL, the same extra that openPage sends.
        return TestSupport.openPage(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.KEY_URL, url));
    }

    static String js(String fn, String arg) {
        // JSONObject.quote escapes the argument, so js("refreshPage",
        // "{\"pageName\":\"orderList\"}") matches the evaluated string with its inner quotes
        // escaped.
        return fn + "(" + JSONObject.quote(arg) + ")";
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Starts are posted, so the looper is idled first. The intent is then taken off the queue,
        // so the next call sees the next start.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // If nothing was started, the intent is null and this line throws a NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void appInfoTellsVersionBrandMethodsNetworkAndLanguage() throws Exception {
        Page<MainActivity> page = TestSupport.openPage(MainActivity.class, null);
        HybridPlugin suite = page.suite();
        JSONObject version = new JSONObject(suite.getVersion());
        assertEquals("Android", version.getString("platform"));
        // versionCode is returned as a string, and versionCodeInt holds the same value as a
        // number.
        assertEquals("1", version.getString("versionCode"));
        assertEquals(1, version.get("versionCodeInt"));
        assertEquals("1.0.0", version.getString("versionName"));
        assertFalse(new JSONObject(suite.isBrandApp()).getBoolean("isBrand"));
        // canIUseMethod answers by method name: scanCode is supported, and an unknown name is not.
        assertTrue(new JSONObject(suite.canIUseMethod("{\"methodName\":\"scanCode\"}")).getBoolean("canIUse"));
        assertFalse(new JSONObject(suite.canIUseMethod("{\"methodName\":\"teleport\"}")).getBoolean("canIUse"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // isWifi follows the active network type: true for TYPE_WIFI, false for TYPE_MOBILE.
        assertTrue(new JSONObject(suite.getNetwork()).getBoolean("isWifi"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(new JSONObject(suite.getNetwork()).getBoolean("isWifi"));

        // With prefs cleared, the language starts as en-US.
        assertEquals("en-US", suite.getAppLanguage());
        suite.setAppLanguage("{\"language\":\"zh-CN\"}");
        assertEquals("zh-CN", suite.getAppLanguage());
        // the app restarts from its launcher with a fresh task, and the new screens load Chinese resources
        Intent restart = next(page.activity, WelcomeActivity.class);
        // CLEAR_TASK drops the old screens, and the calling page finishes too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(page.activity.isFinishing());
        WebActivity web = webPage(ORDER_URL).activity;
        // A page opened after the change gets a zh locale in its configuration.
        assertEquals("zh", web.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void accountIsSavedReadAndLoggedOut() throws Exception {
        Page<WebActivity> page = webPage(ORDER_URL);
        HybridPlugin suite = page.suite();
        assertTrue(suite.saveAccountData("{\"jwtToken\":\"demo-jwt-0002\",\"userName\":\"demo2\",\"dbid\":1002,"
                + "\"loginUserName\":\"Demo Two\",\"hasMoreAccount\":true,\"isPassPortAccount\":true,\"serviceProductCode\":\"YDH\"}"));
        // The client id stored under "cid" is reported back as identifyId.
        MMKVHelper.putString("cid", "client-7");
        JSONObject account = new JSONObject(suite.getAccountData());
        assertEquals("demo2", account.getString("userName"));
        assertEquals("demo-jwt-0002", account.getString("jwtToken"));
        assertEquals("Demo Two", account.getString("loginUserName"));
        assertEquals(1002, account.getInt("dbid"));
        assertTrue(account.getBoolean("hasMoreAccount"));
        assertTrue(account.getBoolean("isPassPortAccount"));
        assertEquals("YDH", account.getString("serviceProductCode"));
        assertEquals("client-7", account.getString("identifyId"));
        // deviceType 3, appType and login are not in the saved data; the app adds them.
        assertEquals(3, account.getInt("deviceType"));
        assertEquals("lvt-admin", account.getString("appType"));
        assertTrue(account.getBoolean("login"));

        MMKVHelper.putString("organizationResult", "{\"orgId\":7}");
        // The stored organization string is returned unchanged.
        assertEquals("{\"orgId\":7}", suite.getOrganization());

        assertTrue(suite.logOut());
        Intent login = next(page.activity, LoginActivity.class);
        // logOut opens LoginActivity with isLogout true and closes the page.
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void accountCallsWithoutDataOrSession() throws Exception {
        Page<WebActivity> page = webPage(ORDER_URL);
        // Invalid JSON returns false, and the error toast is posted, hence the idle.
        assertFalse(page.suite().saveAccountData("not json"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.common_exception_error_params), ShadowToast.getTextOfLatestToast());
        // the stored session is kept, and without one the page gets the empty defaults
        assertEquals("demo", new JSONObject(page.suite().getAccountData()).getString("userName"));
        MMKVHelper.putString("loginResult", null);
        JSONObject none = new JSONObject(page.suite().getAccountData());
        assertFalse(none.has("userName"));
        // With loginResult null, userName is left out, dbid defaults to -1, and appType is still
        // filled in.
        assertEquals(-1, none.getInt("dbid"));
        assertEquals("lvt-admin", none.getString("appType"));
        // a page that sends the user to log in closes itself; the login screen keeps the account
        page.suite().openLoginActivity();
        // The default of true in getBooleanExtra makes this fail if isLogout is missing, so the
        // page must send false explicitly.
        assertFalse(next(page.activity, LoginActivity.class).getBooleanExtra("isLogout", true));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void switchAccountClosesThePageAndTheHomeTabReloads() {
        Page<MainActivity> main = TestSupport.openPage(MainActivity.class, null);
        Page<WebActivity> assistant = webPage("https://suite.app-host.example/manage/pages/accountList/index");
        // switchAccount finishes the account page and sets up a reload of the home tab.
        assistant.suite().switchAccount();
        ShadowLooper.idleMainLooper();
        assertTrue(assistant.activity.isFinishing());
        // Loading about:blank first shows whether the next resume loads HOME_URL again.
        main.webView.loadUrl("about:blank");
        main.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.HOME_URL, shadowOf(main.webView).getLastLoadedUrl());
        // only once
        main.webView.loadUrl("about:blank");
        main.controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The second resume does not reload, so the reload happens once per switch.
        assertEquals("about:blank", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void openPageThenGoBackRefreshesThePageBelow() {
        Page<MainActivity> main = TestSupport.openPage(MainActivity.class, null);
        // openPage returns true and starts WebActivity with the URL unchanged.
        assertTrue(main.suite().openPage("{\"url\":\"" + ORDER_URL + "\"}"));
        Intent open = next(main.activity, WebActivity.class);
        assertEquals(ORDER_URL, open.getStringExtra(WebActivity.KEY_URL));
        Page<WebActivity> page = TestSupport.openPage(WebActivity.class, open);
        assertEquals(ORDER_URL, shadowOf(page.webView).getLastLoadedUrl());

        // Main is paused first, so the refresh is expected when it resumes.
        main.controller.pause();
        assertTrue(page.suite().goBack("{\"hierarchy\":1,\"isRefresh\":true,\"pageName\":\"orderList\"}"));
        ShadowLooper.idleMainLooper();
        assertTrue(page.activity.isFinishing());
        main.controller.resume();
        // Traced: goBack with hierarchy 1, isRefresh true and pageName orderList finishes this
        // page. On resume, main evaluates refreshPage with only {"pageName":"orderList"}, quoted.
        assertEquals(js("refreshPage", "{\"pageName\":\"orderList\"}"), main.lastJs());
    }

    @Test
    public void goBackSeveralLevelsClosesThatManyPages() {
        Page<MainActivity> main = TestSupport.openPage(MainActivity.class, null);
        Page<WebActivity> list = webPage(ORDER_URL);
        Page<WebActivity> detail = webPage(ORDER_URL + "?id=9");
        // hierarchy 2 closes this page and the one below it, while main stays open.
        detail.suite().goBack("{\"hierarchy\":2}");
        ShadowLooper.idleMainLooper();
        assertTrue(detail.activity.isFinishing());
        assertTrue(list.activity.isFinishing());
        assertFalse(main.activity.isFinishing());
        // no refresh was asked for
        main.controller.pause().resume();
        // String.valueOf turns a null last call into "null", so the check also holds when nothing
        // was evaluated.
        assertFalse(String.valueOf(main.lastJs()).startsWith("refreshPage"));
    }

    @Test
    public void pageOpensPayAccountListHomeAndCloses() {
        Page<WebActivity> page = webPage(ORDER_URL);
        // openPayPage passes the URL to PayActivity in its KEY_URL extra.
        page.suite().openPayPage("{\"url\":\"https://pay.app-host.example/cashier\"}");
        assertEquals("https://pay.app-host.example/cashier",
                next(page.activity, PayActivity.class).getStringExtra(PayActivity.KEY_URL));
        page.suite().openPage("{\"url\":\"/manage/pages/accountList/index?from=me\"}");
        // A relative path is resolved against the suite host; the query from=me is not kept, and
        // the three isSupport flags are set to 1.
        assertEquals("https://suite-app.example/manage/pages/accountList/index?isSupportDH=1&isSupportGH=1&isSupportSJ=1",
                next(page.activity, WebActivity.class).getStringExtra(WebActivity.KEY_URL));
        page.suite().goHome();
        next(page.activity, MainActivity.class);
        // a call without its url is refused with a toast
        assertFalse(page.suite().openPage("{\"title\":\"x\"}"));
        assertFalse(page.suite().openPayPage("{}"));
        ShadowLooper.idleMainLooper();
        assertEquals(String.format(app.getString(R.string.common_exception_null_params), "url"), ShadowToast.getTextOfLatestToast());
        // Nothing else was started, and the page stays open.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertFalse(page.activity.isFinishing());
        // closeWebView finishes the page once the looper runs.
        page.suite().closeWebView();
        ShadowLooper.idleMainLooper();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void statusBarTakesThePageColour() {
        Page<WebActivity> page = webPage(ORDER_URL);
        assertTrue(page.suite().statusBar("{\"backgroundColor\":\"#FF5000\",\"isDeepTextColor\":true}"));
        ShadowLooper.idleMainLooper();
        // The status bar padding view becomes visible and takes the colour, and the window's
        // status bar colour matches it.
        View bar = page.activity.getStatusBarPaddingView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.parseColor("#FF5000"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#FF5000"), page.activity.getWindow().getStatusBarColor());
        // isDeepTextColor true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        assertTrue((page.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // a colour the page misspells leaves the bar as it is
        page.suite().statusBarCompat("{\"backgroundColor\":\"orange-ish\"}");
        ShadowLooper.idleMainLooper();
        // A colour that cannot be parsed leaves the padding view's colour unchanged.
        assertEquals(Color.parseColor("#FF5000"), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /** Back goes to the page: the host stays while the page goes back, and closes with RESULT_OK once it cannot. */
    public static void assertBackKeyAsksThePageFirst(Page<?> page) {
        page.activity.onBackPressed();
        // The back key is handed to the page as goBack(), and the page's answer comes back through
        // the evaluation callback.
        assertEquals("goBack()", page.lastJs());
        // "true" means the page went back by itself, so the host stays open.
        shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        page.lastJs();
        // "false" makes the host finish with RESULT_OK.
        shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(page.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.activity).getResultCode());
    }

    @Test
    public void backKeyAsksThePageFirst() {
        assertBackKeyAsksThePageFirst(webPage(ORDER_URL));

        Page<MainActivity> main = TestSupport.openPage(MainActivity.class, null);
        main.activity.onBackPressed();
        assertEquals("goBack()", main.lastJs());
        // MainActivity also finishes when the page answers "null".
        shadowOf(main.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(main.activity.isFinishing());
    }
}
