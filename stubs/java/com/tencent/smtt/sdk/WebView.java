/*
 * Stand-in for the X5 browser's WebView (com.tencent.smtt.sdk, Tencent's browser engine, served by no
 * registry). A plain stand-in: it is the platform android.webkit.WebView, so pages, JavaScript and
 * bridge objects go through the platform view (Robolectric's shadow records them).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    /**
     * What is under the finger, as the platform view reports it.
     */
    @Override
    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult platform = super.getHitTestResult();
        HitTestResult result = new HitTestResult();
        if (platform != null) {
            result.setType(platform.getType());
            result.setExtra(platform.getExtra());
        }
        return result;
    }

    public static class HitTestResult extends android.webkit.WebView.HitTestResult {
    }
}
