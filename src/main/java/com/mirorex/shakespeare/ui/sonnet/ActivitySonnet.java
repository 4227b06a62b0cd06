/*
 * Shows a page of sonnets, or the quarto edition, as HTML in two WebViews and keeps the reading
 * position across launches. onCreate restores the page index, initData reads the launch extras and
 * wires the controls, and loadSonnetPage starts a SonnetLoadTask that builds the page off the main
 * thread. The task fills placeholders in an XSL template, transforms a bundled XML asset, injects
 * navigation scripts, a style block and body attributes, and then loads the same HTML into both
 * WebViews. The page index sonnetIndex is the state every step reads; onPause and onPostExecute
 * write it to preferences, and onSaveInstanceState keeps it for a recreated instance. onResume
 * decides whether to rebuild the page from the reloadOnResume flag and the static flags on
 * AppSettings and AppConstants.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.PageHelpers;
import androidx.core.widget.NestedScrollView;
import app.bookmark.BookmarkStore;

import app.base.LoadingActivity;
import app.listeners.ScrollSyncListener;
import app.listeners.ConsumeLongClickListener;
import app.prefs.AppConstants;
import app.prefs.AppSettings;
import app.sonnet.handlers.BottomMenuClickListener;
import app.sonnet.handlers.MenuItemClickListener;
import app.sonnet.handlers.PassThroughWebChromeClient;
import app.sonnet.handlers.SonnetWebChromeClient;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;

import purchases.PurchaseListener;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.ShakespeareData;

/**
 * The NewApi suppression covers newer-API calls such as View.setOnScrollChangeListener, used in
 * onCreate, which needs API 23.
 */
@SuppressLint("NewApi")
public class ActivitySonnet extends LoadingActivity {
    public AppSettings appSettings;
    public ShakespeareData sonnetData;
    /**
     * Index of the page being shown: page n holds sonnets 20n+1 to 20n+20, and the value equal to
     * sonnetTitles.length selects the quarto edition. It is restored from "STATE" and written to
     * the "sonnet_page" preference.
     */
    public int sonnetIndex;
    /**
     * Set only when onCreate finds saved state, so initData keeps the restored index instead of
     * taking sonnetData.sonnetPage.
     */
    public boolean restoredState;
    /**
     * Both WebViews receive the same HTML. The main one gets the SonnetWebChromeClient, the word
     * bridge and long-click suppression; the inside one gets a pass-through chrome client and its
     * own line bridge.
     */
    public WebView mainWebView;
    public TextView nextButton;
    public TextView prevButton;
    public ProgressDialog loadingDialog;
    /**
     * Recomputed by each load from the pro status and preferences; these initial values hold only
     * until the first doInBackground runs.
     */
    public boolean lineNumbersEnabled = true;
    public boolean highlightGlossary = false;
    /**
     * Both are set from the "search" extra in onPostExecute; isSearchMode, together with
     * returnToListOnBack, also decides where back goes.
     */
    public boolean isSearchMode = false;
    public boolean isFromSearch = false;
    public BookmarkStore settingsHelper;
    public String[] sonnetTitles;
    /**
     * Only ever set to true, in onPostExecute, when the launch was a search.
     */
    public boolean highlightSearch = false;
    public WebView insideWebView;
    public boolean isFromBookmark;
    /**
     * Bookmark extras read in initData; scrollToLine uses sonnetNumber as the target and
     * positionType "1" to choose a line jump over a sonnet jump.
     */
    public String lineNumber;
    public String sonnetNumber;
    public String positionType;

    public RelativeLayout footerLayout;
    public RelativeLayout footerSearchLayout;

    public EditText searchInput;
    /**
     * Filled from the "resultIndex" and "text" extras in onPostExecute.
     */
    public int resultIndex = 0;
    public String searchText = "";

    public boolean isFromGlossary;
    public String wordId;

    /**
     * True while the quarto page is shown; onPreExecute recomputes it before every load, and
     * doInBackground picks the folio template and XML from it.
     */
    public boolean isQuarto;
    /**
     * When true, the next onResume rebuilds only if AppConstants.settingsChanged is set, and then
     * clears this flag.
     */
    public boolean reloadOnResume = false;
    public ImageView searchHeaderImage;
    public TextView titleHeader;
    /**
     * Starts at -1; onSaveInstanceState stores the main WebView scroll here, and onActivityResult
     * resets it to 0 when another page is chosen.
     */
    public int scrollPosition = -1;
    /**
     * When true in search mode, back opens ActivitySonnetList instead of only finishing.
     */
    public boolean returnToListOnBack = false;
    public String extraText;
    public String extraLabel;
    public ProgressDialog progressDialog;
    public boolean unusedFlag;
    /**
     * Its scroll offset is saved per page under "sonnet_page_<index>" in onPause.
     */
    public NestedScrollView contentScroll;

    /**
     * In search mode with returnToListOnBack set, a new ActivitySonnetList is started, with one
     * transition pair set before startActivity and one after, and this activity is not finished
     * here. Otherwise it finishes with a slide-left transition. onBackPressed calls this after its
     * super call.
     */
    public final void returnToList() {
        if (this.isSearchMode && this.returnToListOnBack) {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            startActivity(new Intent(getApplication(), ActivitySonnetList.class));
            overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
            return;
        }
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Acts only on bookmark launches. A null or empty sonnetNumber becomes 0, but a non-numeric
     * one makes parseInt throw outside the try, and that exception reaches onCreate's catch.
     * positionType "1" calls the page's gotoSonnetLine, and any other value calls gotoSonnet, on
     * both WebViews. For example, sonnetNumber "18" with type "2" runs gotoSonnet(18), which
     * scrolls to #dv_sonnet_18. A null positionType throws inside the try and is only logged.
     */
    public final void scrollToLine() {
        if (this.isFromBookmark) {
            int position = Integer.parseInt(!TextUtils.isEmpty(this.sonnetNumber) ? this.sonnetNumber : "0");
            Log.d("TAG1", position + "");
            try {
                if (this.positionType.equals("1")) {
                    this.mainWebView.loadUrl("javascript:gotoSonnetLine(" + position + ")");
                    this.insideWebView.loadUrl("javascript:gotoSonnetLine(" + position + ")");
                } else {
                    this.mainWebView.loadUrl("javascript:gotoSonnet(" + position + ")");
                    this.insideWebView.loadUrl("javascript:gotoSonnet(" + position + ")");
                }
            } catch (Exception e) {
                Log.e("TAG1", e.getMessage(), e);
            }
        }
    }

    /**
     * A fresh launch starts at sonnetData.sonnetPage. A restored launch keeps the index read from
     * the saved state in onCreate.
     */
    public final void initData() {
        String tag = "Error";
        Log.v("SHAKESV", "initData Called");
        // Both singletons must be set before the typeface and the pro status are read below.
        this.sonnetData = ShakespeareData.getInstance(getApplicationContext());
        this.appSettings = AppSettings.getInstance(getApplicationContext());
        // In the restored case the index is left alone; if getInstance throws, the activity
        // finishes, shows a toast and returns before any view is set up.
        if (!this.restoredState) {
            this.sonnetIndex = this.sonnetData.sonnetPage;
        } else {
            try {
                ShakespeareData.getInstance(getApplicationContext());
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
                finish();
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Titles of the regular pages; their count also marks the quarto index, one past the last
        // title.
        this.sonnetTitles = getResources().getStringArray(R.array.sonnet_list);

        // Launch extras from a bookmark or glossary entry: a missing string extra is null, and a
        // missing boolean is false.
        this.isFromBookmark = getIntent().getBooleanExtra("isFromBookmark", false);
        this.lineNumber = getIntent().getStringExtra("lineNumber");
        this.sonnetNumber = getIntent().getStringExtra("sonnetNumber");
        this.positionType = getIntent().getStringExtra("positionType");
        this.isFromGlossary = getIntent().getBooleanExtra("isFromGlossary", false);
        this.wordId = getIntent().getStringExtra("wordId");
        this.settingsHelper = new BookmarkStore(getApplicationContext());
        // The colour control is hidden but still gets a listener below.
        findViewById(R.id.changeColor).setVisibility(View.INVISIBLE);
        TextView tvAppIcon = (TextView) findViewById(R.id.tvSceneBack);
        tvAppIcon.setTypeface(this.sonnetData.typeface);
        this.mainWebView = (WebView) findViewById(R.id.wvMain);
        this.insideWebView = (WebView) findViewById(R.id.wvMainInside);
        this.mainWebView.setWebChromeClient(new SonnetWebChromeClient(this));
        this.insideWebView.setWebChromeClient(new PassThroughWebChromeClient());
        this.nextButton = (TextView) findViewById(R.id.tvSceneNext);
        this.nextButton.setTypeface(this.sonnetData.typeface);
        this.prevButton = (TextView) findViewById(R.id.tvScenePrev);
        this.prevButton.setTypeface(this.sonnetData.typeface);

        AppSettings appSettings = this.appSettings;
        // The bookmark and about controls show only for pro users; INVISIBLE keeps their layout
        // space.
        if (AppSettings.isPurchasedPro()) {
            findViewById(R.id.addBookMark).setVisibility(View.VISIBLE);
            findViewById(R.id.actABout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.addBookMark).setVisibility(View.INVISIBLE);
            findViewById(R.id.actABout).setVisibility(View.INVISIBLE);
        }

        // Each control gets a listener built with this activity and a number. The two listener
        // classes alternate, so the same number appears with both, for example 1 for the next
        // caption and 1 for the previous caption.
        this.nextButton.setOnClickListener(new MenuItemClickListener(this, 1));
        this.prevButton.setOnClickListener(new BottomMenuClickListener(this, 1));
        findViewById(R.id.ivScenePrev).setOnClickListener(new MenuItemClickListener(this, 2));
        findViewById(R.id.ivSceneNext).setOnClickListener(new BottomMenuClickListener(this, 2));
        findViewById(R.id.tvSceneBack).setOnClickListener(new MenuItemClickListener(this, 3));
        findViewById(R.id.ivSceneBack).setOnClickListener(new BottomMenuClickListener(this, 3));
        findViewById(R.id.actABout).setOnClickListener(new MenuItemClickListener(this, 4));
        findViewById(R.id.addBookMark).setOnClickListener(new BottomMenuClickListener(this, 4));
        findViewById(R.id.changeColor).setOnClickListener(new MenuItemClickListener(this, 5));
        // Only the quarto entry (one past the sonnet list) is loaded here; other pages load in onResume.
        if (this.sonnetTitles.length == this.sonnetIndex) {
            try {
                // Set before loading; onPreExecute sets it again from the same comparison.
                this.isQuarto = true;
                try {
                    loadSonnetPage();
                } catch (Exception e) {
                    Log.e("", "" + e.getMessage());
                    Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("Error : ", e.getMessage());
                finish();
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts a new SonnetLoadTask for the current sonnetIndex; each call needs a new task because
     * an AsyncTask can run only once. settingsChanged is cleared as soon as the task is queued,
     * not when it finishes, so a settings change seen by onResume is consumed by this load.
     */
    public final void loadSonnetPage() {

        SonnetLoadTask sonnetLoadTask = new SonnetLoadTask();
        sonnetLoadTask.execute(new String[0]);
        AppConstants.settingsChanged = false;

    }

    /**
     * Last XML asset path and its text. Both are static, so every instance in the process reuses
     * them, and doInBackground reads the asset again only when the path differs, for example when
     * switching between plays/sonnets.xml and the quarto file.
     */
    public static String sourcePath;
    public static String cachedSource;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means recreation: the index comes from "STATE", written by
        // onSaveInstanceState, and restoredState stops initData from replacing it.
        if (savedInstanceState != null) {
            this.sonnetIndex = savedInstanceState.getInt("STATE");
            this.restoredState = true;
        }
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_act_details);
        this.searchHeaderImage = (ImageView) findViewById(R.id.ivSearchHeader);
        this.footerLayout = (RelativeLayout) findViewById(R.id.llFooter);
        this.footerSearchLayout = (RelativeLayout) findViewById(R.id.llFooterSearch);
        this.contentScroll = (NestedScrollView) findViewById(R.id.nestedScrollView);
        this.titleHeader = (TextView) findViewById(R.id.tvTitleHeader);
        this.footerSearchLayout.setOnClickListener(new MenuItemClickListener(this, 0));
        this.searchHeaderImage.setOnClickListener(new BottomMenuClickListener(this, 0));
        // initData and scrollToLine share one try, so a failure in initData skips scrollToLine.
        // The settings listener has its own try, so a failure there does not skip it.
        try {
            initData();
            try {
                findViewById(R.id.settings).setOnClickListener(new BottomMenuClickListener(this, 5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            scrollToLine();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        contentScroll.setOnScrollChangeListener(new PurchaseListener(this, 10));
        this.insideWebView.setOnScrollChangeListener(new ScrollSyncListener(this, 2));

    }

    /**
     * Writes three values each time the activity leaves the foreground: the main WebView's scroll
     * as "WEB_VIEW_POS", the page index as "sonnet_page", and the NestedScrollView's scroll under
     * a per-page key, for example "sonnet_page_3" for index 3. apply() queues each write without
     * blocking.
     */
    @Override
    public final void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        editor.putInt("WEB_VIEW_POS", this.mainWebView.getScrollY());
        editor.apply();
        SharedPreferences.Editor pageEditor = AppSettings.prefs.edit();
        pageEditor.putInt("sonnet_page", this.sonnetIndex);
        pageEditor.apply();
        AppSettings.prefs.edit().putInt("sonnet_page_" + this.sonnetIndex, this.contentScroll.getScrollY()).apply();
    }

    /**
     * Request code 585 with RESULT_OK carries a new page index in "selectedSonnetIndex", and a
     * missing extra keeps the current index. The scroll position is reset to 0 and the page is
     * rebuilt; other results are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 585 && resultCode == RESULT_OK) {
            this.sonnetIndex = data.getIntExtra("selectedSonnetIndex", this.sonnetIndex);
            Log.e("#DEBUG", "  ActivitySonnet: onActivityResult: selectedSonnetIndex: " + this.sonnetIndex);
            this.scrollPosition = 0;
            loadSonnetPage();
        }
    }

    /**
     * super.onBackPressed runs first, then returnToList applies the search-mode routing and the
     * exit transition.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        returnToList();
    }

    /**
     * There are three outcomes. When AppSettings.prefsReady is set, it is cleared and nothing
     * loads. When reloadOnResume is set, the page is rebuilt only if AppConstants.settingsChanged
     * is true, and reloadOnResume is cleared. Otherwise the page is always rebuilt.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.v("SHAKESV", "onResume Called");
        if (!AppSettings.prefsReady) {
            if (this.reloadOnResume) {
                if (AppConstants.settingsChanged) {
                    loadSonnetPage();
                }
                this.reloadOnResume = false;
                return;
            }
            loadSonnetPage();
            return;
        }
        AppSettings.prefsReady = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE", this.sonnetIndex);
        this.scrollPosition = this.mainWebView.getScrollY();
    }

    /**
     * Reports the current page title to App Center and to AnalyticsTracker. On the quarto index,
     * sonnetTitles[sonnetIndex] is one past the end, so the exception is caught and printed and
     * neither event is sent.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Log.v("SHAKESV", "onStart Called");
        AnalyticsTracker instance = AnalyticsTracker.getInstance(this);
        try {
            Analytics.trackEvent("Sonnet " + this.sonnetTitles[this.sonnetIndex]);
            AnalyticsTracker analyticsTracker = instance;
            analyticsTracker.set("&cd", "Sonnet " + this.sonnetTitles[this.sonnetIndex]);
            analyticsTracker.send(AnalyticsEventBuilder.create().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the tracker instance that onStart used.
        AnalyticsTracker.getInstance(this).stop();
    }

    /**
     * Builds the page HTML in doInBackground and installs it in onPostExecute. onPreExecute runs
     * first on the UI thread and sets isQuarto, which doInBackground then reads. An empty result
     * means the build failed, and onPostExecute leaves the WebViews untouched.
     */
    public final class SonnetLoadTask extends AsyncTask<String, String, String> {
        public static final int DEFAULT_VALUE = 0;
        public final ActivitySonnet activitySonnet = ActivitySonnet.this;

        SonnetLoadTask() {
        }

        /**
         * Returns the full HTML string, or an empty string if preparing the template throws.
         */
        @Override
        public final String doInBackground(String... params) {
            String colorTheme = "";
            String content;
            String xsl;
            String path;
            String rawXml;
            try {
                boolean highlight = false;
                // Line numbers need both pro status and the LINE_NUMBERS_ENABLED preference;
                // glossary highlighting needs pro status and the glossary setting.
                ActivitySonnet.this.lineNumbersEnabled = AppSettings.isPurchasedPro() && AppSettings.prefs.getBoolean("LINE_NUMBERS_ENABLED", false);
                ActivitySonnet sonnetActivity = ActivitySonnet.this;
                if (AppSettings.isPurchasedPro() && AppSettings.isGlossaryEnabled()) {
                    highlight = true;
                }
                sonnetActivity.highlightGlossary = highlight;
                if (ActivitySonnet.this.isQuarto) {
                    // UI changes go through runOnUiThread because this method runs on a worker
                    // thread. In the quarto branch, {IS_FULL_VERSION} follows pro status, while
                    // the regular branch always sets it to YES.
                    ActivitySonnet.this.runOnUiThread(new app.runnables.ReaderUiRunnable(this, 13));
                    xsl = AppSettings.getInstance(ActivitySonnet.this.getApplicationContext()).getXslFolios().replace("{IS_SONNETS}", "YES");
                    content = xsl.replace("{IS_FULL_VERSION}", AppSettings.isPurchasedPro() ? "YES" : "NO").replace("{DEVICE}", "iPhone");
                    path = "first_folios/sonnets_Q1.xml";
                } else {
                    // Each page shows 20 sonnets.
                    int low = ActivitySonnet.this.sonnetIndex * 20;
                    int high = low + 20;
                    // The last page is cut short: if the list held 154 sonnets, index 7 would give
                    // low 140 and high 160, clamped to 154, so the template asks for sonnets 141
                    // to 154.
                    if (high > ActivitySonnet.this.sonnetData.sonnets.size()) {
                        high = ActivitySonnet.this.sonnetData.sonnets.size();
                    }
                    ActivitySonnet.this.runOnUiThread(new SonnetTitleUpdater(this));
                    AppSettings instance = AppSettings.getInstance(ActivitySonnet.this.getApplicationContext());
                    content = instance.sonnetsXsl;
                    // The sonnets template is read from assets once and then cached on the
                    // AppSettings singleton; an empty string marks it as not yet loaded.
                    if (content.isEmpty()) {
                        content = PageHelpers.readAsset(instance.context, "xsl/sonnets.xsl");
                        instance.sonnetsXsl = content;
                    }
                    // SONNET_FROM is 1-based, so index 0 asks for sonnets 1 to 20.
                    content = content
                            .replace("{SONNET_FROM}", String.valueOf(low + 1))
                            .replace("{SONNET_TO}", String.valueOf(high))
                            .replace("{IS_FULL_VERSION}", "YES")
                            .replace("{DISABLE_INDENTATION}", "NO");
                    path = "plays/sonnets.xml";
                }
            } catch (Exception e) {
                // A failure here shows an error toast on the UI thread, finishes the activity and
                // returns the empty string, which onPostExecute treats as nothing to show.
                e.printStackTrace();
                ActivitySonnet.this.runOnUiThread(new ErrorToast(this));
                ActivitySonnet.this.finish();
                return colorTheme;
            }

            // On the first load sourcePath is null, so equals returns false and the asset is read.
            if (path.equals(ActivitySonnet.sourcePath)) {
                rawXml = ActivitySonnet.cachedSource;
            } else {
                rawXml = PageHelpers.readAsset(ActivitySonnet.this.getApplicationContext(), path);
                ActivitySonnet.cachedSource = rawXml;
                ActivitySonnet.sourcePath = path;
            }

            // XSLT output from the filled template and the XML; it still holds the script and
            // stylesheet tags that are replaced below.
            String xslJs = PageHelpers.transform(content, rawXml);
            // Only colour values 0 to 3 name a theme. Any other value leaves colorTheme empty.
            switch (AppSettings.getSelectedColor()) {
                case 0:
                    colorTheme = "default";
                    break;
                case 1:
                    colorTheme = "night";
                    break;
                case 2:
                    colorTheme = "readable";
                    break;
                case 3:
                    colorTheme = "grey";
                    break;
            }
            // The injected script keeps a scroll handler that sets sonnetnum to the last
            // .sonnetnum element whose top is at or above the scroll offset plus 10 pixels.
            // sendMeCurrentSonnetLine waits 500 ms, takes the last line at that point and the last
            // sonnet number, falling back through the alternative classes. It defaults an empty
            // line to "1" and passes the values to JSInterface.onCurrentLineReceived.
            // sendMePlayCurrentLine reports the first .linenumber whose grandparent lies below the
            // viewport top, or '0'. The goto functions scroll to elements by id, and word forwards
            // taps to JSInterface1.
            String scripts = "<script src=\"js/jquery-3.4.1.slim.min.js\"></script>" +
                    "<script src=\"js/mark.min.js\"></script>" +
                    "<script src=\"js/search_highlighting.js\"></script>" +

                    "<script>" +
                    "        var bookmarkid;\n" +
                    "        var playLine;\n" +
                    "        var sonnetnum;\n" +
                    "        var sonnetnum2;\n" +
                    "        var sonnetbookmarkline;\n" +
                    "        var sonnetline;\n" +
                    "        var poemline;\n" +

                    "        $(window).on( \"scroll\", function() {\n" +
                    "\t\t\tvar winTop = $(this).scrollTop();\n" +
                    "            winTop += 10;\n" +
                    "            winTop = (winTop < 0) ? 0 : winTop;\n"  +
                    "\t\t\tvar $divsSonnets = $('.sonnetnum');\n"  +
                    "            var topSonnets = $.grep($divsSonnets, function(item) {\n"  +
                    "                return $(item).offset().top <= winTop;\n"  +
                    "            });\n"  +
                    "\t\t\tsonnetnum = $(topSonnets).last().text().trim();            \n" +
                    "        });\n" +
                    "\n" +
                    "        function sendMeCurrentLine() {\n" +
                    "            setTimeout(function() {\n" +
                    "                try {\n" +
                    "                    var winTop = $(this).scrollTop();\n" +
                    "                    winTop += 10;\n" +
                    "                    winTop = (winTop < 0) ? 0 : winTop;\n" +
                    "                    var $divs = $('.linenumber');\n" +
                    "                    if ($divs.length == 0) {\n" +
                    "                        $divs = $('.linenumbers');\n" +
                    "                    }\n" +
                    "                    var top = $.grep($divs, function(item) {\n" +
                    "                        return $(item).offset().top <= winTop;\n" +
                    "                    });\n" +
                    "                    bookmarkid = $(top).last().text();\n" +
                    "                    JSInterface.onCurrentLineReceived(bookmarkid);\n" +
                    "                } catch (err) {\n" +
                    "                    alert(err.message);\n" +
                    "                }\n" +
                    "            }, 300);\n" +
                    "        };\n" +
                    "\n" +
                    "        function sendMePlayCurrentLine() {\n" +
                    "            setTimeout(function() {\n" +
                    "                try {\n" +
                    "                    const spans = document.getElementsByClassName(\"linenumber\");\n" +
                    "                    var firstVisibleLineNumber = null;\n" +
                    "                    [].forEach.call(spans, function (el) {\n" +
                    "                        const parentTop = el.parentElement.parentElement.getBoundingClientRect().top;\n" +
                    "                        if (firstVisibleLineNumber == null && parentTop > 0) {\n" +
                    "                            firstVisibleLineNumber = el;\n" +
                    "                        }\n" +
                    "                    });\n" +
                    "                    console.log(firstVisibleLineNumber);\n" +
                    "                    if (firstVisibleLineNumber == null) {\n" +
                    "                        JSInterface.onCurrentLineReceived('0');\n" +
                    "                    } else {\n" +
                    "                        JSInterface.onCurrentLineReceived(firstVisibleLineNumber.innerHTML);\n" +
                    "                    }\n" +

                    "                } catch (err) {\n" +
                    "                    alert(err.message);\n" +
                    "                }\n" +
                    "            }, 300);\n" +
                    "        };\n" +
                    "\n" +
                    "        function sendMeCurrentSonnetLine() {\n" +
                    "            setTimeout(function() {\n" +
                    "                try {\n" +
                    "\t\t\t\t\tvar isFF = false;\n" +
                    "                    var winTop = $(this).scrollTop();\n" +
                    "                    winTop += 10;\n" +
                    "                    winTop = (winTop < 0) ? 0 : winTop;\n" +
                    "                    var $divs = $('.linenumber');\n" +
                    "                    if ($divs.length == 0) {\n" +
                    "                        $divs = $('.sonnetline');\n" +
                    "                    }\n" +
                    "                    var topLines = $.grep($divs, function(item) {\n" +
                    "                        return $(item).offset().top <= winTop;\n" +
                    "                    });\n" +
                    "                    sonnetline = $(topLines).last().text();\n" +
                    "                    var $divsSonnets = $('.sonnetnumtd');\n" +
                    "\t\t\t\t\tif ($divsSonnets.length == 0) {\n" +
                    "\t\t\t\t\t\t$divsSonnets = $('.sonnetnumquarto');\n" +
                    "\t\t\t\t\t}\n" +
                    "                    var topSonnets = $.grep($divsSonnets, function(item) {\n" +
                    "                        return $(item).offset().top <= winTop;\n" +
                    "                    });\n" +
                    "                    sonnetnum = $(topSonnets).last().text().trim();\n" +
                    "                    if (sonnetnum.length == 0) {\n" +
                    "                        sonnetnum = $('.sonnetnumfirst').text().trim();\n" +
                    "                    }\n" +
                    "                    if (sonnetline.length == 0) {\n" +
                    "                        sonnetline = \"1\";\n" +
                    "                    }\n" +
                    "\t\t\t\t\tconsole.log(sonnetnum);\n" +
                    "\t\t\t\t\tconsole.log(sonnetline);\n" +
                    "                    JSInterface.onCurrentLineReceived(sonnetnum, sonnetline, sonnetline);\n" +
                    "                } catch (err) {\n" +
                    "                    alert(err.message);\n" +
                    "                }\n" +
                    "            }, 500);\n" +
                    "\n" +
                    "            function sleep(delay) {\n" +
                    "                var start = new Date().getTime();\n" +
                    "                while (new Date().getTime() < start + delay);\n" +
                    "            }\n" +
                    "        };" +
                    "function sendMePoemLine(){JSInterface.onCurrentLineReceived(poemline);};" +
                    "function gotoPlayLine(line){$('html, body').scrollTop($('div[id^=dv_line_'+line+']').offset().top);};" +
                    "function gotoSonnet(sonnetnum){$('html, body').scrollTop($('#dv_sonnet_'+sonnetnum).offset().top);};" +
                    "function gotoSonnetLine(sonnetline){$('html, body').scrollTop($('div[id^=dv_sonnetline_'+sonnetline+']').offset().top);};" +
                    "function gotoPoemLine(poemline){$('html, body').scrollTop($('#dv_poem_'+poemline).offset().top);};" +
                    "function word(wordValue, wordId) {\n" +
                    "            try {\n" +
                    "                console.log(wordValue);\n" +
                    "                console.log(wordId);\n" +
                    "                JSInterface1.onWordReceived(wordValue, wordId);\n" +
                    "            } catch (err) {\n" +
                    "                alert(err.message);\n" +
                    "            }\n" +
                    "        };" +
                    "\t\tfunction gotoWord(wordId) {\n" +
                    "            console.log('#dict_id' + wordId);\n" +
                    "            $('html, body').scrollTop($('#dict_id_' + wordId).offset().top);\n" +
                    "        };" +
                    "</script>";

            // The plays.js script tag is swapped for the scripts above, and the plays-settings.css
            // link for the style from PageHelpers.readerStyle. Each replace needs the exact tag
            // text, and a tag that does not match is left as it is.
            String headerInsertedJs = ("<!doctype html>" +
                    xslJs
                            .replace(
                                    "<script src=\"js/plays.js\" type=\"text/javascript\"></script>",
                                    scripts
                            )
                            .replace(
                                    "<link href=\"css/plays-settings.css\" type=\"text/css\" rel=\"stylesheet\">",
                                    PageHelpers.readerStyle(ActivitySonnet.this.getApplicationContext(),
                                            ActivitySonnet.this.lineNumbersEnabled,
                                            ActivitySonnet.this.highlightGlossary,
                                            ActivitySonnet.this.isQuarto, true)
                            )
            );
            // Every "<body" gets attributes that tell the page about line numbers, glossary
            // highlighting and colour theme. For example, line numbers on, glossary off and colour
            // 1 give data-show-line-numbers="true" data-highlight-glossary-words="false"
            // data-highlight-char="true" data-color-theme=night.
            String html = headerInsertedJs
                    .replace("<body",
                            "<body data-show-line-numbers=\"" +
                                    (ActivitySonnet.this.lineNumbersEnabled ? "true" : "false") +
                                    "\" data-highlight-glossary-words=\"" +
                                    ActivitySonnet.this.highlightGlossary +
                                    "\" data-highlight-char=\"true\"" +
                                    " data-color-theme=" +
                                    colorTheme
                    );
            return html;
        }

        /**
         * Runs on the UI thread before the background build. Any dialog from an earlier load is
         * dismissed; on the first load the field is null and the exception is swallowed. A new
         * dialog that cannot be cancelled is then shown, and isQuarto is recomputed so that
         * doInBackground reads the value for the current index.
         */
        @Override
        public final void onPreExecute() {
            Log.v("SHAKESV", "onPreExecute Called");

            super.onPreExecute();

            try {
                ActivitySonnet.this.loadingDialog.dismiss();
            } catch (Exception e) {
            }
            ActivitySonnet.this.loadingDialog = new ProgressDialog(ActivitySonnet.this);
            ActivitySonnet.this.loadingDialog.setMessage("Loading...");
            ActivitySonnet.this.loadingDialog.setCancelable(false);
            ActivitySonnet.this.loadingDialog.show();
            // The entry one past the sonnet list is the quarto edition.
            if (ActivitySonnet.this.sonnetTitles.length == ActivitySonnet.this.sonnetIndex) {
                ActivitySonnet.this.isQuarto = true;
            } else {
                ActivitySonnet.this.isQuarto = false;
            }
        }

        @Override
        public final void onPostExecute(String s) {
            Log.v("SHAKESV", "onPostExecute Called");
            super.onPostExecute(s);

            // An empty result comes from the failure path of doInBackground, and in that case
            // nothing is changed.
            if (!s.equalsIgnoreCase("")) {
                ActivitySonnet.this.mainWebView.getSettings().setBuiltInZoomControls(true);
                ActivitySonnet.this.insideWebView.getSettings().setBuiltInZoomControls(true);
                // JavaScript must be on for the injected scripts, and file URL access lets the
                // page's relative js and css paths reach the bundled assets.
                ActivitySonnet.this.mainWebView.getSettings().setJavaScriptEnabled(true);
                ActivitySonnet.this.insideWebView.getSettings().setJavaScriptEnabled(true);
                ActivitySonnet.this.mainWebView.getSettings().setDisplayZoomControls(false);
                ActivitySonnet.this.insideWebView.getSettings().setDisplayZoomControls(false);
                ActivitySonnet.this.mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                ActivitySonnet.this.mainWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                ActivitySonnet.this.insideWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                ActivitySonnet.this.insideWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                // Both WebViews expose an object named JSInterface, so the same script reaches
                // JsLineLogger in the main view and JsLineBridge in the inside view; only the main
                // view gets JSInterface1 for word taps. They are registered before
                // loadDataWithBaseURL because an added interface becomes visible to JavaScript
                // only on the next page load.
                ActivitySonnet.this.mainWebView.addJavascriptInterface(new JsLineLogger(), "JSInterface");
                ActivitySonnet.this.insideWebView.addJavascriptInterface(new JsLineBridge(this), "JSInterface");
                ActivitySonnet.this.mainWebView.addJavascriptInterface(new JsWordBridge(this), "JSInterface1");
                ActivitySonnet.this.mainWebView.setWebViewClient(new SonnetWebViewClient(this));
                ActivitySonnet.this.insideWebView.setWebViewClient(new NoOpWebViewClient());
                ActivitySonnet.this.mainWebView.setOnLongClickListener(new ConsumeLongClickListener(1));
                ActivitySonnet.this.mainWebView.setLongClickable(false);

                WebSettings webSettings = ActivitySonnet.this.mainWebView.getSettings();
                webSettings.setDefaultFontSize(AppSettings.getTextSize());
                // The asset base URL lets relative paths such as js/mark.min.js resolve inside the
                // app's assets.
                ActivitySonnet.this.mainWebView.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null);

                WebSettings webSettings2 = ActivitySonnet.this.insideWebView.getSettings();
                webSettings2.setDefaultFontSize(AppSettings.getTextSize());
                ActivitySonnet.this.insideWebView.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null);

                // The page index is saved again here, so the stored page follows each completed
                // load, not only onPause.
                SharedPreferences.Editor editor = AppSettings.prefs.edit();
                editor.putInt("sonnet_page", ActivitySonnet.this.sonnetIndex);
                editor.apply();
                Log.v("SHAKESV", ActivitySonnet.this.sonnetIndex + "");
                // On the quarto index all four navigation controls are hidden. Otherwise the
                // captions show the neighbouring titles with "Sonnets " removed, so a title such
                // as "Sonnets 21-40" shows as "21-40". Index 0 hides the previous controls, and
                // the last regular index empties, disables and hides the next controls.
                if (ActivitySonnet.this.getResources().getStringArray(R.array.sonnet_list).length == ActivitySonnet.this.sonnetIndex) {
                    ActivitySonnet.this.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
                    ActivitySonnet.this.findViewById(R.id.tvSceneNext).setVisibility(View.INVISIBLE);
                    ActivitySonnet.this.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
                    ActivitySonnet.this.findViewById(R.id.tvScenePrev).setVisibility(View.INVISIBLE);
                } else {
                    ActivitySonnet.this.findViewById(R.id.ivSceneNext).setVisibility(View.VISIBLE);
                    ActivitySonnet.this.nextButton.setVisibility(View.VISIBLE);
                    ActivitySonnet.this.findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);
                    if (ActivitySonnet.this.sonnetIndex == 0) {
                        ActivitySonnet.this.prevButton.setText("START");
                        ActivitySonnet.this.prevButton.setVisibility(View.INVISIBLE);
                        ActivitySonnet.this.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
                    } else {
                        ActivitySonnet.this.prevButton.setText(ActivitySonnet.this.sonnetTitles[ActivitySonnet.this.sonnetIndex - 1].replaceAll("Sonnets ", ""));
                        ActivitySonnet.this.prevButton.setVisibility(View.VISIBLE);
                    }
                    if (ActivitySonnet.this.sonnetIndex != ActivitySonnet.this.getResources().getStringArray(R.array.sonnet_list).length - 1) {
                        ActivitySonnet.this.nextButton.setText(ActivitySonnet.this.sonnetTitles[ActivitySonnet.this.sonnetIndex + 1].replaceAll("Sonnets ", ""));
                        ActivitySonnet.this.nextButton.setEnabled(true);
                    } else {
                        ActivitySonnet.this.nextButton.setText("");
                        ActivitySonnet.this.nextButton.setEnabled(false);
                        ActivitySonnet.this.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
                    }
                }

                try {
                    // Search launches set the "search", "text" and "resultIndex" extras;
                    // highlightSearch is only ever turned on here, and the search footer is shown
                    // when search mode is on.
                    ActivitySonnet.this.searchText = ActivitySonnet.this.getIntent().getStringExtra("text");
                    ActivitySonnet.this.resultIndex = ActivitySonnet.this.getIntent().getIntExtra("resultIndex", 0);
                    ActivitySonnet.this.isSearchMode = ActivitySonnet.this.getIntent().getBooleanExtra("search", false);
                    boolean booleanExtra = ActivitySonnet.this.getIntent().getBooleanExtra("search", false);
                    ActivitySonnet.this.isFromSearch = booleanExtra;
                    if (booleanExtra) {
                        ActivitySonnet.this.highlightSearch = true;
                    }
                    if (ActivitySonnet.this.isSearchMode) {
                        ActivitySonnet.this.footerLayout.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
