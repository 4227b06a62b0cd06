package app.listeners;

import android.webkit.WebViewClient;

import com.mirorex.shakespeare.ActivityAbout;

/*
 * Keeps the pages of the About screen inside its WebView
 * */
public final class AboutWebViewClient extends WebViewClient {

    public final ActivityAbout activity;

    public AboutWebViewClient(ActivityAbout activity) {
        this.activity = activity;
    }
}
