/*
 * JavaScript bridge whose line callback only writes the three received values to the error log.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.util.Log;
import android.webkit.JavascriptInterface;

public final class JsLineLogger {
    @JavascriptInterface
    public void onCurrentLineReceived(String value, String value1, String value2) {
        Log.e("DTS", "Webview SONNET - " + value + ":::" + value1 + ":::" + value2);
    }
}
