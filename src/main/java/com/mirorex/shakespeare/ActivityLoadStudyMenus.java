/*
 * Shows one study page chosen by the "studytype" intent extra inside a WebView. initViews logs the
 * screen to analytics and configures the WebView with JavaScript and optional dark mode. It maps
 * the study type to an asset path, adds a _pro or _free suffix from AppSettings.isPurchasedPro(),
 * and loads the page read by PageHelpers.readAsset. It also wires the header buttons, builds
 * billingClient around purchaseListener and hands a StudyMenuBillingListener to billingClient.A.
 * startProPurchase runs only when billingReady is true; it builds a query for "shakes_pro" and
 * "inapp" and passes it to billingClient.x with a PurchaseListener.
 */
package com.mirorex.shakespeare;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import util.PageHelpers;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import purchases.PurchaseListener;
import app.buttons.ButtonClickListener;
import app.click.ClickDispatcher;
import model.ShakespeareData;
import app.listeners.StudyMenuBillingListener;
import app.listeners.PurchaseUpdateListener;
import app.listeners.StudyMenuWebViewClient;
import app.listeners.StudyMenusActionListener;
import app.listeners.StudyMenusClickListener;
import app.base.ThemedActivity;
import app.prefs.AppSettings;
import app.web.WebDarkModeHelper;

import java.util.List;

/**
 * The Class ActivityLoadStudyMenus which shows study menus like Portrait Gallery, Elizabethan Theatres, Synopses etc.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityLoadStudyMenus extends ThemedActivity {
	public ShakespeareData resourceCache;
	public String studyType;
	public WebView contentWebView;
	public AppSettings appStore;
	public static final int DEFAULT_VALUE = 0;
	public ImageView settingsHeaderIcon;
	public ImageView searchHeaderIcon;
	public a_2 billingClient;
	public final PurchaseUpdateListener purchaseListener = new PurchaseUpdateListener(this);

	/**
	 * Starts false, so startProPurchase shows a toast and returns until this flag is set to true.
	 */
	public boolean billingReady = false;

	@Override
	public final void initViews() {
		this.setContentView(R.layout.activity_study);
		this.resourceCache = ShakespeareData
				.getInstance(getApplicationContext());
		// The extra must be present, because every branch below calls equals on studyType and a
		// null value throws a NullPointerException.
		this.studyType = getIntent().getStringExtra("studytype");
		final AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
		tracker.set("&cd", "Study - " + this.studyType);
		tracker.send(AnalyticsEventBuilder.create().build());
		this.appStore = AppSettings.getInstance(this);
		AppSettings.getUserId();
		((TextView) findViewById(R.id.tvSceneBack)).setTypeface(resourceCache.typeface);
		this.contentWebView = (WebView) findViewById(R.id.wvAbout);
		this.contentWebView
				.setWebChromeClient(new WebChromeClient());
		this.contentWebView.setWebViewClient(new WebViewClient());
		this.contentWebView.clearCache(true);
		this.contentWebView.clearHistory();
		this.contentWebView.getSettings().setJavaScriptEnabled(true);
		this.contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		if (PageHelpers.canDarkenPages()) {
			final boolean isDarkMode = (this.getResources().getConfiguration().uiMode
					& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
			WebDarkModeHelper.applyDarkMode(this.contentWebView.getSettings(), isDarkMode);
		}

		((ImageView) findViewById(R.id.ivSceneBack)).setOnClickListener(new StudyMenusClickListener(
				ActivityLoadStudyMenus.this));
		((TextView) findViewById(R.id.tvSceneBack)).setOnClickListener(new StudyMenusActionListener(
				ActivityLoadStudyMenus.this));

		((TextView) findViewById(R.id.tvTitleHeader)).setText("");
		((WebView) this.contentWebView)
				.setWebViewClient(new StudyMenuWebViewClient(ActivityLoadStudyMenus.this));
		// Picks the page variant. For example, "gallery" with isPurchasedPro() true loads
		// study/portrait-gallery/gallery_pro.html, otherwise gallery_free.html.
		final String userType = AppSettings.isPurchasedPro() ? "_pro.html" : "_free.html";
		// The path stays empty for "character_arc", "bookmark" and any unmatched type, so no asset
		// is read for those.
		String titleStr = "";
		// Load content based on study type
		if (this.studyType.equals("biography")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Biography");
			titleStr = "study/shakespeare_biography/biography";
		} else if (this.studyType.equals("gallery")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Portrait Gallery");
			titleStr = "study/portrait-gallery/gallery";
		} else if (this.studyType.equals("theatres")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Elizabethan Theatres");
			titleStr = "study/elizabethan-theatres/theatres";
		} else if (this.studyType.equals("synopses")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Synopses");
			titleStr = "study/synopses/synopses";
		} else if (this.studyType.equals("chronology")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Chronology and Sources");
			titleStr = "study/play-chronology/chronology";
		} else if (this.studyType.equals("scene_breakdown")) {
			((TextView) findViewById(R.id.tvTitleHeader))
					.setText("Scene Breakdown Grids");
			titleStr = "study/scene-breakdowns/scene_breakdown_grids";
		} else if (this.studyType.equals("work")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Analyzing the Works");
			titleStr = "study/statistics/statistics";
		} else if (this.studyType.equals("character_roles")) {
			((TextView) findViewById(R.id.tvTitleHeader))
					.setText("Analyzing Character Roles");
			titleStr = "study/roles/roles";
		} else if (this.studyType.equals("character_arc")) {
			// No page for character arcs; an empty page is shown.
		} else if (this.studyType.equals("scansion")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Scansion");
			titleStr = "study/scansion/scansion";
		} else if (this.studyType.equals("poetry_terms")) {
			((TextView) findViewById(R.id.tvTitleHeader))
					.setText("Poetry Terms");
			titleStr = "study/poetry-terms/poetry_terms";
		} else if (this.studyType.equals("words_invented")) {
			((TextView) findViewById(R.id.tvTitleHeader))
					.setText("Words Invented");
			titleStr = "study/invented/invented";

		} else if (this.studyType.equals("quotes")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("Quotes");
			titleStr = "study/quotes/quotes";

		} else if (this.studyType.equals("first")) {
			((TextView) findViewById(R.id.tvTitleHeader)).setText("First Folio Front Matter");
			titleStr = "study/front-matter/first_folio_frontmatter";
		} else if (this.studyType.equals("bookmark")) {

		}

		// With an empty path, htmlData stays "" and the WebView loads an empty page instead of
		// calling readAsset with only the suffix.
		String htmlData = "";
		if (!titleStr.isEmpty()) {
			htmlData = PageHelpers.readAsset(getApplicationContext(), titleStr + userType);
		}
		// The asset base URL lets relative links and images in the loaded HTML resolve against the
		// assets folder.
		this.contentWebView
				.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);

		this.searchHeaderIcon = (ImageView) findViewById(R.id.ivSearchHeader);
		this.settingsHeaderIcon = (ImageView) findViewById(R.id.ivSettingsHeader);

		this.searchHeaderIcon.setOnClickListener(new ClickDispatcher(this, 2));

		this.settingsHeaderIcon.setOnClickListener(new ButtonClickListener(this, 2));

		if (this.purchaseListener == null) {
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}

		// Since purchaseListener is a final field set at construction, the first constructor form
		// is used here.
		this.billingClient = this.purchaseListener != null
				? new a_2(this, this.purchaseListener)
				: new a_2(this);
		this.billingClient.A(new StudyMenuBillingListener(this));

	}

	/** The back arrow and the back label of the header. */
	public final void onMenuButtonClicked() {
		// Same exit as onBackPressed, so the header back controls and the system back key leave
		// the screen the same way.
		this.finishWithSlide();
	}

	@Override
	public final void onBackPressed() {
		this.finishWithSlide();
	}

	public final void startProPurchase() {
		// Until billingReady is true, no query is sent, and the user sees a long toast instead.
		if (!this.billingReady) {
			Toast.makeText(this.getApplicationContext(), "Billing not initialized.", Toast.LENGTH_LONG).show();
			return;
		}
		// The builder's fields receive the strings "shakes_pro" and "inapp". List.of then wraps
		// the single built element in an immutable list.
		final e_2.b_2.a_2 productBuilder = new e_2.b_2.a_2();
		productBuilder.a = "shakes_pro";
		productBuilder.b = "inapp";
		final List<e_2.b_2> productList = List.of(productBuilder.a());

		final e_2.a_2 queryBuilder = new e_2.a_2();
		queryBuilder.a(productList);
		final e_2 queryParams = new e_2(queryBuilder);

		// The query built above is passed to billingClient.x along with a new PurchaseListener
		// that is bound to this activity.
		this.billingClient.x(queryParams, new PurchaseListener(this, 7));
	}
}
