/*
 * Shows one narrative poem from the shared Shakespeare data in two WebViews and lets the reader
 * step to neighbouring poems, bookmark a line and come back to the same scroll position. onCreate
 * wires the header and calls loadPoem. loadPoem picks the poem index from the saved state, the
 * intent or the current works entry; if the poem list holds no poem for that entry yet, it starts
 * PoemLoaderThread, whose callback runs loadPoem again on the UI thread. renderPoem then runs
 * PoemRenderTask, which reads the poem XML, or its variant under first_folios/, off the UI thread
 * and transforms it with an XSL sheet. The task then injects scripts, a style block and body
 * attributes and loads the same HTML into both WebViews. Scroll positions are kept in shared
 * preferences under a key per poem index and restored after each render.
 */
package com.mirorex.shakespeare.ui.poem;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.PageHelpers;
import androidx.core.widget.NestedScrollView;
import app.bookmark.BookmarkStore;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.home.MainActivity;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.base.LoadingActivity;
import app.prefs.AppConstants;
import model.Bookmark;
import model.PlayEntry;
import model.Poem;
import model.ShakespeareData;
import app.listeners.ConsumeLongClickListener;
import app.listeners.PlainWebChromeClient;
import app.listeners.PoemControlClickListener;
import app.listeners.PoemMenuClickListener;
import app.listeners.PoemWebChromeClient;
import app.listeners.ScrollMirrorListener;
import app.listeners.ScrollSyncListener;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;
import app.web.WebDarkModeHelper;

import java.util.Timer;

/**
 * The NewApi lint suppression covers the whole class, including the setOnScrollChangeListener
 * calls made on the nested scroll view and the inner WebView in loadPoem.
 */
@SuppressLint("NewApi")
public class ActivityPoemScript extends LoadingActivity {

    /**
     * File name and content of the last loaded poem file.
     */
    public static String cachedFileName;
    /**
     * Both fields are static, so the cache outlives any one activity instance. doInBackground
     * reuses cachedContent whenever the current poem's file name equals cachedFileName. The
     * first-folio branch overwrites both fields on every render.
     */
    public static String cachedContent;
    /**
     * The Shakespeare data.
     */
    public ShakespeareData shakespeareData;
    /**
     * The Progress dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * The Selected poem index.
     */
    public int selectedPoemIndex;
    /**
     * The Main web view.
     */
    public WebView mainWebView, insideWebView;
    /**
     * The Scene titles.
     */
    public String[] sceneTitles;
    /**
     * The NEXT button.
     */
    public TextView nextSceneText;
    /**
     * The PREV button.
     */
    public TextView prevSceneText;
    /**
     * The Bookmark manager.
     */
    public BookmarkStore bookmarkManager;
    /**
     * loadPoem fills poemLineNumber and wordId from the intent extras. restoreScroll parses
     * poemLineNumber as an integer scroll position when the screen was opened from a bookmark, and
     * treats null or empty as 0.
     */
    public String poemLineNumber, wordId, lineNumberPage;
    /**
     * poemsRequested guards the background load. It is set before PoemLoaderThread starts, so a
     * second pass of loadPoem that still finds no poem for the entry shows an error and finishes
     * instead of starting another load.
     */
    public boolean fromBookmark, fromGlossary, poemsRequested;
    /**
     * This is true when the intent carries the search or isFromBookmark extra. It makes loadPoem
     * take the poem index from the shared data, skips the preference-based scroll restore, shows
     * the footer after a render, and makes exitScreen start MainActivity.
     */
    public boolean fromSearchOrBookmark = false;
    /**
     * This is set from the same two extras as fromSearchOrBookmark, so the two flags always hold
     * the same value after loadPoem's first branch.
     */
    public boolean fromSearchIntent = false;
    /**
     * loadPoem forces this to true when the screen comes from search or from the glossary, and
     * otherwise leaves its earlier value.
     */
    public boolean needsReload = false;
    /**
     * onPreExecute sets this to whether the current works entry has at least one title. An entry
     * that is null leaves the previous value.
     */
    public boolean hasPlayExtras;
    /**
     * savedTitle comes from the TITLE key of the saved state and names the analytics event in
     * onStart after a restore. searchText is read from the "text" extra after each render.
     */
    public String savedTitle, searchText = "", searchQuery;
    /**
     * onActivityResult sets this for request code 586. When it is true, the render reads the
     * variant file and resets the scroll to the top.
     */
    public boolean firstFolio;
    public AppSettings settings;
    public EditText searchField;
    public TextView titleHeader;
    public ImageView searchHeaderView;
    /**
     * This is true only when onCreate received a saved-state bundle. loadPoem then skips resolving
     * the poem from the intent and keeps the index read from the bundle.
     */
    public boolean restored = false;
    /**
     * glossaryEnabled is recomputed on every render from the pro status and the glossary setting.
     * glossaryOpened mirrors the isFromGlossary extra.
     */
    public boolean glossaryEnabled, glossaryOpened;
    /**
     * A value of -1 means no scroll has been captured. onSaveInstanceState stores the main
     * WebView's vertical scroll here.
     */
    public int savedWebScroll = -1;
    public int resultIndex = 0;
    public PlayEntry currentPlay;
    /**
     * When this is set, the next onResume renders only if AppConstants.settingsChanged is true,
     * and then clears this flag.
     */
    public boolean pendingRefresh;
    public RelativeLayout footerLayout;
    /**
     * onCreate assigns this before loadPoem runs, because loadPoem attaches a ScrollSyncListener
     * to it.
     */
    public NestedScrollView scrollView;

    /**
     * Chooses how to scroll after a render. A bookmark open scrolls insideWebView to the
     * bookmarked line through FolioUtils. A plain open scrolls the nested scroll view to the
     * position that onPause stored for this poem. A search open that is not a bookmark leaves the
     * scroll untouched.
     */
    public static void restoreScroll(ActivityPoemScript instance) {
        if (instance.fromBookmark) {
            // A non-numeric line number makes parseInt throw. On the render path that exception
            // reaches the outer catch in onPostExecute.
            int scrollPos = Integer.parseInt(!TextUtils.isEmpty(instance.poemLineNumber) ? instance.poemLineNumber: "0");
            FolioUtils.restoreWebScroll(instance, instance.insideWebView, scrollPos);
        } else if (!instance.fromSearchOrBookmark) {
            // The key matches the one onPause writes. For example, if poem 3 was left at scrollY
            // 1200, poem_page_3 holds 1200 and the view scrolls there. A poem never visited gives
            // the default 0, which still passes the check below.
            int toShow = AppSettings.prefs.getInt("poem_page_" + instance.selectedPoemIndex, 0);
            Log.d("#TAG1", "  scrollTo: " + toShow);
            if (toShow > -1) {
                FolioUtils.restoreNestedScroll(instance, instance.scrollView, toShow);
            }
        }
    }

    /**
     * Builds a poem-scene bookmark for the given line and stores it through bookmarkManager. The
     * trimmed search field text is saved with it as the query.
     */
    public static void saveBookmark(ActivityPoemScript instance, String lineNumber, Poem p) {
        String query = instance.searchField.getText().toString().trim();

        String subCath = "";
        // A subtitle ending in ", Intro" stores category "1"; every other subtitle stores "2".
        if (p.subtitle.endsWith(", Intro"))
            subCath = "1";
        else
            subCath = "2";
        // The poem index is mapped to a fixed number: 0 to 42, 1 to 43 and so on up to 5 to 47,
        // while 6 and 7 both give 48. Any other index keeps -1, which is stored as the string
        // "-1".
        int i = -1;
        if (instance.selectedPoemIndex == 0) {
            i = 42;
        } else if (instance.selectedPoemIndex == 1) {
            i = 43;
        } else if (instance.selectedPoemIndex == 2) {
            i = 44;
        } else if (instance.selectedPoemIndex == 3) {
            i = 45;
        } else if (instance.selectedPoemIndex == 4) {
            i = 46;
        } else if (instance.selectedPoemIndex == 5) {
            i = 47;
        } else if (instance.selectedPoemIndex == 6 || instance.selectedPoemIndex == 7) {
            i = 48;
        }

        Log.d("TAG1", "saveMyBookmark.selectedPoemIndex=" + instance.selectedPoemIndex);
        Log.d("TAG1", "saveMyBookmark.index=" + i);
        // Both the mapped number and the category are passed as strings. The empty arguments sit
        // between the category and the line number.
        Bookmark b = new Bookmark("SHPoemScene", "1", i + "", subCath, "", "", lineNumber, query);
        instance.bookmarkManager.addBookmark(b);
        instance.bookmarkManager.getBookmarks();
    }

    /**
     * Sets the labels and visibility of the previous and next controls around the current poem.
     * nPoem is the last valid index in the poem list. Both arrow images start visible, and each
     * branch below may hide them again.
     */
    public static void updateSceneButtons(ActivityPoemScript instance) {
        Log.v("SHAKESV", instance.selectedPoemIndex + "");
        int nPoem = instance.shakespeareData.poems.size() - 1;

        instance.findViewById(R.id.ivSceneNext).setVisibility(View.VISIBLE);
        instance.findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);

        // At the first poem, the previous label gets the text "START" but is hidden together with
        // its arrow, so it cannot be tapped.
        if (instance.selectedPoemIndex == 0) {
            Log.v("SHAKESV", "selectedSceneIndex == -1");
            instance.prevSceneText.setText("START");
            instance.prevSceneText.setVisibility(View.INVISIBLE);
            instance.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
        } else {
            // The index is at least 1 here, so index - 1 is in range. The previous control stays
            // visible only when the previous poem's title contains "intro" in any case; otherwise
            // the label and arrow are hidden.
            String title = instance.shakespeareData.poems.get(instance.selectedPoemIndex - 1).title;
            instance.prevSceneText.setText(title);
            instance.prevSceneText.setVisibility(View.VISIBLE);
            if (title.toLowerCase().contains("intro")) {
                instance.prevSceneText.setVisibility(View.VISIBLE);
                instance.findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);
            } else {
                instance.prevSceneText.setVisibility(View.INVISIBLE);
                instance.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
            }
        }

        // At the last index, the next label reads "END" and is disabled and hidden along with its
        // arrow.
        if (instance.selectedPoemIndex == nPoem) {
            Log.v("SHAKESV", "selectedPoemIndex == nPoem");
            instance.nextSceneText.setText("END");
            instance.nextSceneText.setEnabled(false);
            instance.nextSceneText.setVisibility(View.INVISIBLE);
            instance.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
        } else {
            Log.v("SHAKESV", "selectedPoemIndex else");
            // The label shows the following poem's title, but its visibility depends on the
            // current poem's subtitle. For example, with five poems at index 2, the label shows
            // poem 3's title and is visible only if poem 2's subtitle contains "intro".
            String title = instance.shakespeareData.poems.get(instance.selectedPoemIndex + 1).title;
            instance.nextSceneText.setText(title);
            instance.nextSceneText.setEnabled(true);
            String subTitle = instance.shakespeareData.poems.get(instance.selectedPoemIndex).subtitle;

            if (subTitle.toLowerCase().contains("intro")) {
                instance.nextSceneText.setVisibility(View.VISIBLE);
                instance.findViewById(R.id.ivSceneNext).setVisibility(View.VISIBLE);
            } else {
                instance.nextSceneText.setVisibility(View.INVISIBLE);
                instance.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The flag is copied before finish() so that the choice still holds once the activity is
     * finishing. Screens opened from search or a bookmark start a fresh MainActivity.
     */
    public final void exitScreen() {
        boolean b = fromSearchOrBookmark;
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        if (b) {
            final Intent intent1 = new Intent(getApplication(), MainActivity.class);
            // Combining NEW_TASK with CLEAR_TASK clears the existing task before MainActivity
            // starts, so Back from there does not return to the search or bookmark screen.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
        }
    }

    /**
     * Resolves which poem to show, reads the intent options, wires the views and listeners, and
     * starts the first render. It can run twice: first from onCreate, whose call is wrapped in a
     * try, and again from PoemLoadCallback after the background load has filled the poem list.
     */
    public final void loadPoem() {
        shakespeareData = ShakespeareData.getInstance(getApplicationContext());
        settings = AppSettings.getInstance(getApplicationContext());

        // 1. Resolve the Poem object
        Poem selectedPoem;
        if (!restored) {
            // The search and isFromBookmark extras both count as an external open.
            this.fromSearchOrBookmark = (getIntent().getBooleanExtra("search", false)
                    || getIntent().getBooleanExtra("isFromBookmark", false));
            this.fromSearchIntent = getIntent().getBooleanExtra("search", false)
                    || getIntent().getBooleanExtra("isFromBookmark", false);
            needsReload = (this.fromSearchIntent) ? true : needsReload;
            if (!this.fromSearchOrBookmark) {
                // The target file name is the second segment of the entry's asset path, so a path
                // such as "dir/name.xml" gives "name.xml". PoemLoaderThread tags each parsed poem
                // with the same segment, so the comparison below matches poems loaded for this
                // entry.
                String targetFile = shakespeareData.entries.get(shakespeareData.entryIndex).assetPath.split("/")[1];
                selectedPoem = null;
                // The poem chosen in the list (or read last) is kept when it is in this file.
                int chosen = shakespeareData.poemIndex;
                // The bounds check guards against a poemIndex that is -1 or was left over from a
                // longer list.
                if (chosen >= 0 && chosen < shakespeareData.poems.size() && targetFile.equals(shakespeareData.poems.get(chosen).fileName)) {
                    selectedPoem = shakespeareData.poems.get(chosen);
                }
                // As a fallback, the first poem whose file name matches is taken. The loop
                // condition also stops the search once a poem was found above.
                for (int i = 0; selectedPoem == null && i < shakespeareData.poems.size(); i++) {
                    if (targetFile.equals(shakespeareData.poems.get(i).fileName)) {
                        selectedPoem = shakespeareData.poems.get(i);
                        break;
                    }
                }
            } else {
                // Search and bookmark callers must set shakespeareData.poemIndex before
                // starting this activity.
                selectedPoem = shakespeareData.poems.get(this.shakespeareData.poemIndex);
                // and its works entry, whose titles the header's edition list shows
                shakespeareData.entryIndex = shakespeareData.entryIndexForPoem(shakespeareData.poemIndex);
            }
            // indexOf writes the resolved poem's position back to the shared poemIndex and to the
            // local index. For example, a fallback match at list position 5 sets both to 5.
            if (selectedPoem != null) {
                this.shakespeareData.poemIndex = this.shakespeareData.poems.indexOf(selectedPoem);
                this.selectedPoemIndex = this.shakespeareData.poemIndex;
            } else if (poemsRequested) {
                // The loaded file gave no poem for this entry: stop instead of loading it again.
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                // The return keeps the rest of the setup from running with no poem chosen.
                finish();
                return;
            } else {
                // Poems are not loaded yet — start loading on a background thread
                poemsRequested = true;
                // The return below leaves mainWebView null. Meanwhile renderPoem, which onResume
                // also calls, returns early.
                showLoading();
                // The thread parses the entry's asset, sets each poem's file name and image
                // folder, and appends the poems to the shared list. It then posts
                // PoemLoadCallback, which dismisses the dialog and calls loadPoem again with
                // poemsRequested already true.
                new PoemLoaderThread(this).start();
                return;
            }
        } else {
            // On a restore, selectedPoemIndex already holds the value from the bundle. This branch
            // only makes sure the shared data can be obtained, and closes the screen with an error
            // toast if that throws.
            try {
                ShakespeareData.getInstance(getApplicationContext());
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage() + "");
                finish();
                Toast.makeText(
                        ActivityPoemScript.this,
                        "An Error Occurred",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        Log.v("TESTV", "POEM INDEX ACT : " + this.selectedPoemIndex);
        // 4. Bookmarks
        this.bookmarkManager = new BookmarkStore(getApplicationContext());

        // 5. Line / glossary options
        this.poemLineNumber = getIntent().getStringExtra("poemLineNumber");
        // This stays separate from fromSearchOrBookmark: it is true only for bookmark opens and
        // drives the line scroll in restoreScroll and the delayed LineScrollTask.
        this.fromBookmark = getIntent().getBooleanExtra("isFromBookmark", false);
        this.fromGlossary = getIntent().getBooleanExtra("isFromGlossary", false);
        this.glossaryOpened = getIntent().getBooleanExtra("isFromGlossary", false);
        // A glossary open forces a reload flag, just as a search open does above.
        needsReload = (this.glossaryOpened) ? true : needsReload;
        this.wordId = getIntent().getStringExtra("wordId");

        // 6. Color picker hidden
        findViewById(R.id.changeColor).setVisibility(View.INVISIBLE);

        // 7. WebViews
        this.mainWebView = (WebView) findViewById(R.id.wvMain);
        // Both WebViews later receive the same generated HTML. The inner one gets a plain chrome
        // client and the bookmark bridge instead of the line and word bridges.
        this.insideWebView = (WebView) findViewById(R.id.wvMainInside);
        mainWebView.setWebChromeClient(new PoemWebChromeClient(ActivityPoemScript.this));
        insideWebView.setWebChromeClient(new PlainWebChromeClient());
        // The scroll view and the inner WebView each get a listener bound to this activity. This
        // call needs scrollView to have been assigned in onCreate before loadPoem.
        scrollView.setOnScrollChangeListener(new ScrollSyncListener(this, 1));
        insideWebView.setOnScrollChangeListener(new ScrollMirrorListener(this, 1));

        if (PageHelpers.canDarkenPages()) {
            // The night bits are masked out of uiMode, so only UI_MODE_NIGHT_YES counts as dark.
            // The value is applied to both WebViews' settings, and only when
            // PageHelpers.canDarkenPages() is true.
            boolean isDarkModeOn = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            WebDarkModeHelper.applyDarkMode(mainWebView.getSettings(), isDarkModeOn);
            WebDarkModeHelper.applyDarkMode(insideWebView.getSettings(), isDarkModeOn);
        }

        this.nextSceneText = (TextView) findViewById(R.id.tvSceneNext);
        this.prevSceneText = (TextView) findViewById(R.id.tvScenePrev);

        // Bookmark and about buttons are visible only when AppSettings.isPurchasedPro() returns true.
        boolean isPro = AppSettings.isPurchasedPro();
        if (!isPro) {
            findViewById(R.id.addBookMark).setVisibility(View.INVISIBLE);
            findViewById(R.id.actABout).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.addBookMark).setVisibility(View.VISIBLE);
            findViewById(R.id.actABout).setVisibility(View.VISIBLE);
        }

        // 10. Button listeners
        nextSceneText.setOnClickListener(new PoemMenuClickListener(ActivityPoemScript.this, 0));
        // The controls get listeners from two classes, each with a code from 0 to 4, and each code
        // is split between a text view and an image view. For example, code 1 gives the previous
        // arrow a menu listener and the next arrow a control listener.
        prevSceneText.setOnClickListener(new PoemControlClickListener(ActivityPoemScript.this, 0));
        findViewById(R.id.ivScenePrev).setOnClickListener(new PoemMenuClickListener(ActivityPoemScript.this, 1));
        findViewById(R.id.ivSceneNext).setOnClickListener(new PoemControlClickListener(ActivityPoemScript.this, 1));
        findViewById(R.id.tvSceneBack).setOnClickListener(new PoemMenuClickListener(ActivityPoemScript.this, 2));
        findViewById(R.id.ivSceneBack).setOnClickListener(new PoemControlClickListener(ActivityPoemScript.this, 2));
        findViewById(R.id.actABout).setOnClickListener(new PoemMenuClickListener(ActivityPoemScript.this, 3));
        findViewById(R.id.addBookMark).setOnClickListener(new PoemControlClickListener(ActivityPoemScript.this, 3));
        findViewById(R.id.changeColor).setOnClickListener(new PoemMenuClickListener(ActivityPoemScript.this, 4));

        // When findViewById returns null for the settings view, the resulting NullPointerException
        // is caught and ignored, so the rest of the setup still runs.
        try {
            findViewById(R.id.settings).setOnClickListener(new SettingsMenuClickListener(ActivityPoemScript.this));
        } catch (Exception e) {
        }

        // The render runs first. For bookmark opens, LineScrollTask is scheduled once, 800 ms
        // later, on a java.util.Timer thread, after the render has been started.
        renderPoem();
        if (fromBookmark) {
            Timer timer = new Timer();
            timer.schedule(new LineScrollTask(this), 800);
        }
    }

    /**
     * Moves the index forward unless it already equals the list size, then re-renders. The next
     * controls are hidden at the last index by updateSceneButtons.
     */
    public final void showNextPoem() {
        Log.v("SHAKESV", "menuNext");
        int nPoem = shakespeareData.poems.size();
        if (selectedPoemIndex == nPoem) {
            Log.v("SHAKESV", "selectedPoemIndex = nPoem");
        } else {
            Log.v("SHAKESV", "selectedPoemIndex else");
            selectedPoemIndex++;
        }
        renderPoem();
    }

    /**
     * Moves the index back unless it is -1, then re-renders. The previous controls are hidden at
     * index 0 by updateSceneButtons.
     */
    public final void showPreviousPoem() {
        Log.v("SHAKESV", "menuPrevious");
        if (selectedPoemIndex == -1) {
            Log.v("SHAKESV", "selectedSceneIndex == -1");
        } else {
            Log.v("SHAKESV", "selectedPoemIndex else");
            selectedPoemIndex--;
        }
        renderPoem();
    }

    public final void showLoading() {
        // A new dialog is created only when none exists or the old one is no longer showing. This
        // way repeated calls during one load do not stack dialogs, and the field always refers to
        // the latest one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Starts a PoemRenderTask for the current index. AsyncTask.execute runs tasks one at a time on
     * its default serial executor, so back-to-back renders finish in order.
     */
    public final void renderPoem() {
        if (mainWebView == null) {
            return; // the poem is still loading; loadPoem renders it once it is known
        }
        new PoemRenderTask().execute();
        // The flag is cleared as soon as a render starts, so a later onResume with pendingRefresh
        // set re-renders only after settings change again.
        AppConstants.settingsChanged = false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // save poem index
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        // The last poem index is saved under poem_page, and the per-poem scroll is saved under
        // poem_page_<index>, which restoreScroll reads on the next plain open.
        editor.putInt("poem_page", selectedPoemIndex);
        editor.apply();
        // save scroll position
        AppSettings.prefs.edit().putInt("poem_page_" + selectedPoemIndex, scrollView.getScrollY()).apply();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Log.v("SHAKESV", "onResume Called");
        // A set prefsReady flag makes this resume skip rendering once and clears the flag.
        // Otherwise the poem is re-rendered, either unconditionally or, when pendingRefresh is
        // set, only if settings changed.
        if (!AppSettings.prefsReady) {
            if (pendingRefresh) {
                if (AppConstants.settingsChanged) {
                    renderPoem();
                }
                pendingRefresh = false;
            } else {
                renderPoem();
            }
            // This repeats the delayed bookmark line scroll from loadPoem after each rendering
            // resume.
            if (fromBookmark) {
                Timer timer = new Timer();
                timer.schedule(new LineScrollTask(this), 800);
            }
        } else {
            AppSettings.prefsReady = false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // onCreate reads STATE and TITLE back and sets restored. The title lookup throws if the
        // index is outside the poem list, for example while the list is still empty.
        state.putInt("STATE", selectedPoemIndex);
        state.putString("TITLE", shakespeareData.poems.get(selectedPoemIndex).title);
        if (mainWebView != null) {
            savedWebScroll = mainWebView.getScrollY();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The screen name comes from savedTitle after a restore. Otherwise it is looked up in the
        // poem list, and any exception from the lookup, such as an empty list during the first
        // load, is printed and ignored.
        if (selectedPoemIndex != -1) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(this);
            if (restored) {
                analyticsTracker.set("&cd", "Poem - " + savedTitle);
                analyticsTracker.send(AnalyticsEventBuilder.create().build());
                Analytics.trackEvent("Poem - " + savedTitle, AnalyticsEventBuilder.create().build());
            } else {
                try {
                    analyticsTracker.set("&cd", "Poem - " + shakespeareData.poems.get(selectedPoemIndex).title);
                    analyticsTracker.send(AnalyticsEventBuilder.create().build());
                    Analytics.trackEvent("Poem - " + shakespeareData.poems.get(selectedPoemIndex).title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 586 is handled. The returned isFirstFolio extra,
        // false when absent, replaces firstFolio, and the poem is rendered again from the matching
        // source.
        if (requestCode == 586 && resultCode == RESULT_OK) {
            boolean isFirstFolio1 = data.getBooleanExtra("isFirstFolio", false);
            firstFolio = isFirstFolio1;
            Log.e("#DEBUG", "  ActivitySonnet: onActivityResult: selectedSonnetIndex: " + firstFolio);
            renderPoem();
        }
    }

    @Override
    public final void onBackPressed() {
        exitScreen();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index and title from the saved state are restored before the layout is built, so the
        // restored branch of loadPoem can use them.
        if (savedInstanceState != null) {
            this.selectedPoemIndex = savedInstanceState.getInt("STATE");
            this.savedTitle = savedInstanceState.getString("TITLE");
            this.restored = true;
        }
        // The window feature request has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_act_details);

        searchHeaderView = (ImageView) findViewById(R.id.ivSearchHeader);
        ImageView settingsView = (ImageView) findViewById(R.id.ivSettingsHeader);
        footerLayout = (RelativeLayout) findViewById(R.id.llFooter);
        // scrollView has to be assigned here, before loadPoem, because loadPoem registers a scroll
        // listener on it.
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        searchHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Analytics.trackEvent("Bottom Menu: Search");
                SearchBottomSheetDialog bottomSheetDialog = new SearchBottomSheetDialog();
                bottomSheetDialog.show(ActivityPoemScript.this.getSupportFragmentManager(), null);
            }
        });

        // This covers only this first call. The second pass, run from PoemLoadCallback, is outside
        // this try.
        try {
            // Exceptions from loadPoem are printed and swallowed.
            loadPoem();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.v("SHAKESV", "Navigation Done");
    }

    @Override
    public final void onStop() {
        super.onStop();

        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(this);
        // Stops the analytics tracker when the screen leaves view. onStart sends the screen event
        // again on return.
        analyticsTracker.stop();
    }

    /**
     * An inner class, so it reads and writes the activity's fields directly. onPreExecute runs on
     * the UI thread, doInBackground on a worker thread and onPostExecute back on the UI thread.
     * Its string result is the complete HTML page.
     */
    public final class PoemRenderTask extends AsyncTask<String, Void, String> {
        public static final int DEFAULT_CODE = 0;
        public final ActivityPoemScript activity = ActivityPoemScript.this;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            String fName = cachedFileName;
            showLoading();
            // header title, and whether the current play entry has extras
            titleHeader = (TextView) findViewById(R.id.tvTitleHeader);
            // The current works entry comes from the shared entry index, which loadPoem may have
            // updated for search and bookmark opens.
            currentPlay = shakespeareData.entries.get(shakespeareData.entryIndex);
            if (currentPlay != null) {
                hasPlayExtras = (currentPlay.titles.size() > 0);
            }
        }

        @Override
        public final String doInBackground(String[] urls) {
            String fileHTML, libXSL;

            // The first-folio branch uses the folio XSL with its two placeholders filled and reads
            // the variant file under first_folios/.
            if (firstFolio) {
                libXSL = AppSettings.getInstance(getApplicationContext()).getXslFolios();
                libXSL = libXSL.replace("{IS_SONNETS}", "NO");
                libXSL = libXSL.replace("{DEVICE}", "iPhone");

                // folio file name is the poem's file name with its edition suffix
                String fName = shakespeareData.poems.get(selectedPoemIndex).fileName;
                // The variant name and the label shown in the title follow three rules.
                // passionate_pilgrim.xml maps to its _O2 file with label "O2".
                // phoenix_and_turtle.xml maps to a differently named _Q1 file. Any other file
                // keeps "Q1" and gets "_Q1" inserted before its extension.
                String text = "Q1";
                if (fName.equalsIgnoreCase("passionate_pilgrim.xml")) {
                    text = "O2";
                    fName = "passionate_pilgrim_O2.xml";
                } else {
                    if (fName.equals("phoenix_and_turtle.xml")) {
                        fName = "phoenix_turtle_Q1.xml";
                    } else {
                        // add the Q1 before the .xml postfix
                        int dot = fName.length() - 4;
                        fName = fName.substring(0, dot) + "_Q1.xml";
                    }
                }
                final String folioTxtFinal = text;
                // The label update has to run on the UI thread, because this method runs on a
                // worker thread.
                runOnUiThread(new PoemTitleUpdater(this, folioTxtFinal));
                // The variant file is always read from assets, and the cache is overwritten. A
                // later regular render then finds a different name in cachedFileName and reads the
                // regular file again.
                cachedFileName = fName;
                String xmlName = "first_folios/" + cachedFileName;
                fileHTML = PageHelpers.readAsset(getApplicationContext(), xmlName);
                cachedContent = fileHTML;
                Log.d("#DEBUG", " last file name " + cachedFileName);
            } else {
                libXSL = "";
                try {
                    Poem object = shakespeareData.poems.get(selectedPoemIndex);
                    AppSettings settings = AppSettings.getInstance(getApplicationContext());
                    // The poem XSL is read from assets once and kept in settings.lastName. The
                    // three placeholders are filled on a copy each time, so the cached sheet keeps
                    // its placeholders.
                    if (settings.lastName.isEmpty()) {
                        String lastReadAsset = PageHelpers.readAsset(settings.context, "xsl/poems.xsl");
                        settings.lastName = lastReadAsset;
                    }
                    libXSL = settings.lastName;
                    libXSL = libXSL.replace("{POEM_INTRO}", "all");
                    libXSL = libXSL.replace("{IS_FULL_VERSION}", "NO");
                    libXSL = libXSL.replace("{DISABLE_INDENTATION}", "NO");
                    final String subtitle = object.subtitle;
                    runOnUiThread(new SubtitleUpdater(this, subtitle));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error toast is posted to the UI thread and the activity is finished.
                    // Execution still continues below with whatever libXSL holds.
                    runOnUiThread(new ErrorToastRunnable(this));
                    finish();
                }

                // the raw file is read again only when the file name changed
                String fName = shakespeareData.poems.get(selectedPoemIndex).fileName;
                // The file is read again only when the name changes. For example, stepping between
                // two poems parsed from the same entry shares one file name, so the cached content
                // is reused.
                if (fName.equals(cachedFileName)) {
                    fileHTML = cachedContent;
                } else {
                    String assetPath = "poems/" + fName;
                    fileHTML = PageHelpers.readAsset(getApplicationContext(), assetPath);
                    cachedContent = fileHTML;
                    cachedFileName = fName;
                }
            }
            // The XSL transform turns the poem XML into the HTML page that the replacements below
            // edit.
            String htmlCode = PageHelpers.transform(libXSL, fileHTML);

            // This settings is the activity field; the local one above is scoped to the try block.
            // Line numbers and glossary highlighting are off unless AppSettings.isPurchasedPro() is true.
            boolean LINE_NUMBERS_ENABLED1 = (AppSettings.isPurchasedPro() ? AppSettings.prefs.getBoolean("LINE_NUMBERS_ENABLED", false) : false);
            // The result is stored on the activity field, and onPostExecute builds the page from
            // it together with the line-number flag.
            glossaryEnabled = (AppSettings.isPurchasedPro() ? AppSettings.isGlossaryEnabled() : false);

            // get selection colours for theme
            String colorRef = "";
            int colorInt = AppSettings.getSelectedColor();
            // Theme codes 0 to 3 map to default, night, readable and grey. Any other code leaves
            // colorRef empty, which gives the color-theme attribute an empty value.
            switch (colorInt) {
                case DEFAULT_CODE: // default
                    colorRef = "default";
                    break;
                case 1: // night
                    colorRef = "night";
                    break;
                case 2: // readable
                    colorRef = "readable";
                    break;
                case 3: // grey
                    colorRef = "grey";
                    break;
            }

            // the plays script tag is replaced by the page scripts
            String scripttag = "<script src=\"js/plays.js\" type=\"text/javascript\"></script>";
            // The injected script defines functions that report the current line to
            // JSInterface.onCurrentLineReceived and a tapped word to JSInterface1.onWordReceived.
            // It also defines goto functions that scroll to element ids such as dv_poem_<n> or
            // dict_id_<n>. These interface names must match the ones registered in onPostExecute.
            String scripts = "<script src=\"js/jquery-3.4.1.slim.min.js\"></script><script src=\"js/mark.min.js\"></script><script src=\"js/search_highlighting.js\"></script><script>        var bookmarkid;\n        var playLine;\n        var sonnetnum;\n        var sonnetnum2;\n        var sonnetbookmarkline;\n        var sonnetline;\n        var poemline;\n        $(window).on( \"scroll\", function() {\n\t\t\tvar winTop = $(this).scrollTop();\n            winTop += 10;\n            winTop = (winTop < 0) ? 0 : winTop;\n\t\t\tvar $divsSonnets = $('.sonnetnum');\n            var topSonnets = $.grep($divsSonnets, function(item) {\n                return $(item).offset().top <= winTop;\n            });\n\t\t\tsonnetnum = $(topSonnets).last().text().trim();            \n        });\n\n        function sendMeCurrentLine() {\n            setTimeout(function() {\n                try {\n                    var winTop = $(this).scrollTop();\n                    winTop += 10;\n                    winTop = (winTop < 0) ? 0 : winTop;\n                    var $divs = $('.linenumber');\n                    if ($divs.length == 0) {\n                        $divs = $('.linenumbers');\n                    }\n                    var top = $.grep($divs, function(item) {\n                        return $(item).offset().top <= winTop;\n                    });\n                    bookmarkid = $(top).last().text();\n                    JSInterface.onCurrentLineReceived(bookmarkid);\n                } catch (err) {\n                    alert(err.message);\n                }\n            }, 300);\n        };\n\n        function sendMePlayCurrentLine() {\n            setTimeout(function() {\n                try {\n                    const spans = document.getElementsByClassName(\"linenumber\");\n                    var firstVisibleLineNumber = null;\n                    [].forEach.call(spans, function (el) {\n                        const parentTop = el.parentElement.parentElement.getBoundingClientRect().top;\n                        if (firstVisibleLineNumber == null && parentTop > 0) {\n                            firstVisibleLineNumber = el;\n                        }\n                    });\n                    console.log(firstVisibleLineNumber);\n                    if (firstVisibleLineNumber == null) {\n                        JSInterface.onCurrentLineReceived('0');\n                    } else {\n                        JSInterface.onCurrentLineReceived(firstVisibleLineNumber.innerHTML);\n                    }\n                } catch (err) {\n                    alert(err.message);\n                }\n            }, 300);\n        };\n\n        function sendMeCurrentSonnetLine() {\n            setTimeout(function() {\n                try {\n\t\t\t\t\tvar isFF = false;\n                    var winTop = $(this).scrollTop();\n                    winTop += 10;\n                    winTop = (winTop < 0) ? 0 : winTop;\n                    var $divs = $('.linenumber');\n                    if ($divs.length == 0) {\n                        $divs = $('.sonnetline');\n                    }\n                    var topLines = $.grep($divs, function(item) {\n                        return $(item).offset().top <= winTop;\n                    });\n                    sonnetline = $(topLines).last().text();\n                    var $divsSonnets = $('.sonnetnumtd');\n\t\t\t\t\tif ($divsSonnets.length == 0) {\n\t\t\t\t\t\t$divsSonnets = $('.sonnetnumquarto');\n\t\t\t\t\t}\n                    var topSonnets = $.grep($divsSonnets, function(item) {\n                        return $(item).offset().top <= winTop;\n                    });\n                    sonnetnum = $(topSonnets).last().text().trim();\n                    if (sonnetnum.length == 0) {\n                        sonnetnum = $('.sonnetnumfirst').text().trim();\n                    }\n                    if (sonnetline.length == 0) {\n                        sonnetline = \"1\";\n                    }\n\t\t\t\t\tconsole.log(sonnetnum);\n\t\t\t\t\tconsole.log(sonnetline);\n                    JSInterface.onCurrentLineReceived(sonnetnum, sonnetline, sonnetline);\n                } catch (err) {\n                    alert(err.message);\n                }\n            }, 500);\n\n            function sleep(delay) {\n                var start = new Date().getTime();\n                while (new Date().getTime() < start + delay);\n            }\n        };function sendMePoemLine(){JSInterface.onCurrentLineReceived(poemline);};function gotoPlayLine(line){$('html, body').scrollTop($('div[id^=dv_line_'+line+']').offset().top);};function gotoSonnet(sonnetnum){$('html, body').scrollTop($('#dv_sonnet_'+sonnetnum).offset().top);};function gotoSonnetLine(sonnetline){$('html, body').scrollTop($('div[id^=dv_sonnetline_'+sonnetline+']').offset().top);};function gotoPoemLine(poemline){$('html, body').scrollTop($('#dv_poem_'+poemline).offset().top);};function word(wordValue, wordId) {\n            try {\n                console.log(wordValue);\n                console.log(wordId);\n                JSInterface1.onWordReceived(wordValue, wordId);\n            } catch (err) {\n                alert(err.message);\n            }\n        };\t\tfunction gotoWord(wordId) {\n            console.log('#dict_id' + wordId);\n            $('html, body').scrollTop($('#dict_id_' + wordId).offset().top);\n        };</script>";

            // the settings stylesheet link is replaced by the generated style
            String csh = "<link href=\"css/plays-settings.css\" type=\"text/css\" rel=\"stylesheet\">";

            String endline = LINE_NUMBERS_ENABLED1 ? "true" : "false";
            String endarh = glossaryEnabled ? "true" : "false";
            // The prefix replaces "<body", so the original body attributes follow the added ones.
            // With line numbers on, the glossary off and theme 1, it reads <body
            // data-show-line-numbers="true" data-highlight-glossary-words="false"
            // data-highlight-char="true" data-color-theme=night.
            String foundLine = "<body data-show-line-numbers=\"" + endline + "\" data-highlight-glossary-words=\"" + endarh + "\" data-highlight-char=\"true\" data-color-theme=" + colorRef;

            // String.replace swaps every exact occurrence and does nothing when the tag text is
            // absent. The script tag, the stylesheet link and the body tag must therefore appear
            // in the transformed HTML exactly as written above for the injection to take place.
            return ("<!doctype html>" + htmlCode.replace(scripttag, scripts)
                    .replace(csh, PageHelpers.readerStyle(getApplicationContext(), LINE_NUMBERS_ENABLED1, glossaryEnabled, firstFolio, false)))
                    .replace("<body", foundLine);
        }

        @Override
        public final void onPostExecute(String id) {
            super.onPostExecute(id);
            try {

                // Both WebViews run JavaScript, because the injected script drives the line
                // reporting and scrolling.
                mainWebView.getSettings().setBuiltInZoomControls(true);
                mainWebView.getSettings().setJavaScriptEnabled(true);
                insideWebView.getSettings().setBuiltInZoomControls(true);
                insideWebView.getSettings().setJavaScriptEnabled(true);
                // hide zoom control
                mainWebView.getSettings().setDisplayZoomControls(false);
                mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                mainWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                // The two WebViews register different objects under the same JSInterface name. The
                // main view's calls go to LineReceiverBridge and the inner view's calls go to
                // BookmarkBridge, while word taps reach WordLookupBridge only from the main view.
                mainWebView.addJavascriptInterface(new LineReceiverBridge(), "JSInterface");
                insideWebView.addJavascriptInterface(new BookmarkBridge(this), "JSInterface");
                mainWebView.addJavascriptInterface(new WordLookupBridge(this), "JSInterface1");

                mainWebView.setWebViewClient(new PoemWebViewClient(this));
                insideWebView.setWebViewClient(new EmptyWebViewClient());
                // Long clicks on the main view are consumed and disabled.
                mainWebView.setOnLongClickListener(new ConsumeLongClickListener(0));
                mainWebView.setLongClickable(false);
                mainWebView.getSettings().setDefaultFontSize(AppSettings.getTextSize());
                mainWebView.loadDataWithBaseURL("file:///android_asset/", id, "text/html", "UTF-8", null);

                insideWebView.getSettings().setDefaultFontSize(AppSettings.getTextSize());
                insideWebView.loadDataWithBaseURL("file:///android_asset/", id, "text/html", "UTF-8", null);

                // The poem index is saved again after each render, so stepping to another poem
                // updates poem_page before onPause.
                SharedPreferences.Editor editor = AppSettings.prefs.edit();
                editor.putInt("poem_page", selectedPoemIndex);
                editor.apply();
                updateSceneButtons(ActivityPoemScript.this);

                // A first-folio render always starts at the top. Other renders follow
                // restoreScroll's bookmark, preference or no-scroll rule.
                if (firstFolio) {
                    FolioUtils.restoreNestedScroll(ActivityPoemScript.this, scrollView, 0);
                } else {
                    restoreScroll(ActivityPoemScript.this);
                }

                try {
                    // The search extras are read after every render. The footer is shown only for
                    // search and bookmark opens.
                    searchText = getIntent().getStringExtra("text");
                    resultIndex = getIntent().getIntExtra("resultIndex", 0);
                    if (fromSearchOrBookmark) {
                        getIntent().getIntExtra("findCount", 1);
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
