package com.mirorex.shakespeare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import util.PageHelpers;

import app.drawer.DrawerActivity;

import app.listeners.AboutWebViewClient;
import app.listeners.ProgressDismissChromeClient;

import app.web.WebDarkModeHelper;

public class ActivityAbout extends DrawerActivity {
    public WebView webView;
    public ProgressDialog progressDialog;

    @Override // app.drawer.DrawerActivity
    public final void initContent() {
        selectedItem = 6;
    }

    @Override // app.drawer.DrawerActivity
    public final void initViews() {
        setContentLayout(R.layout.about);
        TextView titleTextView = (TextView) findViewById(R.id.tvWorks);
        this.searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        this.settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);
        // The header search and settings icons are gone, so they take no space on this screen.
        this.searchButton.setVisibility(View.GONE);
        this.settingsButton.setVisibility(View.GONE);
        // The title fills the header and is centred in it.
        titleTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        titleTextView.setGravity(Gravity.CENTER);
        this.webView = (WebView) findViewById(R.id.wvAbout);
        ((TextView) findViewById(R.id.tvWorks)).setText("About");
        if (PageHelpers.canDarkenPages()) {
            // The page follows the system dark theme.
            boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            WebDarkModeHelper.applyDarkMode(this.webView.getSettings(), darkMode);
        }
        this.webView.setWebViewClient(new AboutWebViewClient(this));
        this.webView.setWebChromeClient(new ProgressDismissChromeClient(this));
        // On the first call progressDialog is still null, so the NullPointerException is caught.
        // On a later call this closes the old dialog before it is replaced.
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.setCancelable(false);
        // The dialog is shown before loadUrl and cannot be cancelled by the user.
        this.progressDialog.show();

        this.webView.loadUrl("file:///android_asset/about_offline/about_offline.html");
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        finishWithSlide();
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        AnalyticsTracker m = AnalyticsTracker.getInstance(this);
        // The "&cd" field is set to "About" before the hit is sent, so the hit is reported for
        // this screen.
        m.set("&cd", "About");
        m.send(AnalyticsEventBuilder.create().build());
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(this).stop();
    }
}
