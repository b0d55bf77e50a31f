/*
 * Stand-in for the Agricultural Bank of China pay caller (com.example.caller, served by no
 * registry). A plain stand-in: the bank app is not installed here, so it is never available and
 * nothing is started.
 */
package com.example.caller;

import android.app.Activity;

public class BankABCCaller {

    public static boolean isBankABCAvaiable(Activity activity) {
        return false;
    }

    public static void startBankABC(Activity activity, String appPackage, String callbackActivity,
                                    String method, String tokenId) {
    }
}
