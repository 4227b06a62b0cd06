/*
 * Shows a bundled HTML page full screen: onCreate reads an asset path from the "loadURL" extra,
 * sets up a WebView with JavaScript and pinch zoom, optionally follows system night mode, wires
 * the close button, and renders the asset's text with the asset folder as base URL.
 */
package com.mirorex.shakespeare;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import util.PageHelpers;
import androidx.appcompat.app.AppCompatActivity;

import app.buttons.ButtonClickListener;
import app.listeners.CloseUrlWebViewClient;
import app.web.WebDarkModeHelper;

import org.apache.http.util.TextUtils;

public class FullGridActivity extends AppCompatActivity {

    public final static int DEFAULT_VALUE = (int) (0
    );

    public WebView webView;
    public String loadUrl = "";
    public ImageView closeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_grid);
        Intent intent = getIntent();
        loadUrl = intent.getStringExtra("loadURL");

        closeButton = (ImageView) findViewById(R.id.ivBtnClose);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Cache and history are cleared each time, so no earlier page or back stack carries into
        // this screen.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if (PageHelpers.canDarkenPages()) {
            // Masking uiMode keeps only the night bits; dark mode is applied only when they equal
            // UI_MODE_NIGHT_YES, so an undefined mode counts as light.
            int nightModeFlags =
                    this.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            boolean isDarkThemeOn = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
            WebDarkModeHelper.applyDarkMode(this.webView.getSettings(), isDarkThemeOn);
        }

        closeButton.setOnClickListener(new ButtonClickListener(this, 3));

        // Replaces the plain WebViewClient set above, so CloseUrlWebViewClient handles this
        // activity's navigation.
        webView.setWebViewClient(new CloseUrlWebViewClient(this));

        // A null or empty extra leaves the view blank; otherwise the file is read as a string and
        // its relative links resolve against the app's assets.
        if (loadUrl != null && !org.apache.http.util.TextUtils.isEmpty(loadUrl))
            webView.loadDataWithBaseURL("file:///android_asset/", PageHelpers.readAsset(getApplicationContext(), loadUrl), "text/html", "UTF-8", null);
    }

}
