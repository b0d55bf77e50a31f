/*
 * Turns a Retrofit response into an ApiException carrying the caller's API code, a status code and
 * a display message, or into null when the response counts as good. analyzeResponse checks the
 * HTTP result first and then the body. A successful response must carry an ApiResult with code
 * 200, or be empty when nullable is true, and a failed one takes its code and message from a
 * parsed error body when one is available. When no message comes with the response, getMessage
 * picks a localized string from the code. newException is the one builder every path uses, and the
 * throw helpers raise what it returns.
 */
package com.soldevel.network.exception;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.R;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.util.JacksonEngine;

import java.io.IOException;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ApiException extends RuntimeException {

    private static final String TAG = "ApiException";

    /**
     * apiCode is whatever the caller passed to tag the request; httpStatusCode may hold a real
     * HTTP status, a code from the server's ApiResult, or one of the fixed codes set below.
     */
    public int apiCode;
    public int httpStatusCode;
    public String message;

    /**
     * Shorthand with nullable false, so a successful response with no body is reported as an
     * error.
     */
    public static ApiException analyzeResponse(Context context, Response response, int apiCode) {
        return analyzeResponse(context, response, apiCode, false);
    }

    /**
     * Returns the exception rather than throwing it, and null means the caller may go on using
     * response.body().
     */
    public static ApiException analyzeResponse(Context context, Response response, int apiCode, boolean nullable) {
        CommonLogger.d(TAG, "analyzeResponse: response:" + response + ",apiCode:" + apiCode + ",enableNull=" + nullable);
        if (response.isSuccessful()) {
            Object responseData = response.body();
            if (responseData != null) {
                if (responseData instanceof ApiResult) {
                    ApiResult result = (ApiResult) responseData;
                    int code = result.code;
                    // Only 200 in the result counts as success; for example, a result with code
                    // 500 and an empty message yields the internal-server-error string from
                    // getMessage.
                    if (code != 200) {
                        String msg = result.message;
                        CommonLogger.d(TAG, "analyzeResponse: code:" + code + ",msg:" + msg);
                        return newException(apiCode, code, TextUtils.isEmpty(msg) ? ApiException.getMessage(context, code) : msg);
                    }
                } else {
                    // Any body that is not an ApiResult is rejected with code 1993 and the
                    // invalid-data string, even though the HTTP call succeeded.
                    return newException(apiCode, 1993, context.getString(R.string.common_exception_data_invalid));
                }
            } else if (!nullable) {
                // Reached only for a successful response with a null body while nullable is false.
                return newException(apiCode, 1129, context.getString(R.string.common_exception_data_empty));
            }
        } else {
            int code = response.code();
            ResponseBody responseBody = response.errorBody();
            ApiResult errorBean = null;
            if (responseBody != null) {
                try {
                    // string() reads the whole error body and may throw IOException, which leaves
                    // errorBean null so the HTTP status is kept.
                    String errorBody = responseBody.string();
                    errorBean = JacksonEngine.fromJson(errorBody, ApiResult.class);
                } catch (IOException e) {
                    errorBean = null;
                }
            }
            String msg = null;
            // A parsed body overrides the HTTP status: HTTP 400 whose body has code 1001 and no
            // message gives code 1001, which getMessage maps to the unknown-error string.
            if (errorBean != null) {
                code = errorBean.code;
                msg = errorBean.message;
            }
            CommonLogger.d(TAG, "analyzeResponse: code:" + code + ",message=" + msg);
            return newException(apiCode, code, TextUtils.isEmpty(msg) ? ApiException.getMessage(context, code) : msg);
        }
        // Reached when the result code was 200, or when the body was null and nullable allowed it.
        return null;
    }

    /**
     * The text is kept in the public message field and is not passed to the RuntimeException
     * constructor.
     */
    private static ApiException newException(int apiCode, int httpStatusCode, String message) {
        ApiException exception = new ApiException();
        exception.apiCode = apiCode;
        exception.httpStatusCode = httpStatusCode;
        exception.message = message;
        return exception;
    }

    /**
     * Maps the HTTP statuses 400 to 417, apart from 402, and 500 to 505 to localized strings. Any
     * other code, such as 418 or a server-defined one, falls to the unknown-error string, so a
     * string resource is always returned.
     */
    public static String getMessage(Context context, int code) {
        // Get string
        String message = "";
        switch (code) {
            case 401:
                message = context.getString(R.string.http_error_unauthorized);
                break;
            case 403:
                message = context.getString(R.string.http_error_forbidden);
                break;
            case 400:
                message = context.getString(R.string.http_error_bad_request);
                break;
            case 404:
                message = context.getString(R.string.http_error_not_found);
                break;
            case 405:
                message = context.getString(R.string.http_error_method_not_allowed);
                break;
            case 406:
                message = context.getString(R.string.http_error_not_acceptable);
                break;
            case 407:
                message = context.getString(R.string.http_error_proxy_auth_required);
                break;
            case 408:
                message = context.getString(R.string.http_error_request_timeout);
                break;
            case 409:
                message = context.getString(R.string.http_error_conflict);
                break;
            case 410:
                message = context.getString(R.string.http_error_gone);
                break;
            case 411:
                message = context.getString(R.string.http_error_length_required);
                break;
            case 412:
                message = context.getString(R.string.http_error_precondition_failed);
                break;
            case 413:
                message = context.getString(R.string.http_error_payload_too_large);
                break;
            case 414:
                message = context.getString(R.string.http_error_uri_too_long);
                break;
            case 415:
                message = context.getString(R.string.http_error_unsupported_media_type);
                break;
            case 416:
                message = context.getString(R.string.http_error_range_not_satisfiable);
                break;
            case 417:
                message = context.getString(R.string.http_error_expectation_failed);
                break;
            case 500:
                message = context.getString(R.string.http_error_internal_server_error);
                break;
            case 501:
                message = context.getString(R.string.http_error_not_implemented);
                break;
            case 502:
                message = context.getString(R.string.http_error_bad_gateway);
                break;
            case 503:
                message = context.getString(R.string.http_error_service_unavailable);
                break;
            case 504:
                message = context.getString(R.string.http_error_gateway_timeout);
                break;
            case 505:
                message = context.getString(R.string.http_error_http_version_not_supported);
                break;
            default:
                message = context.getString(R.string.http_error_unknown);
                break;
        }

        return message;
    }

    /**
     * Throws rather than returns: null and an empty Collection both raise code 1129 with the
     * empty-data string. Any other object passes, including an empty Map or array, since neither
     * is a Collection.
     */
    public static void throwNullException(Context context, int apiCode, Object result) {
        if (result == null) {
            throw newException(apiCode, 1129, context.getString(R.string.common_exception_data_empty));
        }
        if (result instanceof Collection) {
            if (((Collection) result).size() == 0) {
                throw newException(apiCode, 1129, context.getString(R.string.common_exception_data_empty));
            }
        }
    }

    /**
     * Always throws, with 1226 as both codes; 1226 matches no case in getMessage, so the message
     * is the unknown-error string.
     */
    public static void throwException(Context context) {
        throw newException(1226, 1226, getMessage(context, 1226));
    }

}
