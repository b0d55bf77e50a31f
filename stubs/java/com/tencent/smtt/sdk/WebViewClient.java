/*
 * Stand-in for the X5 browser's WebViewClient (com.tencent.smtt.sdk): the platform client, so links
 * open inside the web view.
 */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
