package app.listeners;

import android.webkit.WebViewClient;

import com.mirorex.shakespeare.ActivityHelp;

/*
 * Keeps the pages of the Help screen inside its WebView
 * */
public final class HelpWebViewClient extends WebViewClient {

    public final ActivityHelp activity;

    public HelpWebViewClient(ActivityHelp activity) {
        this.activity = activity;
    }
}
