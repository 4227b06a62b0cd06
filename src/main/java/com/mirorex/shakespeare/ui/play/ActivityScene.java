/*
 * Shows one page of a play in two WebViews: a scene, the Dramatis Personae (scene index -1), the
 * scene breakdown (-2) or the first folio text (scene index one past the last act's scene count,
 * in the last act). The act, play and scene indices come from the ShakespeareData singleton or
 * from saved state. SceneLoadTask turns them into HTML: it fills an XSL template's placeholders,
 * transforms the play XML (or reuses a cached render), injects scripts, theme attributes and
 * per-character highlight CSS, loads the page and relabels the navigation. goNext and goPrevious
 * move the indices, copy them back into playCache and start a new SceneLoadTask. Character colours
 * go from AppSettings into Persona.color (refreshHighlightColors) and then into CSS or page script
 * calls (applyHighlights); the folio play is parsed on its own thread and signalled through
 * firstFolioLoaded.
 */
package com.mirorex.shakespeare.ui.play;

import app.listeners.ActionClickListener;
import app.listeners.ScrollMirrorListener;
import app.listeners.DismissDialogClickListener;
import app.listeners.ScrollSyncListener;
import app.listeners.SceneBottomMenuClickListener;
import app.listeners.SceneCharacterMenuClickListener;
import app.listeners.SceneWebChromeClient;
import app.listeners.PassthroughWebChromeClient;
import app.listeners.LongClickConsumer;
import app.listeners.SceneUiRunnable;
import app.prefs.AppConstants;
import app.click.ClickDispatcher;
import app.buttons.ButtonClickListener;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;
import app.prefs.PlayParser;
import app.base.LoadingActivity;
import app.web.WebDarkModeHelper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.core.widget.NestedScrollView;
import app.bookmark.BookmarkStore;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;

import analytics.AnalyticsTracker;
import analytics.AnalyticsEventBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import model.Act;
import model.CharacterModel;
import model.ColorHighlight;
import model.Persona;
import model.Play;
import model.PlayEntry;
import model.Scene;
import model.ShakespeareData;
import model.SceneRenderCache;

/**
 * Page state lives in public fields; several listener and runnable objects are built with this
 * activity and an integer argument.
 */
@SuppressLint("NewApi")
public class ActivityScene extends LoadingActivity {
    public static final String TAG = "ActivityScene";
    // Path and text of the last play XML read from the assets
    public static String cachedXslKey;
    /**
     * Static, so this one-entry cache outlives the activity; doInBackground reuses the text only
     * when the requested path equals cachedXslKey and the text is non-empty.
     */
    public static String cachedXslText;

    /**
     * Receives the page together with insideWebView; this one gets the JSInterface line bridge,
     * the JSInterface1 word bridge and SceneWebChromeClient.
     */
    public WebView mainWebView;
    /**
     * Loaded with the same HTML as mainWebView but given its own SceneLineJsBridge under the name
     * JSInterface and a pass-through chrome client.
     */
    public WebView insideWebView;

    /**
     * Set by updateNavigation to the label of the following page, such as "1.2", "Pro" or "Epi";
     * emptied and disabled on the last scene of the play.
     */
    public TextView nextLabel;
    /**
     * Set by updateNavigation to the label of the preceding page, such as "Dr. Per." or "2.3".
     */
    public TextView prevLabel;
    /**
     * Index into currentPlay().acts; currentAct() requires it to be in range even on the personae
     * and breakdown pages.
     */
    public int selectedActIndex;
    /**
     * Index into playCache.plays; folio plays appended by loadFirstFolio leave it pointing at the
     * original play.
     */
    public int selectedPlayIndex;
    // -1 shows the Dramatis Personae, -2 the scene breakdown
    public int selectedSceneIndex;
    /**
     * Act title and scene title joined by a comma, e.g. "Act 1" and "Scene 2" give "Act 1, Scene
     * 2"; fixed strings on the two special pages.
     */
    public String sceneTitle = "";
    /**
     * Catalogue entry for the play; supplies assetPath for scenes and the folio path fallbacks.
     */
    public PlayEntry playInfo;

    /**
     * Shared singleton whose actIndex, sceneIndex, playIndex and entryIndex decide which page
     * opens; navigation writes back into it.
     */
    public ShakespeareData playCache;
    public String[] actNames;
    public TextView headerTitle;
    public BookmarkStore contextHelper;
    /**
     * Replaced on every load; onPreExecute dismisses the previous one before creating a new one.
     */
    public ProgressDialog loadingDialog;
    /**
     * Holds the description field of the bookmark dialog opened by trackCurrentLine.
     */
    public EditText searchField;
    /**
     * Read from the "text" intent extra after each load.
     */
    public String searchText = "";
    /**
     * Read from the "resultIndex" intent extra, defaulting to 0.
     */
    public int searchResultIndex = 0;
    public RelativeLayout footerLayout;
    /**
     * When the intent's "search" extra is true, the footer is made visible after the page loads.
     */
    public boolean openedFromSearch = false;
    /**
     * Starts as the "lineNumber" intent extra; goNext and goPrevious reset it to "0".
     */
    public String targetLine;
    public boolean fromBookmark;
    public boolean fromGlossary;
    public NestedScrollView scrollView;
    /**
     * Rebuilt by applyHighlights for the regular play; doInBackground turns each entry into a CSS
     * rule, so changes show on the next load.
     */
    public final ArrayList<ColorHighlight> highlights = new ArrayList<>();
    public ImageView searchHeaderIcon;
    /**
     * Taken from the "wordId" intent extra.
     */
    public String targetWordId;
    public boolean glossaryLaunch = false;
    public boolean searchFlag = false;
    /**
     * Set to true when the screen was opened from the glossary or from search, and never cleared
     * here.
     */
    public boolean launchedWithTarget = false;
    /**
     * True only for Pro users with the glossary enabled; written into the body tag's
     * data-highlight-glossary-words attribute.
     */
    public boolean glossaryHighlight;
    /**
     * Mirrors glossaryHighlight on each load.
     */
    public boolean highlightGlossaryWords;
    /**
     * True only for Pro users with LINE_NUMBERS_ENABLED; selects the data-show-line-numbers value
     * and is passed to readerStyle.
     */
    public boolean showLineNumbers;
    /**
     * Upper bound for the persona loops, set to the play's personae count and replaced by the
     * folio's count once the folio is parsed.
     */
    public int lineCount;
    /**
     * Set by the parsing thread in loadFirstFolio and cleared on back press; SceneLoadTask starts
     * a parse only while it is null.
     */
    public Play firstFolioPlay;
    /**
     * Written on the parsing thread and read on the main thread, so it is volatile; it is set only
     * after firstFolioPlay and lineCount.
     */
    public volatile boolean firstFolioLoaded = false;
    /**
     * True while the folio page is the one shown; picks the folio branches in the highlight
     * methods and in SceneLoadTask.
     */
    public boolean showingFirstFolio = false;
    public AppSettings appSettings;
    public String pendingTitle;
    /**
     * Page part of the analytics screen name, e.g. "-Act#2-Scene#3".
     */
    public String analyticsSuffix = "";
    /**
     * Set in onCreate when the indices came from saved state, so initViews keeps them instead of
     * reading playCache.
     */
    public boolean restoredFromState = false;
    /**
     * Checked and cleared in onResume; a reload follows only if AppConstants.settingsChanged is
     * also set.
     */
    public boolean reloadPending = false;
    /**
     * Dismissed before the bookmark dialog is shown, if it is still on screen.
     */
    public ProgressDialog pendingDialog;
    /**
     * Checked and cleared in onResume; a reload and scroll restore follow only if
     * AppConstants.titleMapReady is set.
     */
    public boolean scrollRestorePending = false;
    /**
     * Shares SceneRenderCache.instance when it exists, so rendered pages survive across
     * activities; otherwise a private cache.
     */
    public SceneRenderCache sceneRenderCache;
    /**
     * -1 means no position saved; navigation sets 0 so the next page opens at the top.
     */
    public int savedScrollY = -1;
    // Line number sent by the page script for a new bookmark
    public String currentLine;

    /**
     * Injected into each page in place of js/plays.js. The scroll handler and
     * sendMeCurrentSonnetLine pick the last matching element whose top is at or above the scroll
     * position plus 10 px; sendMePlayCurrentLine instead takes the first .linenumber whose
     * grandparent's top is below the viewport top, sending '0' if none is. The three send
     * functions wait 300, 300 and 500 ms, then call JSInterface.onCurrentLineReceived, and script
     * errors are shown with alert.
     */
    static final String cannedJS = "        var bookmarkid;\n" +
            "        var playLine;\n" +
            "        var sonnetnum;\n" +
            "        var sonnetnum2;\n" +
            "        var sonnetbookmarkline;\n" +
            "        var sonnetline;\n" +
            "        var poemline;\n" +
            "        $(window).on( \"scroll\", function() {\n" +
            "\t\t\tvar winTop = $(this).scrollTop();\n" +
            "            winTop += 10;\n" +
            "            winTop = (winTop < 0) ? 0 : winTop;\n" +
            "\t\t\tvar $divsSonnets = $('.sonnetnum');\n" +
            "            var topSonnets = $.grep($divsSonnets, function(item) {\n" +
            "                return $(item).offset().top <= winTop;\n" +
            "            });\n" +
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
            "        };";
    /**
     * Placed after cannedJS in the same script tag, so sendMePoemLine reads the poemline variable
     * declared there. The goto functions scroll to the element whose id starts with dv_line_,
     * dv_sonnetline_ or equals dv_sonnet_ or dv_poem_ plus the number; word forwards a tapped word
     * and its id to JSInterface1.onWordReceived.
     */
    static final String cannedJS2 = "function sendMePoemLine(){JSInterface.onCurrentLineReceived(poemline);};" + "function gotoPlayLine(line){$('html, body').scrollTop($('div[id^=dv_line_'+line+']').offset().top);};" +
            "function gotoSonnet(sonnetnum){$('html, body').scrollTop($('#dv_sonnet_'+sonnetnum).offset().top);};" +
            "function gotoSonnetLine(sonnetline){$('html, body').scrollTop($('div[id^=dv_sonnetline_'+sonnetline+']').offset().top);};" + "function gotoPoemLine(poemline){$('html, body').scrollTop($('#dv_poem_'+poemline).offset().top);};" +
            "function word(wordValue, wordId) {\n" +
            "            try {\n" +
            "                console.log(wordValue);\n" +
            "                console.log(wordId);\n" +
            "                JSInterface1.onWordReceived(wordValue, wordId);\n" +
            "            } catch (err) {\n" +
            "                alert(err.message);\n" +
            "            }\n" +
            "        };";

    /**
     * Scrolls the page to the element with id dict_id_ followed by the word id.
     */
    static final String cannedJS3 = "\t\tfunction gotoWord(wordId) {\n" +
            "            console.log('#dict_id' + wordId);\n" +
            "            $('html, body').scrollTop($('#dict_id_' + wordId).offset().top);\n" +
            "        };";

    /**
     * Restores act, play and scene from the "STATE" int array in that order, matching
     * onSaveInstanceState, then runs initViews, posts PlayUiRunnable with code 8 to the main
     * thread after 100 ms and attaches the two scroll listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_details);

        searchHeaderIcon = findViewById(R.id.ivSearchHeader);
        footerLayout = findViewById(R.id.llFooter);
        scrollView = findViewById(R.id.nestedScrollView);

        try {
            findViewById(R.id.settings).setOnClickListener(new SceneBottomMenuClickListener(this, 1));
        } catch (Exception e) {
            // The settings button is optional in this layout
        }
        searchHeaderIcon.setOnClickListener(new SceneBottomMenuClickListener(this, 0));

        // Saved indices win over playCache; restoredFromState tells initViews not to overwrite
        // them.
        if (savedInstanceState != null) {
            try {
                final int[] myIntArray = savedInstanceState.getIntArray("STATE");
                this.selectedActIndex = myIntArray[0];
                this.selectedPlayIndex = myIntArray[1];
                this.selectedSceneIndex = myIntArray[2];
                restoredFromState = true;
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                // Returning here leaves onCreate before initViews and the listener setup.
                return;
            }
        }
        try {
            // An exception from initViews is only logged, and onCreate carries on with the
            // listeners.
            initViews();
        } catch (Exception exception) {
            Log.e("SHAKESV", "exception", exception);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new app.runnables.PlayUiRunnable(this, 8), 100L);

        scrollView.setOnScrollChangeListener(new ScrollMirrorListener(this, 0));

        insideWebView.setOnScrollChangeListener(new ScrollSyncListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        Play currentPlay = currentPlay();

        // Keys are the prefix plus the play's imagePath, e.g. imagePath "plays/hamlet/" gives
        // "play_act_plays/hamlet/" for the act and "play_act_scene_plays/hamlet/" for the scene.
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        editor.putInt("play_act_" + currentPlay.imagePath, selectedActIndex);
        editor.apply();
        SharedPreferences.Editor sceneEditor = AppSettings.prefs.edit();
        sceneEditor.putInt("play_act_scene_" + currentPlay.imagePath, selectedSceneIndex);
        sceneEditor.apply();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While AppSettings.prefsReady is set this resume only clears it; on other resumes colours
        // are reread and at most one reload runs.
        if (!AppSettings.prefsReady) {

            refreshHighlightColors();
            applyHighlights();

            // playCache holds different indices from the shown page, so those are adopted and the
            // page is loaded from the top (savedScrollY 0).
            if (!((selectedActIndex == playCache.actIndex) && (selectedSceneIndex == playCache.sceneIndex))) {

                savedScrollY = 0;

                Log.e("ololo", "onResume: " + playCache.sceneIndex);
                selectedActIndex = playCache.actIndex;
                selectedSceneIndex = playCache.sceneIndex;
                new SceneLoadTask().execute();
            } else if (reloadPending) {
                // The pending flag is always cleared, but the page reloads only if settings
                // changed, and that flag is cleared after starting the load.
                reloadPending = false;
                if (AppConstants.settingsChanged) {
                    new SceneLoadTask().execute();
                    AppConstants.settingsChanged = false;
                }
            } else if (scrollRestorePending) {
                // restoreNestedScroll is called right after execute() returns, while the load
                // still runs; a savedScrollY of -1 restores to 0.
                scrollRestorePending = false;
                if (AppConstants.titleMapReady) {
                    new SceneLoadTask().execute();
                    AppConstants.titleMapReady = false;
                    // Re-apply scroll position after reload
                    if (savedScrollY != -1) {
                        FolioUtils.restoreNestedScroll(ActivityScene.this, scrollView, savedScrollY);
                    } else {
                        FolioUtils.restoreNestedScroll(ActivityScene.this, scrollView, 0);
                    }
                }
            }
        } else {
            // Clearing the flag makes the next resume take the normal path.
            AppSettings.prefsReady = false;
        }
    }

    @Override
    public final void onPause() {

        // Save current scroll position before pause
        if (scrollView != null) {
            // The position is kept both in the field and in preferences under "play_act_scroll"
            // plus imagePath, with no underscore before the path.
            savedScrollY = scrollView.getScrollY();
            Play currentPlay = currentPlay();

            AppSettings.prefs.edit().putInt("play_act_scroll" + currentPlay.imagePath, savedScrollY).apply();
        }

        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // After the activity is finished by super, a bookmark launch starts MainActivity so the
        // user lands on the home screen.
        if (fromBookmark) {
            Intent launchIntent = new Intent(ActivityScene.this, MainActivity.class);
            startActivity(launchIntent);
        }
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        // With firstFolioPlay null, a later SceneLoadTask on the folio page starts a new parse.
        firstFolioPlay = null;
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Flushes queued analytics hits when the screen leaves view.
        AnalyticsTracker.getInstance(this).dispatch();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Each configuration change delivered here starts a full reload of the current page before
        // the change is passed to super.
        new SceneLoadTask().execute();
        Log.e("On Config Change", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        Play currentPlay = currentPlay();
        // Order act, play, scene must match the reads in onCreate.
        state.putIntArray("STATE", new int[]{
                selectedActIndex,
                selectedPlayIndex,
                selectedSceneIndex
        });

        boolean fullName = AppSettings.isFullNameEnabled();
        // Also stores the play title built with the full-name setting under "TITLE".
        state.putString("TITLE", currentPlay.buildTitle(new String[0], fullName));
        Log.d("TAG1", "savey=" + this.scrollView.getScrollY());
    }


    public final void initViews() {
        // Gets the shared play data; every index below refers to its lists.
        this.playCache = ShakespeareData.getInstance(getApplicationContext());
        appSettings = AppSettings.getInstance(getApplicationContext());
        SceneRenderCache cachedRenders = SceneRenderCache.instance;
        // Reuses the static render cache when present so pages rendered earlier are not
        // transformed again.
        sceneRenderCache = cachedRenders == null ? new SceneRenderCache() : cachedRenders;
        contextHelper = new BookmarkStore(getApplicationContext());


        // Picked from the current entryIndex first; on a fresh start it is picked again after
        // entryIndex is synced with the play.
        playInfo = playCache.entries.get(playCache.entryIndex);

        // Fresh start: all three indices come from playCache, and entryIndex is recomputed so
        // playInfo matches selectedPlayIndex.
        if (!restoredFromState) {
            selectedActIndex = playCache.actIndex;
            selectedPlayIndex = playCache.playIndex;
            selectedSceneIndex = playCache.sceneIndex;
            playCache.entryIndex = playCache.entryIndexForPlay(selectedPlayIndex);
            playInfo = playCache.entries.get(playCache.entryIndex);

        } else {
            try {
                // The singleton lookup sits in a try so a failure finishes the activity with an
                // error toast instead of continuing.
                ShakespeareData.getInstance(getApplicationContext());
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                finish();
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                return;
            }


        }
        // Taken once the indices are set, so the line count and the folio check use this play.
        Play play = currentPlay();
        fromBookmark = getIntent().getBooleanExtra("isFromBookmark", false);
        targetLine = getIntent().getStringExtra("lineNumber");
        fromGlossary = getIntent().getBooleanExtra("isFromGlossary", false);
        // Read from the same "isFromGlossary" extra as fromGlossary.
        glossaryLaunch = getIntent().getBooleanExtra("isFromGlossary", false);
        if (glossaryLaunch) {
            launchedWithTarget = true;
        }
        targetWordId = getIntent().getStringExtra("wordId");
        // Sized to this play's personae; the folio parse replaces it with the folio's count.
        lineCount = play.personae.size();
        mainWebView = findViewById(R.id.wvMain);
        insideWebView = findViewById(R.id.wvMainInside);
        mainWebView.setWebChromeClient(new SceneWebChromeClient(ActivityScene.this));
        insideWebView.setWebChromeClient(new PassthroughWebChromeClient());
        // Apply system dark mode to scene WebView
        if (util.PageHelpers.canDarkenPages()) {
            // The night bit of the current uiMode decides dark or light for both WebViews'
            // settings.
            boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            WebDarkModeHelper.applyDarkMode(mainWebView.getSettings(), darkMode);
            WebDarkModeHelper.applyDarkMode(insideWebView.getSettings(), darkMode);
        }

        // Non-Pro users get the about and bookmark buttons as INVISIBLE, which keeps their layout
        // space.
        if (AppSettings.isPurchasedPro()) {
            findViewById(R.id.actABout).setVisibility(View.VISIBLE);
            findViewById(R.id.addBookMark).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.actABout).setVisibility(View.INVISIBLE);
            findViewById(R.id.addBookMark).setVisibility(View.INVISIBLE);
        }
        // The colour button is shown for everyone.
        findViewById(R.id.changeColor).setVisibility(View.VISIBLE);

        nextLabel = findViewById(R.id.tvSceneNext);
        prevLabel = findViewById(R.id.tvScenePrev);
        nextLabel.setOnClickListener(new SceneCharacterMenuClickListener(this, 0));
        prevLabel.setOnClickListener(new SceneBottomMenuClickListener(this, 2));
        findViewById(R.id.ivScenePrev).setOnClickListener(new SceneCharacterMenuClickListener(this, 1));
        findViewById(R.id.ivSceneNext).setOnClickListener(new SceneBottomMenuClickListener(this, 3));

        findViewById(R.id.back_frame).setOnClickListener(new SceneCharacterMenuClickListener(this, 2));
        findViewById(R.id.actABout).setOnClickListener(new SceneBottomMenuClickListener(this, 4));
        findViewById(R.id.changeColor).setOnClickListener(new SceneCharacterMenuClickListener(this, 3));
        findViewById(R.id.addBookMark).setOnClickListener(new SceneBottomMenuClickListener(this, 5));

        refreshHighlightColors();
        // The first folio follows the last scene of the last act
        if (selectedActIndex == play.acts.size() - 1 && selectedSceneIndex == currentAct().scenes.size() + 1) {
            // Example: a play with 5 acts whose last act has 3 scenes reaches this branch with act
            // index 4 and scene index 4; a failed folio open finishes the activity.
            try {
                showingFirstFolio = true;
                loadFirstFolio();
            } catch (Exception e) {
                Log.e("Error : ", e.getMessage());
                finish();
                Toast.makeText(this, "An Error Occurred", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Only the scene index is checked here, so the arrows and labels are hidden for any act
        // whose scene count plus one equals it.
        if (selectedSceneIndex == currentAct().scenes.size() + 1) {
            findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvSceneNext).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvScenePrev).setVisibility(View.INVISIBLE);
        } else if (selectedSceneIndex == -2) {
            sceneTitle = "Scene Breakdown";
        } else if (selectedSceneIndex == -1) {
            sceneTitle = "Dramatis Personae";
        } else {
            // A regular scene index must lie in 0 to scenes.size() - 1, or get() throws.
            Act actInfo = currentAct();
            Scene sceneInfo = actInfo.scenes.get(selectedSceneIndex);
            sceneTitle = actInfo.title + ", " + sceneInfo.title;
        }

    }

    /**
     * Picks the folio asset from the play file name: the 4-character ".xml" is stripped, Pericles
     * gets _F3, edward_iii and two_noble_kinsmen get _Q1, troilus_and_cressida maps to a fixed
     * name, and all others get _FF; e.g. "hamlet.xml" gives "first_folios/hamlet_FF.xml".
     */
    public final void loadFirstFolio() throws IOException {
        String playFileName = currentPlay().fileName;
        String currentPlayName = playFileName.substring(0, playFileName.length() - 4);

        String fileName = null;
        if (playFileName.equalsIgnoreCase("pericles.xml")) {
            fileName = currentPlayName + "_F3.xml";
        } else if (playFileName.equalsIgnoreCase("edward_iii.xml")) {
            fileName = currentPlayName + "_Q1.xml";
        } else if (playFileName.equalsIgnoreCase("two_noble_kinsmen.xml")) {
            fileName = currentPlayName + "_Q1.xml";
        } else if (playFileName.equalsIgnoreCase("troilus_and_cressida.xml")) {
            fileName = "troilus_cressida_FF.xml";
        } else {
            fileName = currentPlayName + "_FF.xml";
        }


        // The stream is opened on the calling thread so a missing asset throws IOException to the
        // caller, while parsing happens on a new thread.
        InputStream stream = this.getAssets().open("first_folios/" + fileName);
        final String finalFileName = fileName;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Parses the whole folio XML into a Play; until this finishes firstFolioLoaded
                    // stays false and the highlight methods skip folio work.
                    firstFolioPlay = new PlayParser().parse(stream);

                    // Set only after firstFolioPlay and lineCount are assigned.
                    // refreshHighlightColors and applyHighlights read the folio lines only once
                    // this is true.
                    lineCount = firstFolioPlay.personae.size();
                    firstFolioLoaded = true;
                    // Strips ".xml" again, e.g. "hamlet_FF.xml" gives "plays/hamlet_FF/".
                    firstFolioPlay.imagePath = "plays/" + finalFileName.substring(0, finalFileName.length() - 4) + "/";

                    // Every call appends another entry to playCache.plays. playIndex stays on the
                    // play itself, so the scene list and the folio highlight keys (index + 9000)
                    // keep meaning that play.
                    playCache.plays.add(firstFolioPlay);
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    // The act index is stored under the folio file name, e.g.
                    // "play_act_hamlet_FF.xml".
                    editor.putInt("play_act_".concat(finalFileName), selectedActIndex);
                    editor.apply();

                    // Runs on this parsing thread, now that the folio personae exist and the flag
                    // is set.
                    refreshHighlightColors();
                } catch (Exception e) {
                    // Parse failures are only logged; firstFolioLoaded then stays false.
                    Log.e("Error", e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Copies stored colours into Persona.color for persona indices 0 to lineCount - 1; stored
     * values of 100 are skipped, and only characters marked as played get a colour. Folio colours
     * are read under the play index plus 9000, e.g. play 12 uses 9012.
     */
    public final void refreshHighlightColors() {
        if (!showingFirstFolio) {
            for (int i = 0; i < lineCount; i++) {
                if (AppSettings.getPersonae(selectedPlayIndex, i) != 100) {
                    if (AppSettings.isCharacterPlayed(selectedPlayIndex, i)) {
                        Log.v("SHAKESV", "REMOVE -- COLOR INDEX SET : " + i);
                        Persona line = playCache.plays.get(selectedPlayIndex).personae.get(i);
                        line.color = AppSettings.getPersonae(selectedPlayIndex, i);
                    }
                }
            }
        } else {
            // Until the folio parse sets this flag the folio personae are not touched.
            if (firstFolioLoaded) {
                // First folio colors are stored under the play index offset by 9000
                for (int i = 0; i < lineCount; i++) {
                    if (AppSettings.getPersonae(selectedPlayIndex + 9000, i) != 100) {
                        if (AppSettings.isCharacterPlayed(selectedPlayIndex + 9000, i)) {
                            Log.v("SHAKESV", "REMOVE -- COLOR INDEX SET : " + i);
                            Persona line = firstFolioPlay.personae.get(i);
                            line.color = AppSettings.getPersonae(selectedPlayIndex + 9000, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * First resets highlighting in both WebViews by calling the page's SHPersonHighlight with an
     * empty id and black. For a regular play it only refills the highlights list, which takes
     * effect as CSS on the next load; for the folio it calls SHPersonHighlight in mainWebView for
     * each coloured persona and each of its characters.
     */
    public final void applyHighlights() {
        String rgb = "#000000";
        mainWebView.evaluateJavascript("SHPersonHighlight('', true, true, '" + rgb + "', 'AAA', '', '');", null);
        insideWebView.evaluateJavascript("SHPersonHighlight('', true, true, '" + rgb + "', 'AAA', '', '');", null);

        if (!showingFirstFolio) {
            Play play = currentPlay();
            // Cleared so personae whose colour was removed lose their CSS rule on the next load.
            highlights.clear();

            for (int i = lineCount - 1; i >= 0; i--) {
                // lineCount can exceed this play's personae count after a folio parse, so larger
                // indices are skipped.
                if (play.personae.size() - 1 >= i) {
                    if (play.personae.get(i).color != 0) {
                        String charid = play.personae.get(i).id;
                        // The alpha byte is masked off, e.g. 0xFFFF0000 gives "#FF0000".
                        rgb = String.format("#%06X", 0xFFFFFF & play.personae.get(i).color);
                        highlights.add(new ColorHighlight(charid, rgb));
                    }
                }
            }
        } else {
            if (firstFolioLoaded) {
                for (int i = lineCount - 1; i >= 0; i--) {
                    // The folio list is indexed up to lineCount - 1 with no size check, relying on
                    // lineCount being set from this same list.
                    if (firstFolioPlay.personae.get(i).color != 0) {
                        String charid = firstFolioPlay.personae.get(i).id;
                        rgb = String.format("#%06X", 0xFFFFFF & firstFolioPlay.personae.get(i).color);
                        // The folio highlights go only to mainWebView, passing the id in three
                        // argument positions.
                        mainWebView.evaluateJavascript("SHPersonHighlight('" + charid + "', false, false, '" + rgb + "', 'AAA', '" + charid + "', '" + charid + "');", null);
                        if (!firstFolioPlay.personae.get(i).characters.isEmpty()) {
                            ArrayList<CharacterModel> characters = firstFolioPlay.personae.get(i).characters;
                            for (int c = 0; c < characters.size(); c++) {
                                String character_ = characters.get(c).id;
                                mainWebView.evaluateJavascript("SHPersonHighlight('" + character_ + "', false, false, '" + rgb + "', 'AAA', '" + character_ + "', '" + character_ + "');", null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a screen name from the play title and a page suffix and sends it to both trackers;
     * called from doInBackground, so it runs on a worker thread.
     */
    public final void trackScreen() {
        AnalyticsTracker playAnalyticsTracker = AnalyticsTracker.getInstance(this);
        if (selectedPlayIndex != -1) {
            Play play = currentPlay();
            // The first folio test matches initViews; a regular page gives 1-based numbers, e.g.
            // act index 1 and scene index 2 give "-Act#2-Scene#3".
            if (selectedSceneIndex == -1) {
                this.analyticsSuffix = "-Dramatis Personae";
            } else if (selectedSceneIndex == -2) {
                this.analyticsSuffix = "-Scene Breakdown";
            } else if (selectedActIndex == play.acts.size() - 1 && selectedSceneIndex == currentAct().scenes.size() + 1) {
                this.analyticsSuffix = "-First Folio";
            } else {
                this.analyticsSuffix = "-Act#" + (selectedActIndex + 1) + "-Scene#" + (selectedSceneIndex + 1);
            }
            // "&cd" carries the screen name, e.g. "Play - Hamlet-Dramatis Personae", before an
            // empty event is sent.
            playAnalyticsTracker.set("&cd", "Play - " + play.title + analyticsSuffix);
            Analytics.trackEvent("Play - " + play.title + this.analyticsSuffix);
            playAnalyticsTracker.send(AnalyticsEventBuilder.create().build());
        }
    }

    public final Act currentAct() {
        // Both helpers index straight into the lists, so an out-of-range selectedActIndex or
        // selectedPlayIndex throws IndexOutOfBoundsException.
        return currentPlay().acts.get(selectedActIndex);
    }

    public final Play currentPlay() {
        return playCache.plays.get(selectedPlayIndex);
    }

    /**
     * Shows the add-bookmark dialog for the line the page reported, prefilled with the play title
     * and the line; Save stores the bookmark through ActionClickListener.
     */
    public final void trackCurrentLine() {
        // A leftover pending dialog is closed so only the bookmark dialog is on screen.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        Dialog dialog = new Dialog(ActivityScene.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_bookmark);
        searchField = dialog.findViewById(R.id.tvDescription);
        // Joins play title, the header text such as "2.3" and currentLine with spaces, e.g.
        // "Hamlet 2.3 45"; the user can edit it before saving.
        searchField.setText(currentPlay().title + " " + headerTitle.getText() + " " + currentLine);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new DismissDialogClickListener(dialog));
        // Save is handled by ActionClickListener with code 1, which gets both this activity and
        // the dialog.
        dialog.findViewById(R.id.btnOk).setOnClickListener(new ActionClickListener(1, this, dialog));
        dialog.show();
    }

    /**
     * Loads one page. onPreExecute, on the main thread, decides folio mode, sets the header and
     * shows a progress dialog; doInBackground builds the HTML; onPostExecute configures both
     * WebViews, loads it and refreshes navigation. An AsyncTask runs only once, so each reload
     * creates a new instance.
     */
    public final class SceneLoadTask extends AsyncTask<Void, Void, String> {
        public static final int loaderFlag = 0;
        /**
         * Handed to listeners and runnables that need the enclosing activity.
         */
        public final ActivityScene scene = ActivityScene.this;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            Play play = currentPlay();

            // A play index past the list cancels the task and closes the activity.
            if (selectedPlayIndex >= playCache.plays.size()) {
                cancel(true);
                finish();
                return;
            }
            String folioTitle;
            // The folio page can be reached from the scene list too, so the folio play is parsed
            // here when no parse has happened yet.
            if (selectedActIndex == play.acts.size() - 1 && selectedSceneIndex == currentAct().scenes.size() + 1) {
                // Picked from the scene list: the folio play (its characters) is read here, as
                // initViews does for a screen opened on the folio page.
                if (!showingFirstFolio && firstFolioPlay == null) {
                    try {
                        loadFirstFolio();
                    } catch (IOException e) {
                        Log.e("Error", "" + e.getMessage());
                    }
                }
                // The parse runs on its own thread and may still be running when doInBackground
                // renders; firstFolioLoaded tells the highlight code when its personae are ready.
                showingFirstFolio = true;

            } else {
                showingFirstFolio = false;
            }

            headerTitle = findViewById(R.id.tvTitleHeader);

            if (showingFirstFolio) {
                // The folio header spells "Labour" and appends the edition, e.g. "Pericles" gives
                // "Pericles F3" and "Edward III" gives "Edward III Q1"; other titles get "FF".
                folioTitle = play.title.replaceAll("Labor", "Labour");
                String folio = "FF";
                if (folioTitle != null && folioTitle.equalsIgnoreCase("Pericles")) {
                    folio = "F3";
                } else if ((folioTitle != null && folioTitle.equalsIgnoreCase("Edward III")) || (folioTitle != null && folioTitle.equalsIgnoreCase("Two Noble Kinsmen"))) {
                    folio = "Q1";
                }
                folioTitle = folioTitle + " " + folio;
                headerTitle.setText(folioTitle);
                headerTitle.setOnClickListener(new ButtonClickListener(this, 7));
            } else {
                // Regular pages show the short title with an icon drawn to its right and use
                // ClickDispatcher with code 7 rather than ButtonClickListener.
                headerTitle.setText(play.shortTitle);
                headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
                headerTitle.setOnClickListener(new ClickDispatcher(this, 7));
            }

            // A dialog from an earlier load is dismissed before a new one replaces the field.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception ignored) {
                // No dialog has been created yet
            }
            loadingDialog = new ProgressDialog(ActivityScene.this);

            loadingDialog.setMessage("Loading...");
            // Not cancelable, so back presses cannot dismiss it while the page loads.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        public final String doInBackground(Void... params) {
            Act actInfo;
            String html = "";
            String data = "";
            try {
                // Analytics go out first, even if building the page fails afterwards.
                trackScreen();

                // Stored twice; both fields hold the same value for this load.
                glossaryHighlight = AppSettings.isPurchasedPro() && AppSettings.isGlossaryEnabled();
                highlightGlossaryWords = glossaryHighlight;
                actInfo = currentAct();

                // Dramatis Personae: the plays template is read once into AppSettings.xslPlay and
                // reused, with empty act and scene ids and personae shown.
                if (selectedSceneIndex == -1) {
                    AppSettings settings = AppSettings.getInstance(getApplicationContext());
                    if (settings.xslPlay.isEmpty()) {
                        settings.xslPlay = util.PageHelpers.readAsset(settings.context, "xsl/plays.xsl");
                    }
                    data = settings.xslPlay;
                    data = data.replace("{ACT_ID}", "");
                    data = data.replace("{SCENE_ID}", "");
                    data = data.replace("{IS_FULL_VERSION}", AppSettings.isPurchasedPro() ? "YES" : "NO");
                    data = data.replace("{SHOW_NAME}", "YES");
                    data = data.replace("{SHOW_PERSONAE}", "YES");
                    data = data.replace("{DISABLE_INDENTATION}", "NO");
                    // SceneUiRunnable code 0 runs on the main thread, since views cannot be
                    // touched from this worker thread.
                    runOnUiThread(new SceneUiRunnable(this, 0));
                } else if (selectedSceneIndex == -2) {
                    // Scene breakdown: its own template, cached the same way in xslBreakdown.
                    AppSettings settings = AppSettings.getInstance(getApplicationContext());
                    if (settings.xslBreakdown.isEmpty()) {
                        settings.xslBreakdown = util.PageHelpers.readAsset(settings.context, "xsl/scene-breakdowns.xsl");
                    }
                    data = settings.xslBreakdown;
                    data = data.replace("{IS_POEM}", "NO");
                    data = data.replace("{IS_FULL_VERSION}", "NO");
                } else {
                    showLineNumbers = AppSettings.isPurchasedPro()
                            && AppSettings.prefs.getBoolean("LINE_NUMBERS_ENABLED", false);
                    // ReaderUiRunnable code 10 is posted to the main thread for scene and folio
                    // pages.
                    runOnUiThread(new app.runnables.ReaderUiRunnable(this, 10));

                    if (showingFirstFolio) {
                        // Folio pages use the folio template with sonnets off and the device
                        // placeholder fixed to "iPhone".
                        data = AppSettings.getInstance(getApplicationContext()).getXslFolios();
                        data = data.replace("{IS_SONNETS}", "NO");
                        data = data.replace("{DEVICE}", "iPhone");
                    } else {
                        String sceneId = "";
                        Scene sceneInfo = actInfo.scenes.get(selectedSceneIndex);
                        sceneId = sceneInfo.title;
                        AppSettings settings = AppSettings.getInstance(getApplicationContext());
                        if (settings.xslPlay.isEmpty()) {
                            settings.xslPlay = util.PageHelpers.readAsset(settings.context, "xsl/plays.xsl");
                        }
                        data = settings.xslPlay;
                        // Act and scene titles fill the ids, which select the scene inside the
                        // play XML.
                        data = data.replace("{ACT_ID}", actInfo.title);
                        data = data.replace("{SCENE_ID}", sceneId);
                        data = data.replace("{IS_FULL_VERSION}", "NO");
                        data = data.replace("{SHOW_NAME}", "YES");
                        // With full names off, the placeholder is replaced by itself and stays in
                        // the template text.
                        data = data.replace("{SHOW_FULL_NAME}", AppSettings.isFullNameEnabled() ? "YES" : "{SHOW_FULL_NAME}");
                        data = data.replace("{SHOW_PERSONAE}", "NO");
                        // Epilogue needs an exact title; Prologue only a substring.
                        data = data.replace("{SHOW_EPILOGUE}", sceneInfo.title.equals("Epilogue") ? "YES" : "NO");
                        data = data.replace("{SHOW_PROLOGUE}", sceneInfo.title.contains("Prologue") ? "YES" : "NO");
                        // The trailing space matters, e.g. "Prologue 2" gives YES and "Prologue"
                        // gives NO.
                        data = data.replace("{MULTI_PROLOGUE}", sceneInfo.title.contains("Prologue ") ? "YES" : "NO");
                        data = data.replace("{DISABLE_INDENTATION}", "NO");
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", e.getMessage());
                runOnUiThread(new SceneUiRunnable(this, 1));
                // On any failure the activity is finished and an empty string returned, so
                // onPostExecute only dismisses the dialog.
                finish();
                return html;
            }

            // Rendered pages are cached; first folio pages by play index + 9000
            String responseText = "";
            if (showingFirstFolio) {
                // Folio renders are kept per play under the index plus 9000, e.g. play 3 uses key
                // 9003.
                if (sceneRenderCache.cache.containsKey(selectedPlayIndex + 9000)) {
                    responseText = sceneRenderCache.cache.get(selectedPlayIndex + 9000);
                }
            } else {
                // Regular renders are looked up by play, act and scene.
                if (sceneRenderCache.hasCached(selectedPlayIndex, selectedActIndex, selectedSceneIndex)) {
                    responseText = sceneRenderCache.get(selectedPlayIndex, selectedActIndex, selectedSceneIndex);
                }
            }

            // An empty text means a cache miss, so the XML is read and transformed.
            if (responseText.isEmpty()) {
                String xmlPath;
                // The folio XML path falls back from folioPath to altFolioPath to lastFolioPath,
                // ending as an empty string when all three are null or empty.
                if (showingFirstFolio) {
                    PlayEntry entry = playInfo;
                    xmlPath = entry.folioPath;
                    if (xmlPath == null || xmlPath.isEmpty()) {
                        xmlPath = entry.altFolioPath;
                        if (xmlPath == null || xmlPath.isEmpty()) {
                            xmlPath = entry.lastFolioPath;
                            if (xmlPath == null || xmlPath.isEmpty()) {
                                xmlPath = "";
                            }
                        }
                    }
                } else {
                    xmlPath = playInfo.assetPath;
                }

                String finalXMLScript;
                // Opening the same play again skips the asset read, e.g. moving from scene 1.1 to
                // 1.2 reuses the text read for 1.1.
                if (xmlPath.equals(cachedXslKey) && !cachedXslText.isEmpty()) {
                    finalXMLScript = cachedXslText;
                } else {
                    finalXMLScript = util.PageHelpers.readAsset(getApplicationContext(), xmlPath);
                    cachedXslText = finalXMLScript;
                    cachedXslKey = xmlPath;
                }
                // Passes the filled template and the play XML to PageHelpers.transform to get the
                // page HTML.
                responseText = util.PageHelpers.transform(data, finalXMLScript);

                if (showingFirstFolio) {
                    // Only folio renders are stored here.
                    sceneRenderCache.cache.put(selectedPlayIndex + 9000, responseText);
                } else {
                    if (!AppSettings.isFullNameEnabled()) {
                        if (sceneRenderCache.hasCached(selectedPlayIndex, selectedActIndex, selectedSceneIndex)) {
                            responseText = sceneRenderCache.get(selectedPlayIndex, selectedActIndex, selectedSceneIndex);
                        }
                    }
                }
            }


            // One rule per highlighted character: it colours the second cell of every row after
            // the first in speeches whose data-characterid contains "char-" plus the id, and
            // applies only when the body carries data-highlight-char="true", which is added below.
            ArrayList<String> list = new ArrayList<>();
            for (ColorHighlight hightlight : highlights) {
                list.add("body[data-highlight-char=\"true\"] .tbody.speech[data-characterid*=\"char-" + hightlight.charId + "\"] .tr:not(:first-child) .td:nth-child(2) {\n" +
                        "\tbackground-color: " + hightlight.color + ";\n" +
                        "\tpadding-top: 10px; \n" +
                        "\tpadding-left: 10px; \n" +
                        "\tpadding-bottom: 10px; \n" +
                        "\tborder-radius: 5px; \n" +
                        "}");
            }


            // Joining with ", " and then turning every comma into a newline leaves rules separated
            // by a newline and a space, e.g. "A, B" becomes "A\n B".
            String linetext = TextUtils.join(", ", list).replace(",", "\n");

            // Theme values 0 to 3 map to default, night, readable and grey; any other value leaves
            // the attribute empty.
            int selectedColorKey = AppSettings.getSelectedColor();

            String csscolorFile = "";

            switch (selectedColorKey) {
                case 0:
                    csscolorFile = "default";
                    break;
                case 1:
                    csscolorFile = "night";
                    break;
                case 2:
                    csscolorFile = "readable";
                    break;
                case 3:
                    csscolorFile = "grey";
                    break;
            }
            // Only the exact plays.js tag is replaced; the page then loads jQuery, mark.js and the
            // search script from the assets and runs the three canned scripts, so without that tag
            // none are injected.
            html = responseText.replace("<script src=\"js/plays.js\" type=\"text/javascript\"></script>", "<script src=\"js/jquery-3.4.1.slim.min.js\"></script><script src=\"js/mark.min.js\"></script><script src=\"js/search_highlighting.js\"></script><script>" + cannedJS + cannedJS2 + cannedJS3 + "</script>");

            // The settings stylesheet link is swapped for readerStyle's output for the current
            // line number, glossary and folio settings.
            html = html.replace("<link href=\"css/plays-settings.css\" type=\"text/css\" rel=\"stylesheet\">",
                    util.PageHelpers.readerStyle(getApplicationContext(), showLineNumbers, glossaryHighlight, showingFirstFolio, false));

            html = "<!doctype html>" + html;

            // Each "<body" occurrence gets the display attributes; the theme value is written
            // without quotes, e.g. data-color-theme=night.
            html = html.replace("<body", showLineNumbers ? "<body data-show-line-numbers=\"true\" data-highlight-glossary-words=\"" + glossaryHighlight + "\" data-highlight-char=\"true\" data-color-theme=" + csscolorFile : "<body data-show-line-numbers=\"false\" data-highlight-glossary-words=\"" + glossaryHighlight + "\" data-highlight-char=\"true\" data-color-theme=" + csscolorFile);

            // The style block goes before </head> only when there is at least one highlight rule.
            if (!linetext.isEmpty()) {
                html = html.replace("</head>", "<style>\n" + linetext + "\n</style>" + " </head>");
            }

            return html;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public final void onPostExecute(String html) {
            super.onPostExecute(html);
            // An empty result is the failure path from doInBackground; only the dialog is closed.
            if (html == null || html.isEmpty()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            try {
                mainWebView.getSettings().setBuiltInZoomControls(true);
                mainWebView.getSettings().setJavaScriptEnabled(true);
                insideWebView.getSettings().setBuiltInZoomControls(true);
                insideWebView.getSettings().setJavaScriptEnabled(true);

                mainWebView.getSettings().setDisplayZoomControls(false);
                mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                mainWebView.getSettings().setAllowFileAccessFromFileURLs(true);

                // Both WebViews expose an object named JSInterface, but different ones, so line
                // reports from the canned scripts reach the bridge of the WebView that ran them.
                mainWebView.addJavascriptInterface(new LineJsBridge(), "JSInterface");
                insideWebView.addJavascriptInterface(new SceneLineJsBridge(this), "JSInterface");
                // Only mainWebView gets JSInterface1, which the page's word function calls with a
                // tapped word.
                mainWebView.addJavascriptInterface(new WordJsBridge(this), "JSInterface1");

                // ScenePageClient receives this task, so it can act once mainWebView finishes
                // loading.
                mainWebView.setWebViewClient(new ScenePageClient(this));
                insideWebView.setWebViewClient(new DebugWebViewClient());
                mainWebView.setOnLongClickListener(new LongClickConsumer());
                // Long presses are consumed and disabled on mainWebView.
                mainWebView.setLongClickable(false);
                mainWebView.getSettings().setDefaultFontSize(AppSettings.getTextSize());
                mainWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                insideWebView.getSettings().setDefaultFontSize(AppSettings.getTextSize());
                insideWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);


                // Navigation labels follow the indices that were just loaded.
                updateNavigation(ActivityScene.this);
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("Exception", "exception", exception);
            }
            // Opens the search request passed in by the search screen
            try {
                // The search extras are read again after every load, not only the first.
                searchText = getIntent().getStringExtra("text");
                searchResultIndex = getIntent().getIntExtra("resultIndex", 0);
                openedFromSearch = getIntent().getBooleanExtra("search", false);
                searchFlag = getIntent().getBooleanExtra("search", false);
                if (searchFlag) {
                    launchedWithTarget = true;
                }
                if (openedFromSearch) {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

        }
    }

    /**
     * Sets the header and the previous and next labels from the indices. With a prologue, scene
     * index 0 is the prologue and the shown scene number equals the index; without one it is the
     * index plus 1, e.g. act index 1 and scene index 2 give "2.2" or "2.3".
     */
    public static void updateNavigation(ActivityScene activity) {
        Play play = activity.currentPlay();
        Act currentAct = activity.currentAct();
        int sceneCount = currentAct.scenes.size();
        Log.v("SHAKESV", activity.selectedPlayIndex + ":" + activity.selectedActIndex + ":" + activity.selectedSceneIndex);
        Log.v("SHAKESV", activity.playCache.plays.size() + ":" + play.acts.size() + ":" + sceneCount);
        int actCount = play.acts.size();
        Log.v("SHAKESV", "PROLOG :" + currentAct.hasPrologue);
        activity.findViewById(R.id.ivSceneNext).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ivScenePrev).setVisibility(View.VISIBLE);
        // The folio page hides all four navigation controls and returns before any label is set.
        if (activity.selectedSceneIndex == sceneCount + 1) {
            activity.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.tvSceneNext).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.tvScenePrev).setVisibility(View.INVISIBLE);
            return;
        } else if (activity.selectedSceneIndex == -2) {
            activity.headerTitle.setText("Sc. Br.");
            activity.sceneTitle = "Scene Breakdown";
        } else if (activity.selectedSceneIndex == -1) {
            activity.headerTitle.setText("Dr. Per.");
            activity.sceneTitle = "Dramatis Personae";
        } else {
            currentAct = activity.currentAct();
            Scene currentScene = currentAct.scenes.get(activity.selectedSceneIndex);
            activity.sceneTitle = currentAct.title + ", " + currentScene.title;
            if (activity.selectedSceneIndex != sceneCount + 1) {
                String sceneLabel = String.format(Locale.getDefault(),
                        "%d.%d",
                        activity.selectedActIndex + 1,
                        currentAct.hasPrologue ? activity.selectedSceneIndex : activity.selectedSceneIndex + 1);
                activity.headerTitle.setText(sceneLabel);
            }
        }

        // The last scene of the last act is labelled "Epi" when that act has an epilogue.
        if (activity.selectedSceneIndex == sceneCount - 1 && activity.selectedActIndex == actCount - 1) {
            if (currentAct.hasEpilogue) {
                activity.headerTitle.setText("Epi");
            }
        }

        // A prologue page is labelled with the 1-based act, e.g. act index 2 gives "3.Pro".
        if (activity.selectedSceneIndex == 0 && currentAct.hasPrologue) {
            String prologLabel = String.format(Locale.getDefault(),
                    "%d.Pro",
                    activity.selectedActIndex + 1);
            activity.headerTitle.setText(prologLabel);
        }

        // The scene breakdown is the first page, so the previous label and arrow are hidden.
        if (activity.selectedSceneIndex == -2) {
            Log.v("SHAKESV", "selectedSceneIndex == -2");
            activity.prevLabel.setText("START");
            activity.prevLabel.setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ivScenePrev).setVisibility(View.INVISIBLE);
        } else if (activity.selectedSceneIndex == -1) {
            Log.v("SHAKESV", "selectedSceneIndex == -1");
            activity.prevLabel.setText("Sc. Br.");
            activity.prevLabel.setVisibility(View.VISIBLE);
        } else if (activity.selectedSceneIndex == sceneCount && activity.selectedActIndex == actCount - 1) {
            Log.v("SHAKESV", "selectedSceneIndex == max");
            if (currentAct.hasEpilogue) {
                activity.prevLabel.setText("Epi");
            } else {
                activity.prevLabel.setText(activity.selectedActIndex + 1 + "." + activity.selectedSceneIndex);
            }
            activity.prevLabel.setVisibility(View.VISIBLE);
        } else if (activity.selectedActIndex == 0 && activity.selectedSceneIndex == 1 && currentAct.hasPrologue) {
            Log.v("SHAKESV", "selectedActIndex != 0 -- hasProlog");
            activity.prevLabel.setText("Pro");
        } else {
            // The first scene of a later act points back to the previous act's last scene; the
            // 0-based act index is that act's 1-based number, e.g. at act index 2 a previous act
            // of 4 entries gives "2.3" with a prologue and "2.4" without.
            if (activity.selectedSceneIndex == 0) {
                Log.v("SHAKESV", "selectedSceneIndex == 0");
                if (activity.selectedActIndex == 0) {
                    Log.v("SHAKESV", "selectedActIndex == 0");
                    activity.prevLabel.setText("Dr. Per.");
                } else {
                    Log.v("SHAKESV", "selectedActIndex != 0");
                    Act previousAct = play.acts.get(activity.selectedActIndex - 1);
                    if (previousAct.hasPrologue) {
                        Log.v("SHAKESV", "selectedActIndex != 0 -- hasProlog");
                        activity.prevLabel.setText(activity.selectedActIndex + "." + (previousAct.scenes.size() - 1));
                    } else {
                        activity.prevLabel.setText(activity.selectedActIndex + "." + previousAct.scenes.size());
                    }
                }
            } else {
                Log.v("SHAKESV", "selectedSceneIndex else");
                currentAct = activity.currentAct();
                Log.v("SHAKESV", "selectedSceneIndex elseelawe");
                // Inside an act with a prologue, index 1 goes back to "Pro" and later scenes to
                // index - 1, e.g. act index 1 and index 3 give "2.2".
                if (currentAct.hasPrologue) {
                    if (activity.selectedSceneIndex == 1) {
                        Log.v("SHAKESV", "selectedSceneIndex else 1 Pro");
                        activity.prevLabel.setText("Pro");
                    } else {
                        Log.v("SHAKESV", "selectedSceneIndex else Pro");
                        Log.v("SHAKESV", "selectedSceneIndex else -- hasProlog");
                        activity.prevLabel.setText((activity.selectedActIndex + 1) + "." + (activity.selectedSceneIndex - 1));
                    }
                } else {
                    Log.v("SHAKESV", "selectedSceneIndex else else");
                    // Without a prologue the previous scene's 1-based number equals the current
                    // index, e.g. act index 1 and index 3 give "2.3".
                    activity.prevLabel.setText((activity.selectedActIndex + 1) + "." + activity.selectedSceneIndex);
                }
            }
            activity.prevLabel.setVisibility(View.VISIBLE);
        }

        // The special pages lead forward to the personae and then to the first act's prologue or
        // "1.1".
        if (activity.selectedSceneIndex == -2 && activity.selectedActIndex == 0) {
            Log.v("SHAKESV", "selectedSceneIndex == -2");
            activity.nextLabel.setText("Dr. Per.");
            activity.nextLabel.setEnabled(true);
        } else if (activity.selectedSceneIndex == -1 && activity.selectedActIndex == 0) {
            Log.v("SHAKESV", "selectedSceneIndex == -1");
            currentAct = activity.currentAct();
            Log.v("SHAKESV", "Prolog Flag : " + currentAct.hasPrologue);
            if (currentAct.hasPrologue) {
                activity.nextLabel.setText("Pro");
            } else {
                activity.nextLabel.setText("1.1");
            }
            activity.nextLabel.setEnabled(true);
        } else if (activity.selectedSceneIndex == sceneCount - 1) {
            Log.v("SHAKESV", "selectedSceneIndex == nActScene - 1");
            if (activity.selectedActIndex == actCount - 1) {
                Log.v("SHAKESV", "selectedPlayIndex == nPlayAct - 1");
                activity.nextLabel.setText("");
                activity.nextLabel.setEnabled(false);
                activity.findViewById(R.id.ivSceneNext).setVisibility(View.INVISIBLE);
            } else {
                Log.v("SHAKESV", "selectedSceneIndex == nActScene - 1 else");
                Act nextAct = play.acts.get(activity.selectedActIndex + 1);
                if (nextAct.hasPrologue) {
                    activity.nextLabel.setText("Pro");
                } else {
                    activity.nextLabel.setText((activity.selectedActIndex + 1 + 1) + ".1");
                }
                activity.nextLabel.setEnabled(true);
            }
        } else {
            Log.v("SHAKESV", "selectedSceneIndex else");
            currentAct = activity.currentAct();
            // The next scene must exist, so the index here must be below scene count - 1.
            Scene nextScene = currentAct.scenes.get(activity.selectedSceneIndex + 1);
            activity.nextLabel.setText(nextScene.title);
            // The next scene is the act's last and the act has an epilogue, so it is labelled
            // "Epi".
            if (activity.selectedSceneIndex == sceneCount - 2 && currentAct.hasEpilogue) {
                activity.nextLabel.setText("Epi");
            } else {
                // Next scene numbers follow the same prologue rule, e.g. act index 0 and index 1
                // give "1.2" with a prologue and "1.3" without.
                if (currentAct.hasPrologue) {
                    activity.nextLabel.setText((activity.selectedActIndex + 1) + "." + (activity.selectedSceneIndex + 1));
                } else {
                    activity.nextLabel.setText((activity.selectedActIndex + 1) + "." + (activity.selectedSceneIndex + 1 + 1));
                }
            }
            activity.nextLabel.setEnabled(true);
        }
    }

    /**
     * Steps backwards: the breakdown stays put, the personae page goes to the breakdown (-2), the
     * first scene of act 0 goes to the personae (-1), the first scene of a later act goes to the
     * previous act's last scene, and anything else to the previous index. The page is then
     * reloaded from the top.
     */
    public final void goPrevious() {
        Log.v("SHAKESV", "menuPrevious");
        if (selectedSceneIndex == -2) {
            Log.v("SHAKESV", "selectedSceneIndex == -2");
        } else if (selectedSceneIndex == -1) {
            Log.v("SHAKESV", "selectedSceneIndex == -1");
            selectedSceneIndex--;
        } else if (selectedSceneIndex == 0) {
            Log.v("SHAKESV", "selectedSceneIndex == 0");
            Log.v("SHAKESV", "selectedActIndex == 0");
            if (selectedActIndex == 0) {
                selectedSceneIndex--;
            } else {
                selectedActIndex--;
                // currentAct() already sees the decremented act, so this is that act's last scene
                // index.
                selectedSceneIndex = currentAct().scenes.size() - 1;
            }
        } else {
            Log.v("SHAKESV", "selectedSceneIndex else");
            selectedSceneIndex--;
        }

        // Keeping playCache in step means onResume finds no mismatch and does not start a second
        // load.
        playCache.actIndex = selectedActIndex;
        playCache.sceneIndex = selectedSceneIndex;
        savedScrollY = 0;
        // "0" replaces any line target from the launch intent.
        targetLine = "0";
        new SceneLoadTask().execute();
    }

    /**
     * Steps forwards: the last scene of an act goes to scene 0 of the next act, and other indices
     * go up by one, so the breakdown (-2) leads to the personae (-1) and then to scene 0. On the
     * last scene of the last act nothing changes, yet the page still reloads; the folio page index
     * is never reached from here.
     */
    public final void goNext() {
        Log.v("SHAKESV", "menuNext");
        Play play = currentPlay();
        int sceneCount = currentAct().scenes.size();
        int actCount = play.acts.size();
        if (selectedSceneIndex == sceneCount - 1) {
            Log.v("SHAKESV", "selectedSceneIndex == nActScene - 1");
            if (selectedActIndex == actCount - 1) {
                Log.v("SHAKESV", "selectedPlayIndex == nPlayAct - 1");
            } else {
                Log.v("SHAKESV", "selectedSceneIndex == nActScene - 1 else");
                selectedActIndex++;
                selectedSceneIndex = 0;
            }
        } else {
            Log.v("SHAKESV", "selectedSceneIndex else");
            selectedSceneIndex++;
        }
        // Same write-back as in goPrevious, so onResume does not reload again.
        playCache.actIndex = selectedActIndex;
        playCache.sceneIndex = selectedSceneIndex;
        savedScrollY = 0;
        targetLine = "0";
        new SceneLoadTask().execute();
    }
}
