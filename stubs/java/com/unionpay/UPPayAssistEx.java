/*
 * Stand-in for the UnionPay pay assistant (com.unionpay, served by no registry). A plain stand-in:
 * the UnionPay app is not installed here, so nothing starts and no result comes back (unpaid).
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static void startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
    }
}
