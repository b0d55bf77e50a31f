/*
 * Checks how ApiException.analyzeResponse turns a Retrofit Response into an exception, or into
 * null when there is nothing to report. A refusal from the live StandInServer keeps the caller's
 * code and the server's message. An envelope code other than 200 becomes httpStatusCode, with the
 * server's text when there is one and otherwise localized text for that code. A body that is not
 * an envelope, a missing body and an error body that is not JSON each map to their own status code
 * and string resource.
 */
package com.soldevel.network.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elnora.standin.StandInServer;
import com.soldevel.network.R;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.ApiResult;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverRefusalKeepsItsCodeAndMessage() throws Exception {
        StandInServer.start();
        ApiService api = new ApiFactory().createApiService();

        // The third argument, 17, comes back unchanged as apiCode, while httpStatusCode is the
        // real HTTP status, 401.
        ApiException e = ApiException.analyzeResponse(context, api.getPrintSettings("stale-token").execute(), 17);
        assertEquals(17, e.apiCode);
        assertEquals(401, e.httpStatusCode);
        assertEquals("login token is missing or invalid", e.message);
        // A valid token gives a successful response, for which analyzeResponse returns null rather
        // than an exception.
        assertNull(ApiException.analyzeResponse(context, api.getPrintSettings("demo-jwt-0001").execute(), 17));
    }

    @Test
    public void envelopeCodeOtherThan200FailsWithServerTextElseTextByCode() {
        ApiResult<Object> body = new ApiResult<>();
        body.code = 404;
        // The HTTP status is 200, but the envelope's code 404 becomes httpStatusCode, and with no
        // server message the text is http_error_not_found.
        ApiException e = ApiException.analyzeResponse(context, Response.success(body), 5);
        assertEquals(404, e.httpStatusCode);
        assertEquals(context.getString(R.string.http_error_not_found), e.message);

        body.code = 4001;
        body.message = "库存不足";
        // With a message present, the server's own text wins over any text chosen by code.
        assertEquals("库存不足", ApiException.analyzeResponse(context, Response.success(body), 5).message);
    }

    @Test
    public void malformedAndEmptyResponses() {
        // A body that is a plain String instead of an ApiResult envelope is reported as invalid
        // data with code 1993.
        ApiException e = ApiException.analyzeResponse(context, Response.success("plain text"), 2);
        assertEquals(1993, e.httpStatusCode);
        assertEquals(context.getString(R.string.common_exception_data_invalid), e.message);
        assertEquals(1129, ApiException.analyzeResponse(context, Response.success(null), 3).httpStatusCode);
        // The fourth argument true accepts an empty body, so null is returned instead of the 1129
        // exception.
        assertNull(ApiException.analyzeResponse(context, Response.success(null), 3, true));

        // an error body that is not JSON leaves the HTTP status and its text
        e = ApiException.analyzeResponse(context, Response.error(502, ResponseBody.create(MediaType.get("text/html"), "<html>")), 4);
        assertEquals(502, e.httpStatusCode);
        assertEquals(context.getString(R.string.http_error_bad_gateway), e.message);
        // Status 418 has no dedicated text, so it falls back to http_error_unknown.
        e = ApiException.analyzeResponse(context, Response.error(418, ResponseBody.create(null, "")), 4);
        assertEquals(context.getString(R.string.http_error_unknown), e.message);

        try {
            // An empty list is treated like a missing body: throwNullException throws, with the
            // same code 1129.
            ApiException.throwNullException(context, 8, Collections.emptyList());
            fail();
        } catch (ApiException empty) {
            assertEquals(1129, empty.httpStatusCode);
        }
    }
}
