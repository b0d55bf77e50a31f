/*
 * Stand-in for the China Merchants Bank pay SDK's API (cmbapi). A plain stand-in that answers "not
 * installed": the bank app and its H5 cashier are not reached, so every payment stays unpaid.
 */
package cmbapi;

import android.content.Intent;
import android.text.TextUtils;

public class CMBApi {

    /**
     * A reply would come from the bank app; none is installed, so no intent carries one.
     */
    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        return false;
    }

    public boolean isCMBAppInstalled() {
        return false;
    }

    /**
     * Takes the request without paying. A request with neither URL is refused.
     */
    public void sendReq(CMBRequest request) {
        if (request == null || (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl))) {
            throw new IllegalArgumentException("CMBH5Url or CMBJumpAppUrl required");
        }
    }
}
