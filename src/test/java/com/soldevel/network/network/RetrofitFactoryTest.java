/*
 * Checks the Accept-Language header that the shared OkHttp client from RetrofitFactory adds to
 * requests. A language stored in SharedPrefUtils is sent as it is; with none stored, the default
 * Locale's language tag is sent. The default Locale and the stored language are both process-wide,
 * so tearDown restores them after each test.
 */
package com.soldevel.network.network;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.hybrid.utils.SharedPrefUtils;

import java.util.Locale;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        SharedPrefUtils.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage(null);
    }

    /** The Accept-Language header as the shared client sends it (answered before the network). */
    private String acceptLanguage() throws Exception {
        String[] sent = new String[1];
        // The interceptor is appended after the client's own, so it reads the header as they left
        // it. It then answers with a 204 itself, so nothing goes over the network.
        RetrofitFactory.getHttpClient().newBuilder().addInterceptor(chain -> {
            // A one-element array holds the value because the lambda cannot assign a local
            // variable.
            sent[0] = chain.request().header("Accept-Language");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                    .body(ResponseBody.create(null, "")).build();
        }).build().newCall(new Request.Builder().url("https://app-server.example/api/").build()).execute().close();
        return sent[0];
    }

    @Test
    public void acceptLanguageIsTheStoredLanguageElseTheLocale() throws Exception {
        SharedPrefUtils prefs = SharedPrefUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAppLanguage(null);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Locale.SIMPLIFIED_CHINESE gives the language tag zh-CN.
        assertEquals("zh-CN", acceptLanguage());

        prefs.setAppLanguage("en");
        // The stored language wins even though the default locale is still zh-CN.
        assertEquals("en", acceptLanguage());
    }
}
