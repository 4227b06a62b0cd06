/*
 * Shows the help page inside the drawer layout. initContent sets selectedItem, and initViews fills
 * the content area. initViews stretches and centres the title, hides the settings and search
 * buttons, and sends an analytics event carrying "&cd" set to "Help". It then sets up a WebView
 * with JavaScript, optional dark mode and a HelpWebViewClient, and loads help.html from the app
 * assets. Back uses finishWithSlide.
 */
package com.mirorex.shakespeare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.PageHelpers;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import model.ShakespeareData;
import app.drawer.DrawerActivity;
import app.listeners.HelpWebViewClient;
import app.web.WebDarkModeHelper;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityHelp extends DrawerActivity {
	public WebView helpWebView;

	/* (non-Javadoc)
	 * @see app.drawer.DrawerActivity#initContent()
	 */
	@Override
	public final void initContent() {
		this.selectedItem = 9;
	}

	/* (non-Javadoc)
	 * @see app.drawer.DrawerActivity#initViews()
	 */
	@Override
	public final void initViews() {
		this.setContentLayout(R.layout.activity_help);
		final TextView tvWorks = (TextView) findViewById(R.id.tvWorks);
		// Making the title view fill its parent lets Gravity.CENTER centre the "Help" text across
		// the whole header.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tvWorks.setLayoutParams(params);
		tvWorks.setGravity(Gravity.CENTER);
		this.settingsButton.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.GONE);
		ShakespeareData.getInstance(getApplicationContext());

		final AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
		tracker.set("&cd", "Help");
		tracker.send(AnalyticsEventBuilder.create().build());

		this.helpWebView = (WebView) findViewById(R.id.wvAbout);
		this.helpWebView.setWebChromeClient(new WebChromeClient());
		// This client is replaced at the later setWebViewClient call with HelpWebViewClient, and
		// only the last client set is in effect.
		this.helpWebView.setWebViewClient(new WebViewClient());

		// The cache and history are cleared before loading, so the page is read fresh from assets
		// and back navigation starts empty.
		this.helpWebView.clearCache(true);
		this.helpWebView.clearHistory();
		this.helpWebView.getSettings().setJavaScriptEnabled(true);
		this.helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Dark mode is applied only when PageHelpers.canDarkenPages() holds. The night flag is taken from the uiMode
		// night bits.
		if (PageHelpers.canDarkenPages()) {
			final boolean isDarkMode = (this.getResources().getConfiguration().uiMode
					& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
			WebDarkModeHelper.applyDarkMode(this.helpWebView.getSettings(), isDarkMode);
		}

		((TextView) findViewById(R.id.tvWorks)).setText("Help");
		this.helpWebView.setWebViewClient(new HelpWebViewClient(ActivityHelp.this));
		this.helpWebView.loadUrl("file:///android_asset/help/help.html");

	}



	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed() {
		this.finishWithSlide();
	}
}
