/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi, served by no registry). A plain stand-in:
 * the bank app is not installed here, so payments go to the H5 cashier and stay unpaid (CMBApi).
 */
package cmbapi;

import android.app.Activity;

public class CMBApiFactory {

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi(activity);
    }
}
