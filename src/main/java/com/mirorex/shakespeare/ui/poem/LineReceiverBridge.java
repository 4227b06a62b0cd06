package com.mirorex.shakespeare.ui.poem;

import android.webkit.JavascriptInterface;

public final class LineReceiverBridge {


    // Lines received through this bridge are ignored.
    @JavascriptInterface
    public void onCurrentLineReceived(final String line) {
    }
}
