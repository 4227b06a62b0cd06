/*
 * Shows one tale page per activity instance; page, taleLine, scrollPosition and loadingDialog are
 * the state its methods share. onCreate takes page from the saved bundle or, through loadState,
 * from repository.taleSceneIndex. setupViews then wires the views, and updateUi reads the HTML
 * asset, injects font sizes from AppSettings, loads it into the WebView and records "tale_page".
 * When loading reaches 100 percent, the chrome client closes the dialog and restores scroll. The
 * previous and next handlers move page, reset scrollPosition and taleLine, and call updateUi
 * again, while onPause stores the scroll offset that restoreScroll later reads.
 */
package com.mirorex.shakespeare.ui.tale;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.PageHelpers;
import androidx.core.widget.NestedScrollView;
import app.bookmark.BookmarkStore;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import app.base.LoadingActivity;
import app.bookmark.BookmarkManager;
import app.dialog.bookmark.BookmarkClickListener;
import app.dialog.bookmark.DismissClickListener;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;

import app.web.WebDarkModeHelper;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.ShakespeareData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows one tale page from the asset "tales/<page>_0.html" in a WebView, with previous/next
 * navigation over repository.tales. Each page's scroll offset is saved in preferences under
 * "tale_page_<page>".
 */
@SuppressLint("NewApi")
public class ActivityTales extends LoadingActivity {

    public static final int DEFAULT_INDEX = 0;
    public ShakespeareData repository;
    public AppSettings prefs;

    public WebView webView;
    public NestedScrollView scrollView;
    public TextView prevText, nextText;
    public ImageView searchButton;
    public ImageView aboutButton, bookmarkButton;
    public int page;
    public String taleLine;
    public boolean fromBookmark;
    public ProgressDialog loadingDialog;
    public EditText bookmarkDescription;
    public BookmarkStore helper;
    public boolean stateRestored = false;
    /**
     * -1 means no WebView offset is captured. onSaveInstanceState sets it and each page change
     * resets it, and its value decides which branch onProgressChanged takes.
     */
    public int scrollPosition = -1;

    public static void restoreScroll(ActivityTales activity) {
        int scrollTo;
        // A bookmark launch passes its offset as the taleLine string. Null or empty parses as 0,
        // and a non-numeric value throws NumberFormatException. Page changes set taleLine to "0"
        // while fromBookmark stays true, so later pages from such a launch open at the top.
        if (activity.fromBookmark) {
            scrollTo = Integer.parseInt(TextUtils.isEmpty(activity.taleLine) ? "0" : activity.taleLine);
        } else {
            // Reads the NestedScrollView offset that onPause saved for this page, or 0 when none
            // was saved. A stored value of -1 or less skips restoring.
            scrollTo = AppSettings.prefs.getInt("tale_page_" + activity.page, 0);
            Log.d("#TAG1", "  scrollTo: " + scrollTo);
            if (scrollTo <= -1) {
                return;
            }
        }
        FolioUtils.restoreNestedScroll(activity, activity.scrollView, scrollTo);
    }

    public static void navigateNext(ActivityTales activity) {
        if (activity.repository == null) {
            activity.repository = ShakespeareData.getInstance(activity.getApplicationContext());
        }
        // Without a loaded tale list the page is not moved here; the pending callback performs the
        // advance once loading reports back.
        if (activity.repository.tales == null) {
            activity.pendingCallback = activity::goToNextPage;
            activity.presenter.reloadTales();
        } else {
            activity.goToNextPage();
        }
    }

    /**
     * Decrements page unless it is already -1, then reloads through updateUi. updateUi hides both
     * previous controls on page 0.
     */
    public static void goToPreviousPage(ActivityTales activity) {
        Log.v("SHAKESV", "menuPrevious");
        if (activity.page != -1)
            activity.page--;

        // Clearing scrollPosition makes onProgressChanged call restoreScroll, and setting taleLine
        // to "0" keeps a bookmark launch from reusing the bookmark offset on the new page.
        activity.scrollPosition = -1;
        activity.taleLine = "0";
        try {
            activity.updateUi();
        } catch (IOException e) {
            try {
                // Closes the dialog that updateUi showed before the asset read failed. A failing
                // dismiss is ignored, so the handler cannot throw.
                activity.loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Needs repository and tales non-null. page stops increasing once it equals
     * tales.size(), and scroll state is reset as in goToPreviousPage.
     */
    public void goToNextPage() {
        // Example with ten tales: on page 8 this gives 9, where updateUi disables nextText and
        // hides ivSceneNext.
        if (page != repository.tales.size()) {
            page++;
        }

        scrollPosition = -1;
        taleLine = "0";

        try {
            updateUi();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // "STATE" is written by onSaveInstanceState. stateRestored makes loadState keep this
            // page instead of repository.taleSceneIndex.
            page = savedInstanceState.getInt("STATE");
            stateRestored = true;
        }

        setContentView(R.layout.activity_act_details);

        searchButton = findViewById(R.id.ivSearchHeader);
        ImageView shareButton = findViewById(R.id.ivSettingsHeader);
        this.scrollView = findViewById(R.id.nestedScrollView);

        searchButton.setOnClickListener(v -> {
            Analytics.trackEvent("Bottom Menu: Search");
            SearchBottomSheetDialog bottomSheetDialog = new SearchBottomSheetDialog();
            bottomSheetDialog.show(ActivityTales.this.getSupportFragmentManager(), null);
        });

        // Null when the intent has no such extra; restoreScroll treats that as offset 0.
        taleLine = getIntent().getStringExtra("taleLine");
        bookmarkButton = findViewById(R.id.addBookMark);
        aboutButton = findViewById(R.id.actABout);

        // loadState must come before setupViews, which reads repository.typeface. Both must come
        // before updateUi, which uses webView, prevText, nextText and aboutButton assigned in
        // setupViews.
        loadState();
        setupViews();

        try {
            // If the layout has no settings view, findViewById returns null, and the resulting
            // exception is swallowed so the screen still loads.
            findViewById(R.id.settings).setOnClickListener(new SettingsClickListener(ActivityTales.this));
        } catch (Exception ignored) {
        }

        try {
            updateUi();
        } catch (IOException e) {
            Log.e("ActivityTales", "onCreate", e);
            // The asset could not be opened, so the dialog that updateUi showed is closed here and
            // the page stays empty.
            loadingDialog.dismiss();
        }
    }

    /**
     * On a fresh start the page comes from repository.taleSceneIndex, which ActivityTalesList sets
     * before starting this activity. fromBookmark defaults to false when the extra is absent.
     */
    public void loadState() {

        repository = ShakespeareData.getInstance(getApplicationContext());
        prefs = AppSettings.getInstance(getApplicationContext());

        if (!stateRestored) {
            page = repository.taleSceneIndex;
        } else {
            try {
                // A failure here finishes the activity with a toast and returns before helper and
                // fromBookmark are assigned.
                ShakespeareData.getInstance(getApplicationContext());
            } catch (Exception exception) {
                Log.e("Error", exception.getMessage());
                finish();
                Toast.makeText(ActivityTales.this, "An Error Occurred", Toast.LENGTH_LONG).show();
                return;
            }
        }

        helper = new BookmarkStore(getApplicationContext());
        fromBookmark = getIntent().getBooleanExtra("isFromBookmark", false);
    }

    public void setupViews() {

        ((ImageView) findViewById(R.id.changeColor)).setVisibility(View.INVISIBLE);
        // The bookmark and bookmark-list buttons are visible only to pro users; otherwise they are
        // invisible but still take up layout space.
        if (!AppSettings.isPurchasedPro()) {
            findViewById(R.id.addBookMark).setVisibility(View.INVISIBLE);
            findViewById(R.id.actABout).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.addBookMark).setVisibility(View.VISIBLE);
            findViewById(R.id.actABout).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.tvSceneBack)).setTypeface(repository.typeface);
        webView = findViewById(R.id.wvMain);
        // Scroll restoration waits for progress 100 so it runs after the HTML loaded by updateUi.
        // Any exception while dismissing or scrolling is ignored.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView progress, int progressNum) {
                super.onProgressChanged(progress, progressNum);

                if (progressNum == 100) {

                    try {
                        loadingDialog.dismiss();

                        // A captured WebView offset wins over the saved preference. scrollPosition
                        // lives only on this instance, since onSaveInstanceState does not write it
                        // into the bundle.
                        if (scrollPosition != -1) {
                            FolioUtils.restoreWebScroll(ActivityTales.this, webView, scrollPosition);
                        } else {
                            restoreScroll(ActivityTales.this);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.webView.getLayoutParams();
        // Margins in LayoutParams are pixels, so this 14 px inset changes physical size with
        // screen density.
        layoutParams.leftMargin = 14;
        layoutParams.rightMargin = 14;
        this.webView.setLayoutParams(layoutParams);

        if (PageHelpers.canDarkenPages()) {
            // This is true only in system night mode.
            boolean isDarkModeEnabled = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            WebDarkModeHelper.applyDarkMode(webView.getSettings(), isDarkModeEnabled);
        }

        this.nextText = findViewById(R.id.tvSceneNext);
        this.nextText.setTypeface(this.repository.typeface);
        this.prevText = findViewById(R.id.tvScenePrev);
        this.prevText.setTypeface(this.repository.typeface);

        this.nextText.setOnClickListener(view -> navigateNext(ActivityTales.this));

        this.prevText.setOnClickListener(view -> goToPreviousPage(ActivityTales.this));

        findViewById(R.id.ivScenePrev).setOnClickListener(view -> goToPreviousPage(ActivityTales.this));

        findViewById(R.id.ivSceneNext).setOnClickListener(view -> navigateNext(ActivityTales.this));

        findViewById(R.id.tvSceneBack).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });

        findViewById(R.id.ivSceneBack).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });

        // updateUi sets an identical listener again on each call.
        aboutButton.setOnClickListener(view -> new BookmarkManager(ActivityTales.this).showBookmarkList());

        bookmarkButton.setOnClickListener(view -> {
            try {
                Dialog bookmarkDialog = new Dialog(ActivityTales.this);
                bookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bookmarkDialog.setContentView(R.layout.custom_dialog_bookmark);

                bookmarkDescription = bookmarkDialog.findViewById(R.id.tvDescription);
                Button btnCancel = bookmarkDialog.findViewById(R.id.btnCancel);
                Button btnOK = bookmarkDialog.findViewById(R.id.btnOk);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                bookmarkDescription.setLayoutParams(params);
                // Prefills the description with the current title. An out-of-range page or
                // unloaded list throws, the catch below prints it, and no dialog appears.
                bookmarkDescription.setText("Tale : " + repository.tales.get(page));

                btnCancel.setOnClickListener(new DismissClickListener(bookmarkDialog));

                btnOK.setOnClickListener(new BookmarkClickListener(ActivityTales.this, bookmarkDialog));
                bookmarkDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void updateUi() throws IOException {
        // First Check if loadingDialog is already showing
        Log.v("SHAKESV", "UpdateUi called");
        // A dialog already showing is reused, so back-to-back calls such as the two in onResume do
        // not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        // The header keeps its previous text when page is out of range or the list is not loaded.
        if (page != -1 && repository.tales != null && page < repository.tales.size())
            ((TextView) findViewById(R.id.tvTitleHeader)).setText(repository.tales.get(page));

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        // For page 3 this opens "tales/3_0.html". A missing asset makes open throw IOException,
        // which reaches the caller.
        String filename = "tales/" + page + "_0.html";
        Log.v("TESTV", "FILE PATH : " + filename);

        int size = AppSettings.getTextSize();
        //Code to add css to html data before displaying
        InputStream is = getApplicationContext().getAssets().open(filename);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            // A read error stops the loop and is only printed, so the text read up to that point
            // is still shown.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String html = sb.toString();
        // With a text size of 18, paragraphs get 18px and .titleshort gets 26px. If the HTML has
        // no "</head>" tag, nothing is injected and the page keeps its own sizes.
        html = html.replaceAll("</head>", "<style> p{font-size:" + size + "px;}" + " .titleshort{font-size:" + (size + 8) + "px;}" + "</style></head>");
        Log.i("MM", html);

        // The asset base URL lets relative links, images and styles in the HTML resolve inside the
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        // ActivityTalesList reads this key to show and open its "Last Viewed Page" row.
        editor.putInt("tale_page", page);
        editor.apply();

        Log.v("SHAKESV", "" + page);
        // Both arrows are shown first and then hidden below for the first and last pages.
        findViewById(R.id.ivSceneNext).setVisibility(View.VISIBLE);
        findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);

        // Page 0 hides the previous controls. Page 1 labels its previous link "Preface" instead of
        // using tales.get(0), and higher pages show the previous title.
        if (page == 0) {
            this.prevText.setText("START");
            this.prevText.setVisibility(View.INVISIBLE);
            findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
        } else if (page == 1) {
            this.prevText.setText("Preface");
            this.prevText.setVisibility(View.VISIBLE);
            findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);
        } else {
            String previousText = repository.tales.get(page - 1);
            this.prevText.setText(previousText);
            this.prevText.setVisibility(View.VISIBLE);
        }

        // Example with ten tales: on page 9 the next link is emptied and disabled and its arrow is
        // hidden. Earlier pages show the next title with "Sonnets " removed.
        if (page != repository.tales.size() - 1) {
            String nextTitle = repository.tales.get(page + 1);
            this.nextText.setText(nextTitle.replaceAll("Sonnets ", ""));
            this.nextText.setEnabled(true);
        } else {
            this.nextText.setText("");
            this.nextText.setEnabled(false);
            findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
        }

        // Replaces the listener set in setupViews with one that does the same thing.
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BookmarkManager(ActivityTales.this).showBookmarkList();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the NestedScrollView offset, which restoreScroll reads back for this page on a
        // later non-bookmark visit.
        AppSettings.prefs.edit().putInt("tale_page_" + page, scrollView.getScrollY()).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("SHAKESV", "onResume Called");
        // When the flag is clear the page reloads, twice for a bookmark launch; on a first start
        // this follows onCreate's own updateUi call. When the flag is set, the reload is skipped
        // once and the flag is cleared.
        if (!AppSettings.prefsReady) {
            try {
                updateUi();
                if (fromBookmark) {
                    updateUi();
                }
            } catch (IOException e) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        } else {
            AppSettings.prefsReady = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("SHAKESV", "onStart Called");
        try {
            // If tales is null or page is out of range, the lookup throws and no analytics are
            // sent.
            Analytics.trackEvent("Tales " + repository.tales.get(page));

            AnalyticsTracker mTracker = AnalyticsTracker.getInstance(ActivityTales.this);
            mTracker.set("&cd", "Tales" + " " + repository.tales.get(page));
            mTracker.send(AnalyticsEventBuilder.create().build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreate reads this key back and sets stateRestored.
        savedInstanceState.putInt("STATE", page);
        scrollPosition = webView.getScrollY();
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(ActivityTales.this).stop();
    }

}
