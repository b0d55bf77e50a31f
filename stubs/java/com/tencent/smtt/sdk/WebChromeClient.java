/*
 * Stand-in for the X5 browser's WebChromeClient (com.tencent.smtt.sdk): the platform chrome client
 * (JavaScript dialogs, titles, progress).
 */
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
