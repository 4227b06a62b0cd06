/*
 * Runs a full-text search sheet over plays, sonnets and poems. When AppSettings reports a pro
 * purchase, the view enables the search field, fills title-to-index maps from ShakespeareData and
 * shows a loading dialog; otherwise only the buy button is active. performSearch rejects queries
 * that hold a digit or no text, then either starts a SearchThread at once or re-indexes and
 * retries through SearchQueryRunnable two seconds later. Results arrive through the static
 * processSearchResults as a Cursor whose rows name one scene, sonnet or poem; each is rescanned
 * line by line in memory with a regex built from the query, and addPlayMatch, addPoemMatch and
 * addSonnetMatch turn hits into highlighted SearchResult rows. Those helpers share lastResult,
 * matchCounter and currentSonnetRange with the scan, which resets them before each search; the
 * finished list is handed to the UI thread, and tapping a row stores the position in
 * ShakespeareData and opens the matching reader activity.
 */
package com.mirorex.shakespeare.ui.bottomsheets.search;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.a_2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import billing.MultiModeHolder;
import app.buttons.ButtonClickListener;
import model.Act;
import model.Line;
import model.PageItem;
import model.Play;
import model.Poem;
import model.PoemLine;
import model.PoemStanza;
import model.Scene;
import model.ShakespeareData;
import model.SonnetBlock;
import model.Speech;
import app.prefs.AppSettings;
import purchases.PurchaseListener;
import result.SearchResult;
import app.search.ui.BillingSetupListener;
import app.search.ui.BuySearchClickListener;
import app.search.ui.EmptyTextWatcher;
import app.search.ui.SearchEditorActionListener;
import app.search.ui.SearchLoader;
import app.search.ui.SearchPipeline;
import app.search.ui.SearchQueryRunnable;
import app.search.ui.SearchThread;
import app.search.ui.ShowKeyboardRunnable;
import app.search.ui.ShowResultsRunnable;
import solmetec.SheetShowListener;
import app.billing.TextDatabase;
import util.StringUtils;
import format.SceneTitleFormatter;

/**
 * Implements SearchLoader so a SearchPipeline can hold this sheet as its view. The public fields
 * below are shared by the scan in processSearchResults and the three match helpers. searchResults
 * and resultTitles stay null until the first processSearchResults call, so a helper called before
 * then throws inside its own try block and that match is dropped.
 */
public class SearchBottomSheetDialog extends BottomSheetDialogFragment implements SearchLoader {
    public static final int DEFAULT_VALUE = 0;

    public ListView resultListView;
    public TextView searchTermText;
    /**
     * Rebuilt as a new list by every processSearchResults call. resultClickListener uses the
     * clicked position as a direct index into it, so the displayed rows must keep this order.
     */
    public ArrayList<SearchResult> searchResults;
    /**
     * Collects one label per new row: for plays the key up to its last '.', e.g. "Hamlet: 1.2",
     * and for poems and sonnets the key up to its first ':'. Being a set, repeated scenes or
     * sonnets are stored once.
     */
    public HashSet<String> resultTitles;

    public AppSettings preferences;
    public NestedScrollView scrollView;
    public View rootView;
    public TextDatabase textDatabase;
    public final PurchaseListener purchaseListener = new PurchaseListener(this, 8);

    public ShakespeareData playLibrary;
    public Button buyNowButton;
    public EditText searchField;
    public ProgressDialog loadingDialog;
    public LinearLayout searchLayout;

    public RelativeLayout noResultsLayout;
    public RelativeLayout resultsLayout;

    /**
     * Maps a play title with every '.' removed to its position in playLibrary.plays.
     * processSearchResults looks names up here after its own rewrites, so both sides must produce
     * the same text. If two titles collapse to one key, the later index wins.
     */
    public final HashMap<String, Integer> playIndexByTitle = new HashMap<>();
    /**
     * Maps the exact poem title to its position in playLibrary.poems. It is used both when
     * scanning a "poem" row and when a poem result is tapped, where the bundle's "title" must
     * match a key or the tap does nothing.
     */
    public final HashMap<String, Integer> poemIndexByTitle = new HashMap<>();

    public String currentQuery;
    /**
     * The most recently added row. The next match with the same key merges into it. Each search
     * starts without one.
     */
    public SearchResult lastResult;
    /**
     * Running count of matches within the current scope: set to 0 at the start of each scene and
     * poem row, and by searchSonnet only when the block of 20 sonnets changes. A new row records
     * the value as its resultIndex before it is incremented, and a merged match also increments
     * it, so resultIndex is the position of the row's first match in that scope.
     */
    public int matchCounter = 0;

    /**
     * Range label of the last sonnet scanned, such as "21.40". Sonnets 21 to 40 in a row keep one
     * match count because searchSonnet resets matchCounter only when this label changes.
     */
    public String currentSonnetRange = "";

    // -------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast when the fragment has no Context, because the object built just below is
        // created with it.
        Context context = getContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (this.purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        a_2 billingClient = (this.purchaseListener != null)
                ? new a_2(context, this.purchaseListener)
                : new a_2(context);

        billingClient.A(new BillingSetupListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so performSearch and the result-count text can look up views after onViewCreated
        // returns.
        rootView = view;

        resultListView = view.findViewById(R.id.lv_search_result);
        // The listener reads searchResults only at click time, so it can be attached before any
        // search has run.
        resultListView.setOnItemClickListener(resultClickListener);

        View root = rootView;

        // The same ShakespeareData supplies the plays, poems and sonnets that searches rescan, and
        // receives the position fields that resultClickListener writes before it opens a reader.
        playLibrary = ShakespeareData.getInstance(getActivity());

        preferences = AppSettings.getInstance(getActivity());
        String userId = AppSettings.getUserId();
        currentQuery = userId;
        AppSettings.getUserName();
        currentQuery.equals("null");

        LinearLayout searchResultList = root.findViewById(R.id.search_result_list);
        noResultsLayout = root.findViewById(R.id.rrOne);
        resultsLayout = root.findViewById(R.id.rrSecond);
        scrollView = root.findViewById(R.id.scrollView);
        buyNowButton = root.findViewById(R.id.btnBuyNowSearch);
        searchField = root.findViewById(R.id.search_field);
        searchField.addTextChangedListener(new EmptyTextWatcher());

        searchLayout = root.findViewById(R.id.llSearch);

        Button clearBtn = rootView.findViewById(R.id.clear_txt);
        clearBtn.setOnClickListener(clearSearchListener);

        rootView.findViewById(R.id.tvSceneBack)
                .setOnClickListener(new ButtonClickListener(this, 4));

        searchTermText = rootView.findViewById(R.id.search_text_term);

        preferences = AppSettings.getInstance(getActivity());
        AppSettings.getUserId();

        // Unless AppSettings.isPurchasedPro() returns true, search is locked: the field is disabled and
        // hidden, the result views are gone, and only the buy button is active.
        if (!AppSettings.isPurchasedPro()) {
            noResultsLayout.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);

            searchField.setEnabled(false);
            searchField.setFocusable(false);
            searchField.setHint("");
            searchLayout.setVisibility(View.GONE);

            hideKeyboard();

            // hideKeyboard returns early when the activity has no focused view, so the keyboard is
            // also dismissed through the search field's own window token.
            View focused = searchField;
            InputMethodManager imm =
                    (InputMethodManager) focused.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);

            buyNowButton.setOnClickListener(new BuySearchClickListener(this));
        } else {
            // Pro branch: the result views and the field are shown, the field takes focus, and the
            // search data is prepared.
            noResultsLayout.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.VISIBLE);

            searchField.setHint("Search");
            searchField.setEnabled(true);
            searchField.setFocusable(true);
            searchField.requestFocus();
            searchLayout.setVisibility(View.VISIBLE);

            EditText focused = searchField;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested through a runnable posted on the field 100 ms later, after
            // requestFocus above has been applied.
            focused.postDelayed(new ShowKeyboardRunnable(focused, imm), 100L);

            // The loading dialog goes up before DatabaseOpenThread starts; showLoadingDialog makes
            // a new dialog only when none is showing.
            showLoadingDialog();
            new DatabaseOpenThread(this).start();

            // If indexing throws, the maps may be partly filled; performSearch compares their
            // sizes with the library lists and re-indexes when they are smaller. The editor action
            // listener is attached at the end of indexPlaysAndPoems, so it is set only when both
            // loops finish.
            try {
                indexPlaysAndPoems();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Try again. Something went wrong...", Toast.LENGTH_SHORT).show();
                Log.e("Error : ", e.getMessage());
            }
        }

        // Runs for both the locked and the pro state. pipeline.view is set to this sheet before
        // subscribe() is called.
        SearchPipeline pipeline = new SearchPipeline(
                new MultiModeHolder(8, playLibrary, getActivity()));
        pipeline.view = this;
        pipeline.subscribe();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The show listener is attached to the dialog the superclass builds, before that dialog is
        // returned to be shown.
        dialog.setOnShowListener(new SheetShowListener(this, 2));
        return dialog;
    }

    // -------------------------------------------------------------------
    // Hooks
    // -------------------------------------------------------------------

    @Override
    public final void refresh() {
    }

    @Override
    public final void showProgress() {
    }

    @Override
    public final void hideProgress() {
    }

    @Override
    public final void showToast(String query) {
    }

    // -------------------------------------------------------------------
    // Keyboard
    // -------------------------------------------------------------------

    public final void hideKeyboard() {
        // Nothing to hide when the fragment is detached or no view has focus, and the focused view
        // is needed for the window token below.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Fills both title maps by list position: play titles lose every '.', poem titles are used as
     * they are, and a repeated key keeps the last index. It then attaches
     * SearchEditorActionListener to the search field, so that listener is set only after both
     * loops finish.
     */
    public final void indexPlaysAndPoems() {
        for (int i = 0; i < playLibrary.plays.size(); i++) {
            Play play = playLibrary.plays.get(i);
            String titleKey = play.title.replaceAll("\\.", "");
            playIndexByTitle.put(titleKey, i);
        }

        for (int i = 0; i < playLibrary.poems.size(); i++) {
            Poem poem = playLibrary.poems.get(i);
            String titleKey = poem.title;
            poemIndexByTitle.put(titleKey, i);
        }

        SearchEditorActionListener actionListener = new SearchEditorActionListener(this);
        searchField.setOnEditorActionListener(actionListener);
    }

    /**
     * Keeps at most one loading dialog. If the current one is null or not showing, it is dismissed
     * and replaced by a new non-cancelable one; if it is already showing, the call does nothing,
     * so repeated calls while a search runs do not stack dialogs.
     */
    public final void showLoadingDialog() {
        ProgressDialog dialog = loadingDialog;
        if (dialog == null || !dialog.isShowing()) {
            try {
                // On the first call loadingDialog is null and dismiss() throws a
                // NullPointerException, which the empty catch absorbs.
                loadingDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("Loading...");
            // Not cancelable, so the back key cannot dismiss the dialog while loading.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Validates the query, sets the status text, shows the loading dialog and starts the search.
     * The search starts at once when the title maps are complete; otherwise the maps are rebuilt
     * and the search retried after a delay.
     */
    private void performSearch(String queryText) {
        // Any digit rejects the query: "romeo2" and "   " both show the zero-results text and hide
        // the list, and no search is started.
        boolean hasNumberOrEmpty = queryText.matches(".*\\d+.*");
        if (hasNumberOrEmpty || queryText.trim().isEmpty()) {
            TextView resultNumberView =
                    rootView.findViewById(R.id.search_result_number);
            resultNumberView.setText("0 results in 0 areas found.");
            searchTermText.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            return;
        }

        searchTermText.setVisibility(View.GONE);

        // The keyboard is hidden before searching so the results area is not covered.
        hideKeyboard();

        TextView resultNumberView =
                rootView.findViewById(R.id.search_result_number);
        resultNumberView.setText("Searching...");

        showLoadingDialog();

        Log.e("#DEBUG", "  getAlPlayList: " + playLibrary.plays.size());
        Log.e("#DEBUG", "  getAlPoem: " + playLibrary.poems.size());

        // Both maps must be at least as large as their library lists before a SearchThread starts.
        // If two plays share a normalized title, the map stays smaller than the list, so the
        // delayed branch is taken on every search.
        if (playIndexByTitle.size() >= playLibrary.plays.size()
                && poemIndexByTitle.size() >= playLibrary.poems.size()) {
            new SearchThread(this, queryText).start();
        } else {
            // Same rebuild as indexPlaysAndPoems, without attaching the editor listener again.
            for (int i = 0; i < playLibrary.plays.size(); i++) {
                Play play = playLibrary.plays.get(i);
                String titleKey = play.title.replaceAll("\\.", "");
                playIndexByTitle.put(titleKey, i);
            }

            for (int i = 0; i < playLibrary.poems.size(); i++) {
                Poem poem = playLibrary.poems.get(i);
                String titleKey = poem.title;
                poemIndexByTitle.put(titleKey, i);
            }

            // new Handler() binds to the calling thread's Looper, so SearchQueryRunnable runs on
            // that thread 2000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new SearchQueryRunnable(this, queryText), 2000L);
        }
    }

    /**
     * Static entry point so code outside this class can hand a finished cursor to the private
     * implementation.
     */
    public static void processSearchResults(SearchBottomSheetDialog dialog, Cursor cursor, String query) {
        dialog.processSearchResults(cursor, query);
    }

    /**
     * Expects rows with "name" and "part" columns. A part containing "act" names a play scene, one
     * containing "sonnet" names a sonnet, and exactly "poem" names a poem; any other row adds
     * nothing. The shared state is reset first, each named text is rescanned, every result gets a
     * findCount, and the list is handed to the UI thread.
     */
    private void processSearchResults(Cursor cursor, String query) {
        searchResults = new ArrayList<>();
        resultTitles = new HashSet<>();
        // A new search merges into no row of the last one and counts its sonnet block afresh.
        lastResult = null;
        currentSonnetRange = "";

        // A null or empty cursor skips scanning, so an empty list still reaches
        // ShowResultsRunnable and the UI shows zero results.
        if (cursor == null || cursor.getCount() == 0) {
            // fall through to post-processing
        } else if (cursor.moveToFirst()) {
            do {
                String playTitle = cursor.getString(cursor.getColumnIndex("name"));
                cursor.getString(cursor.getColumnIndex("text"));
                String scenePart = cursor.getString(cursor.getColumnIndex("part"));

                StringBuilder sceneLabel = new StringBuilder();

                // Reads one digit after "act" as a 0-based act index, so "act1_scene0" gives
                // actIndex 1 and the label ": 2".
                if (scenePart.contains("act")) {
                    int actIndex = Integer.parseInt(scenePart.substring(3, 4));
                    sceneLabel.append(": ").append(actIndex + 1);

                    if (scenePart.contains("prologue")) {
                        sceneLabel.append(".Prologue");
                    } else if (scenePart.contains("epilogue")) {
                        sceneLabel.append(".Epilogue");
                    }

                    // The scene index is the integer after the last 'e', so "act1_scene0" gives
                    // sceneIndex 0 and the label ": 2.1". A part whose text after that 'e' is not
                    // an integer throws a NumberFormatException that nothing here catches.
                    int lastSceneCharIndex = scenePart.lastIndexOf("e");
                    int sceneIndex = Integer.parseInt(scenePart.substring(lastSceneCharIndex + 1));
                    sceneLabel.append(".").append(sceneIndex + 1);

                    Log.d("ActivitySearch", "" + sceneLabel);

                    // The label is joined to the play name, e.g. "Hamlet: 2.1". Every match key in
                    // this row starts with that text, so rows in one scene share the prefix that
                    // resultTitles keeps.
                    String searchString = sceneLabel.toString();

                    // The query is trimmed and reduced to letters, digits, spaces, apostrophes and
                    // '|'. Every "0" then becomes a group for either apostrophe. The suffix
                    // accepts a plain end, "s", "'s" or "’s". For "king" the pattern matches "
                    // king ", " kings " and " king's ", and each match includes the surrounding
                    // whitespace. '|' survives here, as in the poem and sonnet patterns, and
                    // acts as regex alternation. Lines are lowercased, and so is the query, which
                    // SearchThread lowercases.
                    String searchPattern = StringUtils.concat(new StringBuilder("(\\s|^)("),
                            query.trim()
                                    .replaceAll("[^A-Za-z0-9 '|]", "")
                                    .replace("0", "(\\\u2019|\\')"),
                            ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");

                    // The database name is rewritten to the map's key form: "&" becomes "and",
                    // "The " and "A " are dropped, "Tempest" regains its "The ", and "Part"
                    // becomes "Pt". A name with no entry makes get return null, and unboxing it to
                    // int throws.
                    int posPlayIndex = playIndexByTitle.get(
                            playTitle.replaceAll("&", "and")
                                    .replaceAll("The ", "")
                                    .replaceAll("Tempest", "The Tempest")
                                    .replaceAll("A ", "")
                                    .replaceAll("Part", "Pt"));

                    // An act with a prologue holds that prologue as a scene in act.scenes, so the
                    // index taken from the part is moved one forward unless the check on the
                    // indexed scene succeeds.
                    Act act = playLibrary.plays.get(posPlayIndex).acts.get(actIndex);
                    boolean isChorus = act.hasPrologue || act.hasEpilogue;
                    if (isChorus && act.hasPrologue
                            && !act.scenes.get(sceneIndex).toString().toLowerCase().contains(searchPattern)) {
                        sceneIndex++;
                    }

                    String rawScenePart = scenePart;
                    String[] parts = rawScenePart.split("_");
                    // The segment after the first '_' is formatted into the scene title used by
                    // findScene below.
                    String sceneTitle = SceneTitleFormatter.format(parts[1]);

                    boolean endsWithE = sceneTitle.endsWith("e");
                    StringBuilder titleBuilder;

                    // A formatted title not ending in 'e' is rebuilt by dropping its last
                    // character and appending the number after its last 'e', plus one. A formatted
                    // "Scene2" becomes "Scene 3", or "Scene Scene 3" in the prologue case. A
                    // prologue part whose act's first scene title lacks "Prologue " becomes
                    // "Prologue", or "Act 1 Prologue" for Henry VIII.
                    if (!endsWithE) {
                        if (rawScenePart.contains("prologue")) {
                            Scene firstSceneInAct = act.scenes.get(0);
                            if (!firstSceneInAct.title.contains("Prologue ")) {
                                if (playTitle.equals("Henry VIII")) {
                                    sceneTitle = "Act 1 Prologue";
                                } else {
                                    sceneTitle = "Prologue";
                                }
                            } else {
                                String baseTitle = sceneTitle.substring(0, sceneTitle.length() - 1);
                                int sceneNumber = Integer.valueOf(
                                        sceneTitle.substring(sceneTitle.lastIndexOf("e") + 1)) + 1;
                                titleBuilder = new StringBuilder();
                                titleBuilder.append(baseTitle).append(" Scene ").append(sceneNumber);
                                sceneTitle = titleBuilder.toString();
                            }
                        } else {
                            String baseTitle = sceneTitle.substring(0, sceneTitle.length() - 1);
                            int sceneNumber = Integer.valueOf(
                                    sceneTitle.substring(sceneTitle.lastIndexOf("e") + 1)) + 1;
                            titleBuilder = new StringBuilder();
                            titleBuilder.append(baseTitle).append(" ").append(sceneNumber);
                            sceneTitle = titleBuilder.toString();
                        }
                    }

                    Log.d("ActivitySearch", "scene title " + sceneTitle);

                    // A scene found by title wins, and sceneIndex is realigned to its real
                    // position so the bundles below carry the index of the scene that was scanned.
                    // Without a title match, the positional index is used.
                    Scene matchedScene = act.findScene(sceneTitle);
                    if (matchedScene == null) {
                        matchedScene = act.scenes.get(sceneIndex);
                    } else {
                        sceneIndex = act.scenes.indexOf(matchedScene);
                    }

                    ArrayList<?> items = matchedScene.items;
                    // Compiled before the split loop because that loop rewrites searchPattern with
                    // placeholders.
                    Pattern fullPattern = Pattern.compile(searchPattern);

                    ArrayList<Pattern> splitStartPatterns = new ArrayList<>();
                    ArrayList<Pattern> splitEndPatterns = new ArrayList<>();
                    ArrayList<String> splitStartQueries = new ArrayList<>();
                    ArrayList<String> splitEndQueries = new ArrayList<>();

                    // Builds one start/end pattern pair for each space in the query, so a phrase
                    // broken over two lines can still match. For "to be": start "(\s|^)(to)(\s)",
                    // end "(\s)(be)" plus the suffix group, with query halves "to" and "be". Each
                    // found space is parked as "%%oldChr10%%" and turned back into a space before
                    // the split, so for "a b c" the first pass splits "a" | "b c" and the second
                    // "a b" | "c".
                    if (searchPattern.contains(" ")) {
                        int spaceCount = searchPattern.split(" ").length - 1;
                        String remainingQuery = query;

                        for (int i = 0; i < spaceCount; i++) {
                            String patternWithPlaceholder = searchPattern.replaceFirst(" ", "%%chr10%%");
                            String queryWithPlaceholder = remainingQuery.replaceFirst(" ", "%%chr10%%");
                            String patternRestored = patternWithPlaceholder.replace("%%oldChr10%%", " ");
                            String queryRestored = queryWithPlaceholder.replace("%%oldChr10%%", " ");
                            String[] patternSplit = patternRestored.split("%%chr10%%");
                            String[] querySplit = queryRestored.split("%%chr10%%");
                            String startRegex = patternSplit[0] + ")(\\s)";
                            splitStartPatterns.add(Pattern.compile(startRegex));
                            splitStartQueries.add(querySplit[0]);
                            String endRegex = "(\\s)(" + patternSplit[1];
                            splitEndPatterns.add(Pattern.compile(endRegex));
                            splitEndQueries.add(querySplit[1]);
                            // Parking the used space moves the next replaceFirst on to the
                            // following space in the next pass.
                            searchPattern = patternWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
                            remainingQuery = queryWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
                        }
                    }

                    // Restarted for each scene row, so resultIndex values count matches within
                    // this scene.
                    matchCounter = 0;

                    for (int i = 0; i < items.size(); i++) {
                        Object item = items.get(i);
                        // Only Speech items are scanned; other item types in the scene are
                        // skipped.
                        if (item instanceof Speech) {
                            Speech speech = (Speech) item;
                            ArrayList<Line> lines = speech.lines;
                            for (int j = 0; j < lines.size(); j++) {
                                Line line = lines.get(j);
                                // Each line is lowercased, padded with one space on both sides,
                                // "<br>" is turned into a space, and other characters outside
                                // letters, digits, space and the two apostrophes become spaces, so
                                // "King," reads as " king  " and the pattern's whitespace edges
                                // can match at line start and end.
                                String lineText = line.getText().toLowerCase();
                                StringBuilder lineBuilder = new StringBuilder();
                                lineBuilder.append(" ").append(lineText).append(" ");
                                String paddedText = lineBuilder.toString()
                                        .replace("<br>", " ")
                                        .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                                Matcher matcher = fullPattern.matcher(paddedText);

                                // One bundle per line. Only the first match in the line creates a
                                // row and takes this bundle; later matches in the same line share
                                // its key and merge.
                                Bundle bundle = new Bundle();
                                bundle.putInt("playIndex", posPlayIndex);
                                bundle.putInt("actIndex", actIndex);
                                bundle.putInt("sceneIndex", sceneIndex);
                                bundle.putString("query", query);

                                // Each match consumes the whitespace on both of its sides, so in "
                                // king king " only the first word is found.
                                while (matcher.find()) {
                                    addPlayMatch(matcher.group(), matcher.start(), speech, line,
                                            playTitle + searchString, bundle);
                                }
                            }

                            // Pairs of adjacent lines are tested only within one speech. The start
                            // half may sit anywhere in the first line and the end half anywhere in
                            // the next one, and both halves are added only when both are found.
                            if (!splitStartPatterns.isEmpty()
                                    && splitStartPatterns.size() == splitEndPatterns.size()) {
                                for (int k = 0; k < splitStartPatterns.size(); k++) {
                                    for (int seg = 0; seg < lines.size() - 1; seg++) {
                                        Line line1 = lines.get(seg);
                                        String lineText1 = line1.getText().toLowerCase();
                                        StringBuilder lb1 = new StringBuilder();
                                        lb1.append(" ").append(lineText1).append(" ");
                                        String pad1 = lb1.toString()
                                                .replace("<br>", " ")
                                                .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                                        Matcher startMatcher = splitStartPatterns.get(k).matcher(pad1);

                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt("playIndex", posPlayIndex);
                                        bundle1.putInt("actIndex", actIndex);
                                        bundle1.putInt("sceneIndex", sceneIndex);
                                        bundle1.putString("query", splitStartQueries.get(k));

                                        // Only the first occurrence of the start half in a line is
                                        // used.
                                        if (startMatcher.find()) {
                                            Line line2 = lines.get(seg + 1);
                                            String lineText2 = line2.getText().toLowerCase();
                                            StringBuilder lb2 = new StringBuilder();
                                            lb2.append(" ").append(lineText2).append(" ");
                                            String pad2 = lb2.toString()
                                                    .replace("<br>", " ")
                                                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                                            Matcher endMatcher = splitEndPatterns.get(k).matcher(pad2);

                                            Bundle bundle2 = new Bundle();
                                            bundle2.putInt("playIndex", posPlayIndex);
                                            bundle2.putInt("actIndex", actIndex);
                                            bundle2.putInt("sceneIndex", sceneIndex);
                                            bundle2.putString("query", splitEndQueries.get(k));

                                            // Each half is added as its own match with its own
                                            // half of the query. A half merges into an existing
                                            // row only when that row was the last one added, so it
                                            // can also open a second row for a line already
                                            // listed.
                                            if (endMatcher.find()) {
                                                addPlayMatch(startMatcher.group(), startMatcher.start(), speech, line1,
                                                        playTitle + searchString, bundle1);
                                                addPlayMatch(endMatcher.group(), endMatcher.start(), speech, line2,
                                                        playTitle + searchString, bundle2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else if (scenePart.contains("sonnet")) {
                    // "sonnet17" reads the number after the last 't' plus one, giving "Sonnet 18".
                    // Any exception, such as an unreadable part or a sonnet beyond the library or
                    // the range table, is printed and only this row is skipped.
                    try {
                        int lastSonnetCharIndex = scenePart.lastIndexOf("t");
                        int sonnetNumber = Integer.parseInt(scenePart.substring(lastSonnetCharIndex + 1)) + 1;

                        sceneLabel.append("Sonnet ").append(sonnetNumber);
                        String sonnetLabel = sceneLabel.toString();

                        searchSonnet(sonnetNumber, sonnetLabel, query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scenePart.equals("poem")) {
                    // Joins the poem name and ": " onto the still-empty label. addPoemMatch adds
                    // "line N" after it, and the text before ':' becomes the resultTitles entry.
                    String poemTitle = StringUtils.concat(sceneLabel, playTitle, ": ");

                    // The raw name is looked up unchanged. A missing title makes get return null,
                    // and unboxing it throws.
                    int poemIndex = poemIndexByTitle.get(playTitle);
                    Poem poem = playLibrary.poems.get(poemIndex);
                    ArrayList<PoemStanza> stanzas = poem.stanzas;

                    String searchPattern = StringUtils.concat(new StringBuilder("(\\s|^)("),
                            query.trim()
                                    .replaceAll("[^A-Za-z0-9 '|]", "")
                                    .replace("0", "(\\\u2019|\\')"),
                            ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");

                    // Compiled before the split loop rewrites searchPattern.
                    Pattern fullPattern = Pattern.compile(searchPattern);

                    // Restarted for each poem row, so resultIndex values count matches within this
                    // poem.
                    matchCounter = 0;

                    ArrayList<Pattern> splitStartPatterns = new ArrayList<>();
                    ArrayList<Pattern> splitEndPatterns = new ArrayList<>();
                    ArrayList<String> splitStartQueries = new ArrayList<>();
                    ArrayList<String> splitEndQueries = new ArrayList<>();

                    // Same phrase-splitting loop as for plays: one start/end pair per space in the
                    // query.
                    if (searchPattern.contains(" ")) {
                        int spaceCount = searchPattern.split(" ").length - 1;
                        String remainingQuery = query;

                        for (int i = 0; i < spaceCount; i++) {
                            String patternWithPlaceholder = searchPattern.replaceFirst(" ", "%%chr10%%");
                            String queryWithPlaceholder = remainingQuery.replaceFirst(" ", "%%chr10%%");
                            String patternRestored = patternWithPlaceholder.replace("%%oldChr10%%", " ");
                            String queryRestored = queryWithPlaceholder.replace("%%oldChr10%%", " ");
                            String[] patternSplit = patternRestored.split("%%chr10%%");
                            String[] querySplit = queryRestored.split("%%chr10%%");
                            String startRegex = patternSplit[0] + ")(\\s)";
                            splitStartPatterns.add(Pattern.compile(startRegex));
                            splitStartQueries.add(querySplit[0]);
                            String endRegex = "(\\s)(" + patternSplit[1];
                            splitEndPatterns.add(Pattern.compile(endRegex));
                            splitEndQueries.add(querySplit[1]);
                            searchPattern = patternWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
                            remainingQuery = queryWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
                        }
                    }

                    for (int s = 0; s < stanzas.size(); s++) {
                        PoemStanza stanza = stanzas.get(s);
                        ArrayList<PoemLine> stanzaLines = stanza.lines;

                        for (int l = 0; l < stanzaLines.size(); l++) {
                            PoemLine line = stanzaLines.get(l);
                            // Unlike play lines, "<br>" is not replaced here; the text passed to
                            // addPoemMatch keeps the same padding, so match offsets still line up.
                            String lineText = line.text.toLowerCase();
                            StringBuilder lineBuilder = new StringBuilder();
                            lineBuilder.append(" ").append(lineText).append(" ");
                            String paddedText = lineBuilder.toString()
                                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                            Matcher matcher = fullPattern.matcher(paddedText);

                            // The helper receives the original-case line padded with spaces, which
                            // it both normalizes and shows, plus the full query.
                            while (matcher.find()) {
                                addPoemMatch(matcher.group(), matcher.start(), playTitle, poemTitle,
                                        StringUtils.concat(new StringBuilder(" "), stanzaLines.get(l).text, " "),
                                        stanzaLines.get(l).number, query);
                            }
                        }

                        // Line pairs for phrase halves are formed within one stanza only, never
                        // across stanza ends.
                        if (!splitStartPatterns.isEmpty()
                                && splitStartPatterns.size() == splitEndPatterns.size()) {
                            for (int k = 0; k < splitStartPatterns.size(); k++) {
                                for (int seg = 0; seg < stanzaLines.size() - 1; seg++) {
                                    String lineText1 = stanzaLines.get(seg).text.toLowerCase();
                                    StringBuilder lb1 = new StringBuilder();
                                    lb1.append(" ").append(lineText1).append(" ");
                                    String pad1 = lb1.toString()
                                            .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                                    Matcher startMatcher = splitStartPatterns.get(k).matcher(pad1);

                                    if (startMatcher.find()) {
                                        String lineText2 = stanzaLines.get(seg + 1).text.toLowerCase();
                                        StringBuilder lb2 = new StringBuilder();
                                        lb2.append(" ").append(lineText2).append(" ");
                                        String pad2 = lb2.toString()
                                                .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                                        Matcher endMatcher = splitEndPatterns.get(k).matcher(pad2);

                                        if (endMatcher.find()) {
                                            addPoemMatch(startMatcher.group(), startMatcher.start(), playTitle,
                                                    poemTitle,
                                                    StringUtils.concat(new StringBuilder(" "),
                                                            stanzaLines.get(seg).text, " "),
                                                    stanzaLines.get(seg).number,
                                                    splitStartQueries.get(k));

                                            addPoemMatch(endMatcher.group(), endMatcher.start(), playTitle,
                                                    poemTitle,
                                                    StringUtils.concat(new StringBuilder(" "),
                                                            stanzaLines.get(seg + 1).text, " "),
                                                    stanzaLines.get(seg + 1).number,
                                                    splitEndQueries.get(k));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        // Counts rows per group and stamps each row as it passes. Plays group by play, act and
        // scene, sonnets by block of 20, and poems by title.
        HashMap<String, Integer> keyCounts = new HashMap<>();

        // Every row is replaced by a new SearchResult built from it before the extras are stamped.
        for (int i = 0; i < searchResults.size(); i++) {
            SearchResult result = searchResults.get(i);
            SearchResult copy = new SearchResult(result);
            searchResults.set(i, copy);
        }

        for (SearchResult result : searchResults) {
            int type = result.type;
            String key;

            // Key such as "PLAY.3.1.2". The values come from the bundle, so rows from one scene
            // share a key even when their lines differ.
            if (type == 1) {
                BaseBundle extras = result.extras;
                int playIndex = extras.getInt("playIndex");
                int actIndex = extras.getInt("actIndex");
                int sceneIndex = extras.getInt("sceneIndex");

                key = String.format("%s.%d.%d.%d", "PLAY", playIndex, actIndex, sceneIndex);

                int count = !keyCounts.containsKey(key)
                        ? 1
                        : keyCounts.get(key) + 1;
                keyCounts.put(key, count);
            } else if (type == 2) {
                BaseBundle extras = result.extras;
                // The block index is (n - 1) / 20, so sonnet 20 maps to "1.20", 21 to "21.40" and
                // 154 to "141.154".
                int sonnetIndex = extras.getInt("sonnetIndex");
                String[] ranges = {"1.20", "21.40", "41.60", "61.80",
                        "81.100", "101.120", "121.140", "141.154"};
                int rangeIndex = (sonnetIndex - 1) / 20;
                String range = ranges[rangeIndex];

                key = String.format("%s.%s", "SONNET", range);
                int count = !keyCounts.containsKey(key)
                        ? 1
                        : keyCounts.get(key) + 1;
                keyCounts.put(key, count);
            } else {
                // Poem rows group by the bundle's "title", the raw poem name.
                BaseBundle extras = result.extras;
                String title = extras.getString("title");
                key = String.format("%s.%s", "POEM", title);

                int count = !keyCounts.containsKey(key)
                        ? 1
                        : keyCounts.get(key) + 1;
                keyCounts.put(key, count);
            }

            // findCount is the running count when the row is reached, not the group total: three
            // rows of one scene get 1, 2 and 3.
            Integer finalCount = keyCounts.get(key);
            result.extras.putInt("findCount", finalCount);
        }

        ArrayList<SearchResult> finalResults = searchResults;
        // runOnUiThread posts the view update to the main thread, so this method can be called
        // from a worker thread.
        getActivity().runOnUiThread(new ShowResultsRunnable(this, finalResults));
    }

    public static void performSearch(SearchBottomSheetDialog dialog, String query) {
        dialog.performSearch(query);
    }

    /**
     * Keeps only words longer than two characters unless every word is that short: ["to", "be",
     * "question"] gives ["question"], ["to", "be"] is returned unchanged, and an empty array is
     * returned as is.
     */
    public static String[] filterShortWords(SearchBottomSheetDialog dialog, String[] frequencyArray) {
        int shortWordCount = 0;
        for (int i = 0; i < frequencyArray.length; i++) {
            if (frequencyArray[i].length() <= 2) {
                shortWordCount++;
            }
        }

        // True when at least one word has three or more characters.
        boolean hasLongerWords = shortWordCount != frequencyArray.length;

        if (hasLongerWords) {
            ArrayList<String> longerWordsList = new ArrayList<>();
            for (int i = 0; i < frequencyArray.length; i++) {
                if (frequencyArray[i].length() > 2) {
                    longerWordsList.add(frequencyArray[i]);
                }
            }

            if (longerWordsList.size() > 0) {
                frequencyArray = longerWordsList.toArray(new String[longerWordsList.size()]);
            }
        }
        return frequencyArray;
    }

    /**
     * Pairs key with the cursor's first-column values in row order, followed by value at the end,
     * so 3 rows give 4 entries. An empty cursor gives just [value]. The cursor is closed.
     */
    public static Pair buildCursorPair(SearchBottomSheetDialog dialog, Cursor cursor,
                                       String key, String value) {
        int size = cursor.getCount() + 1;
        String[] items = new String[size];

        cursor.moveToFirst();
        // Reads the first column of each row in order; after the last read, moveToNext moves past
        // the end and nothing more is read.
        for (int i = 0; i < size - 1; i++) {
            items[i] = cursor.getString(0);
            cursor.moveToNext();
        }

        items[size - 1] = value;
        cursor.close();
        return new Pair(key, items);
    }

    // -------------------------------------------------------------------
    // Internal helpers / listeners
    // -------------------------------------------------------------------

    public final AdapterView.OnItemClickListener resultClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes searchResults directly. The bundle keys read
                    // next depend on which helper made the row: type 1 plays, 2 sonnets, 3 poems.
                    SearchResult result = searchResults.get(position);
                    BaseBundle extras = result.extras;

                    int type = result.type;
                    if (type == 1) {
                        int playIndex = extras.getInt("playIndex");
                        int actIndex = extras.getInt("actIndex");
                        int sceneIndex = extras.getInt("sceneIndex");
                        int findCount = extras.getInt("findCount");
                        int line = extras.getInt("line");
                        int resultIndex = extras.getInt("resultIndex");
                        String text = extras.getString("query");

                        // The position is written into the shared library before the activity
                        // starts, and the act offset is derived from the play index.
                        playLibrary.currentPlayActOffset = playLibrary.getActOffset(playIndex);
                        playLibrary.playIndex = playIndex;
                        playLibrary.actIndex = actIndex;
                        playLibrary.sceneIndex = sceneIndex;

                        Intent intent = new Intent(getActivity(), ActivityScene.class);
                        intent.putExtra("text", text);
                        intent.putExtra("search", true);
                        intent.putExtra("findCount", findCount);
                        intent.putExtra("resultIndex", resultIndex);
                        intent.putExtra("line", line);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    } else if (type == 2) {
                        int sonnetIndex = extras.getInt("sonnetIndex");
                        String text = extras.getString("query");
                        int findCount = extras.getInt("findCount");
                        int resultIndex = extras.getInt("resultIndex");
                        int line = extras.getInt("line");

                        // Uses the same block of 20 as the grouping above, so sonnet 45 opens page
                        // 2.
                        playLibrary.sonnetPage = (sonnetIndex - 1) / 20;

                        Intent intent = new Intent(getActivity(), ActivitySonnet.class);
                        intent.putExtra("text", text);
                        intent.putExtra("search", true);
                        intent.putExtra("findCount", findCount);
                        intent.putExtra("resultIndex", resultIndex);
                        intent.putExtra("line", line);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    } else if (type == 3) {
                        String title = extras.getString("title");
                        String text = extras.getString("query");
                        int findCount = extras.getInt("findCount");
                        // No "line" is read for poems because addPoemMatch stores none.
                        int resultIndex = extras.getInt("resultIndex");

                        // A title without an entry in the map makes the tap do nothing.
                        Integer poemIndexObj = poemIndexByTitle.get(title);
                        if (poemIndexObj != null) {
                            int poemIndex = poemIndexObj.intValue();
                            playLibrary.poemIndex = poemIndex;
                            // A title match counts as one more occurrence
                            boolean containsQuery = title.toLowerCase().contains(text.toLowerCase());
                            if (containsQuery) {
                                findCount++;
                            }

                            Intent intent = new Intent(getActivity(), ActivityPoemScript.class);
                            intent.putExtra("text", text);
                            intent.putExtra("search", true);
                            intent.putExtra("findCount", findCount);
                            intent.putExtra("resultIndex", resultIndex);
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    }
                }
            };

    public final View.OnClickListener clearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears only the field; the result list stays until the next search. The keyboard is
            // shown again after the 100 ms delay.
            searchField.setText("");
            EditText focused = searchField;
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            focused.postDelayed(new ShowKeyboardRunnable(focused, imm), 100L);
        }
    };

    /**
     * Adds one play match. The key is the title and label plus "." and the line number, e.g.
     * "Hamlet: 2.1.45". The shown text is the speaker name followed by the padded line. A match
     * whose key equals the last row's key is highlighted in that row; any other match starts a new
     * row carrying the caller's bundle. Failures are printed and the match is dropped.
     */
    public final void addPlayMatch(String matchedText, int matchPosition, Speech speech,
                             Line line, String titleSpeaker, Bundle bundle) {
        String resultKey;
        String lineNumber = line.number;
        String speakerText = speech.speaker;

        StringBuilder lineBuilder = new StringBuilder();
        lineBuilder.append(" ").append(line.getText()).append(" ");
        // "<br>" is replaced here as in the scan, so offsets found in the scanned line stay valid
        // in this text.
        String lineText = lineBuilder.toString().replace("<br>", " ");

        if (TextUtils.isEmpty(matchedText)) {
            // nothing to do
        } else {
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(titleSpeaker).append(".").append(lineNumber);
            resultKey = keyBuilder.toString();

            try {
                // The scan position is shifted by the speaker's length because the shown text
                // starts with the speaker. indexOf starts matchLength - 1 characters earlier, so
                // it lands on the match unless the same text begins in that stretch.
                int startPos = matchPosition + speakerText.length();
                int cleanPosition = startPos - matchedText.length() + 1;
                int matchLength = matchedText.length();

                String combinedText = speakerText + lineText;
                String lowerText = combinedText.toLowerCase();
                // The speaker text and the line are normalized the same way as in the scan, so the
                // match text can be found by plain indexOf.
                String cleanedText = lowerText.replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
                int foundIndex = cleanedText.indexOf(matchedText, cleanPosition);

                // Merging happens only when the last row added has the same key; a row added
                // earlier with that key is not reused.
                if (lastResult != null && resultKey.equals(lastResult.key)) {
                    if (foundIndex >= 0) {
                        SpannableString existingSpan = lastResult.text;
                        // The match text carries one whitespace character at each end, since the
                        // line is padded and the pattern requires a space or an edge there; the
                        // span from +1 to length - 1 highlights only the word, e.g. " king's "
                        // gives "king's".
                        existingSpan.setSpan(new BackgroundColorSpan(Color.YELLOW),
                                foundIndex + 1, foundIndex + matchLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        matchCounter++;
                    }
                } else {
                    SpannableString spannable = new SpannableString(combinedText);
                    if (foundIndex >= 0) {
                        spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
                                foundIndex + 1, foundIndex + matchLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SearchResult result = new SearchResult();
                    result.key = resultKey;
                    result.text = spannable;
                    result.type = 1;
                    // Stored before matchCounter is incremented, so the first row in a scene gets
                    // 0.
                    bundle.putInt("resultIndex", matchCounter);
                    // A line number that is not an integer throws before the row is added, so the
                    // match is dropped and matchCounter does not advance.
                    bundle.putInt("line", Integer.valueOf(lineNumber));
                    result.extras = bundle;

                    matchCounter++;
                    // Drops the line number from the key, leaving the title and scene label.
                    String titleKey = resultKey.substring(0, resultKey.lastIndexOf("."));
                    resultTitles.add(titleKey);
                    searchResults.add(result);
                    lastResult = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void addPoemMatch(String matchedText, int matchPosition, String poemTitle,
                             String titleSpeaker, String lineText, String lineNumber, String query) {
        String resultKey;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(titleSpeaker).append("line ").append(lineNumber);
        resultKey = keyBuilder.toString();
        try {
            // For a match near the start this can be negative, and indexOf treats a negative start
            // as 0.
            int cleanPositionLine = matchPosition - matchedText.length() + 1;

            String normalized = lineText.toLowerCase()
                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
            int foundIndexLine = normalized.indexOf(matchedText, cleanPositionLine);

            // Only the last row added can absorb this match, as in addPlayMatch.
            if (lastResult != null && resultKey.equals(lastResult.key)) {
                if (foundIndexLine >= 0) {
                    SpannableString existingSpan = lastResult.text;
                    existingSpan.setSpan(new BackgroundColorSpan(Color.YELLOW),
                            foundIndexLine + 1,
                            foundIndexLine + matchedText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matchCounter++;
                }
            } else {
                SpannableString spannable = new SpannableString(lineText);
                if (foundIndexLine >= 0) {
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
                            foundIndexLine + 1,
                            foundIndexLine + matchedText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                SearchResult searchResult = new SearchResult();
                searchResult.key = resultKey;
                searchResult.text = spannable;
                searchResult.type = 3;
                Bundle bundle = new Bundle();
                bundle.putString("title", poemTitle);
                bundle.putString("query", query);
                bundle.putInt("resultIndex", matchCounter);
                matchCounter++;
                searchResult.extras = bundle;
                // The label up to the first ':' is the poem name, so a name that itself contains
                // ':' is cut there.
                resultTitles.add(resultKey.substring(0, resultKey.indexOf(":")));
                searchResults.add(searchResult);
                lastResult = searchResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addSonnetMatch(String matchedText, int matchPosition, int sonnetIndex,
                                String sonnetTitle, String lineText, String lineNumber, String query) {
        String resultKey;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(sonnetTitle).append(" : line ").append(lineNumber);
        resultKey = keyBuilder.toString();
        try {
            int cleanPositionLine = matchPosition - matchedText.length() + 1;

            String normalized = lineText.toLowerCase()
                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
            int foundIndexLine = normalized.indexOf(matchedText, cleanPositionLine);

            if (lastResult != null && resultKey.equals(lastResult.key)) {
                if (foundIndexLine >= 0) {
                    SpannableString existingSpan = lastResult.text;
                    existingSpan.setSpan(new BackgroundColorSpan(Color.YELLOW),
                            foundIndexLine + 1,
                            foundIndexLine + matchedText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matchCounter++;
                }
            } else {
                SpannableString spannable = new SpannableString(lineText);
                if (foundIndexLine >= 0) {
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
                            foundIndexLine + 1,
                            foundIndexLine + matchedText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                SearchResult searchResult = new SearchResult();
                searchResult.key = resultKey;
                searchResult.text = spannable;
                searchResult.type = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("sonnetIndex", sonnetIndex);
                bundle.putString("query", query);
                // A line number that is not an integer throws here; the match is dropped and
                // matchCounter does not advance.
                bundle.putInt("line", Integer.valueOf(lineNumber));
                bundle.putInt("resultIndex", matchCounter);
                searchResult.extras = bundle;
                matchCounter++;
                // The text before ':' is "Sonnet 18 " with its trailing space.
                resultTitles.add(resultKey.substring(0, resultKey.indexOf(":")));
                searchResults.add(searchResult);
                lastResult = searchResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rescans one sonnet, numbered from 1, so sonnet 18 is read from index 17 of
     * playLibrary.sonnets. Full matches and phrase halves split across two lines within one block
     * go to addSonnetMatch. matchCounter continues across sonnets of the same block of 20 and
     * restarts when the block changes.
     */
    public final void searchSonnet(int sonnetNumber, String sonnetTitle, String query) {
        List<PageItem> sonnetPages = playLibrary.sonnets;
        ArrayList<SonnetBlock> blocks = sonnetPages.get(sonnetNumber - 1).blocks;

        String searchPattern = StringUtils.concat(new StringBuilder("(\\s|^)("),
                query.trim()
                        .replaceAll("[^A-Za-z0-9 '|]", "")
                        .replace("0", "(\\\u2019|\\')"),
                ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");

        Pattern fullPattern = Pattern.compile(searchPattern);

        String[] ranges = {"1.20", "21.40", "41.60", "61.80",
                "81.100", "101.120", "121.140", "141.154"};
        // A number above 160 falls outside the eight ranges and throws; the catch around the
        // caller drops that row.
        int rangeIndex = (sonnetNumber - 1) / 20;
        String range = ranges[rangeIndex];

        // The first sonnet of a search always resets the counter, because currentSonnetRange is
        // cleared to "" at the start of processSearchResults.
        if (!range.equals(currentSonnetRange)) {
            matchCounter = 0;
            currentSonnetRange = range;
        }

        ArrayList<Pattern> splitStartPatterns = new ArrayList<>();
        ArrayList<Pattern> splitEndPatterns = new ArrayList<>();
        ArrayList<String> splitStartQueries = new ArrayList<>();
        ArrayList<String> splitEndQueries = new ArrayList<>();

        // Same phrase-splitting loop as for plays, giving one start/end pair per space in the
        // query.
        if (searchPattern.contains(" ")) {
            int spaceCount = searchPattern.split(" ").length - 1;
            String remainingQuery = query;

            for (int i = 0; i < spaceCount; i++) {
                String patternWithPlaceholder = searchPattern.replaceFirst(" ", "%%chr10%%");
                String queryWithPlaceholder = remainingQuery.replaceFirst(" ", "%%chr10%%");
                String patternRestored = patternWithPlaceholder.replace("%%oldChr10%%", " ");
                String queryRestored = queryWithPlaceholder.replace("%%oldChr10%%", " ");
                String[] patternSplit = patternRestored.split("%%chr10%%");
                String[] querySplit = queryRestored.split("%%chr10%%");

                String startRegex = patternSplit[0] + ")(\\s)";
                splitStartPatterns.add(Pattern.compile(startRegex));
                splitStartQueries.add(querySplit[0]);

                String endRegex = "(\\s)(" + patternSplit[1];
                splitEndPatterns.add(Pattern.compile(endRegex));
                splitEndQueries.add(querySplit[1]);

                searchPattern = patternWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
                remainingQuery = queryWithPlaceholder.replace("%%chr10%%", "%%oldChr10%%");
            }
        }

        for (int blockIndex = 0; blockIndex < blocks.size(); blockIndex++) {
            SonnetBlock block = blocks.get(blockIndex);
            ArrayList<Line> lines = block.lines;

            // Each line is lowercased, padded and normalized before matching, as in the play scan.
            for (int l = 0; l < lines.size(); l++) {
                Line line = lines.get(l);
                String lineText = line.getText().toLowerCase();
                StringBuilder lineBuilder = new StringBuilder();
                lineBuilder.append(" ").append(lineText).append(" ");
                String fullText = lineBuilder.toString();

                String cleanText = fullText.replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
                Matcher matcher = fullPattern.matcher(cleanText);

                while (matcher.find()) {
                    // The helper gets the original-case line padded the same way, so scan offsets
                    // match its normalized copy and the row shows the original text.
                    String sourceText = lines.get(l).getText();
                    StringBuilder srcBuilder = new StringBuilder();
                    srcBuilder.append(" ").append(sourceText).append(" ");
                    String paddedText = srcBuilder.toString();

                    int matchStart = matcher.start();
                    String matchGroup = matcher.group();

                    Line sourceLine = lines.get(l);
                    addSonnetMatch(matchGroup, matchStart, sonnetNumber, sonnetTitle,
                            paddedText, sourceLine.number, query);
                }
            }

            // Line pairs for phrase halves are formed within one block only, never across block
            // ends.
            if (!splitStartPatterns.isEmpty()
                    && splitStartPatterns.size() == splitEndPatterns.size()) {
                for (int k = 0; k < splitStartPatterns.size(); k++) {
                    for (int seg = 0; seg < lines.size() - 1; seg++) {
                        String lineText1 = lines.get(seg).getText().toLowerCase();
                        StringBuilder lb1 = new StringBuilder();
                        lb1.append(" ").append(lineText1).append(" ");
                        String pad1 = lb1.toString()
                                .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                        Matcher startMatcher = splitStartPatterns.get(k).matcher(pad1);

                        if (startMatcher.find()) {
                            String lineText2 = lines.get(seg + 1).getText().toLowerCase();
                            StringBuilder lb2 = new StringBuilder();
                            lb2.append(" ").append(lineText2).append(" ");
                            String pad2 = lb2.toString()
                                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");

                            Matcher endMatcher = splitEndPatterns.get(k).matcher(pad2);
                            if (endMatcher.find()) {
                                String startSrc = lines.get(seg).getText();
                                StringBuilder s1All = new StringBuilder();
                                s1All.append(" ").append(startSrc).append(" ");
                                String startSrcPadded = s1All.toString();
                                String startGroup = startMatcher.group();
                                int startPos = startMatcher.start();
                                addSonnetMatch(startGroup, startPos, sonnetNumber, sonnetTitle,
                                        startSrcPadded, lines.get(seg).number, splitStartQueries.get(k));

                                String endSrc = lines.get(seg + 1).getText();
                                StringBuilder s2All = new StringBuilder();
                                s2All.append(" ").append(endSrc).append(" ");
                                String endSrcPadded = s2All.toString();
                                String endGroup = endMatcher.group();
                                int endPos = endMatcher.start();
                                addSonnetMatch(endGroup, endPos, sonnetNumber, sonnetTitle,
                                        endSrcPadded, lines.get(seg + 1).number, splitEndQueries.get(k));
                            }
                        }
                    }
                }
            }
        }
    }
}
