/*
 * TimerTask that scrolls the main WebView to the current poem line. Timer runs tasks on its own
 * thread, so the WebView call is moved onto the UI thread.
 */
package com.mirorex.shakespeare.ui.poem;

import android.text.TextUtils;

import java.util.TimerTask;

public final class LineScrollTask extends TimerTask {
    // reference
    public final ActivityPoemScript script;

    public LineScrollTask(final ActivityPoemScript script) {
        this.script = script;
    }

    @Override
    public final void run() {
        this.script.runOnUiThread(new Runnable() {

            @Override
            public final void run() {

                int lineNumber2 = Integer.parseInt(TextUtils.isEmpty(script.poemLineNumber)? "0" : script.poemLineNumber);
                script.mainWebView.loadUrl("javascript:gotoPoemLine(" + lineNumber2 + ")");
            }
        });
    }
}
