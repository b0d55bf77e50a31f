/*
 * Stand-in for the China Merchants Bank pay SDK's API (cmbapi). A plain stand-in that answers "not
 * installed": a request opens the bank's H5 cashier page for a result, and when that page returns
 * the reply handed on is "not paid", so every payment stays unpaid.
 */
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CMBApi {

    /** Request code of the H5 cashier page. */
    public static final int REQUEST_H5_PAY = 0x434d;
    /** respCode of the only reply: the payment was not made. */
    public static final int RESP_NOT_PAID = -1;

    private final Activity activity;
    private boolean awaitingReply;

    CMBApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first intent offered after the cashier page opened (its result, null included) carries
     * the reply; other intents carry none.
     */
    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        if (!awaitingReply) {
            return false;
        }
        awaitingReply = false;
        CMBResponse response = new CMBResponse();
        response.respCode = RESP_NOT_PAID;
        handler.onResp(response);
        return true;
    }

    public boolean isCMBAppInstalled() {
        return false;
    }

    /**
     * Opens the H5 cashier; a request with only the app's jump URL opens nothing, the app being
     * absent. A request with neither URL is refused.
     */
    public void sendReq(CMBRequest request) {
        if (request == null || (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl))) {
            throw new IllegalArgumentException("CMBH5Url or CMBJumpAppUrl required");
        }
        if (!TextUtils.isEmpty(request.CMBH5Url)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(request.CMBH5Url)), REQUEST_H5_PAY);
            awaitingReply = true;
        }
    }
}
