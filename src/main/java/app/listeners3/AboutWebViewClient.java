package app.listeners3;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirorex.shakespeare.ActivityAbout;

/*
 * Keeps the bundled pages in the About WebView and hands every other link to the app that handles it
 * */
public final class AboutWebViewClient extends WebViewClient {

    public final ActivityAbout activity;

    public AboutWebViewClient(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("file:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
