/*
 * Full-text search screen over the plays, sonnets and poems, usable only when the pro purchase is
 * present. A query enters through runSearch, which turns away blank input and any digit, makes
 * sure the title-to-index maps are filled, and starts a SearchThread. processResults then walks
 * the cursor rows and rescans the in-memory text of each matching scene, sonnet or poem with a
 * whole-word regex. Each matched line becomes a highlighted SearchResult through addLineMatch,
 * addPoemMatch or addSonnetMatch. Those helpers share lastResult, resultCounter and sonnetRange,
 * which processResults resets first, so they must run in cursor order within one call. After
 * numbering each result within its area, the list goes to the UI thread, and tapping a row opens
 * the scene, sonnet page or poem with the query and match position.
 */
package com.mirorex.shakespeare.ui.search;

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
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.billing.TextDatabase;
import app.drawer.DrawerActivity;
import app.prefs.AppSettings;
import app.search.ui.EmptyTextWatcher;

import app.buttons.ButtonClickListener;

import searchtask.DelayedSearch;
import searchtask.ResultsUpdater;
import searchtask.SearchEditorListener;
import searchtask.SearchThread;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.StringUtils;

import format.SceneTitleFormatter;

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

import result.SearchResult;

/**
 * Fields are shared between the static search routines, which take the activity as a parameter,
 * and the instance helpers they call.
 */
public class ActivitySearch extends DrawerActivity {
    public static final int ZERO = 0;
    public ProgressDialog progressDialog;
    public TextDatabase database;
    public ShakespeareData shakespeareData;
    public EditText searchField;
    public RelativeLayout lockedLayout;
    public RelativeLayout unlockedLayout;
    public ScrollView scrollView;
    public Button buyNowButton;
    public TextView worksTitle;
    public String userId;
    public AppSettings settings;
    public TextView searchTermText;
    public LinearLayout searchBar;
    public ListView resultList;
    /**
     * Most recently added result. A match whose key equals its key is merged into it as one more
     * highlight instead of a new row, so only back-to-back matches on the same line merge.
     */
    public SearchResult lastResult;
    /**
     * Results of the current search, rebuilt by processResults and indexed by list position in
     * resultClickListener.
     */
    public ArrayList results;
    /**
     * Distinct area labels, taken from the front of each result key, that produced at least one
     * result.
     */
    public HashSet resultAreas;
    /**
     * Play title with every '.' removed, mapped to its position in shakespeareData.plays; filled
     * by indexPlaysAndPoems or by runSearch.
     */
    public final HashMap<String, Integer> playIndexes = new HashMap<>();
    /**
     * Poem title mapped to its position in shakespeareData.poems; a title not in the map gives
     * null, which the poem click path checks.
     */
    public final HashMap<String, Integer> poemIndexes = new HashMap<>();
    /**
     * Running number of matches within the current scene, poem or sonnet page; each new result
     * stores it as resultIndex.
     */
    public int resultCounter = ZERO;
    /**
     * Empties the search field and brings the keyboard back for that same field.
     */
    public final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            ActivitySearch search = ActivitySearch.this;
            search.searchField.setText("");
            search.showSoftKeyboard(search.searchField);
        }
    };
    /**
     * Label of the 20-sonnet page searched last, such as "41.60"; searchSonnet restarts
     * resultCounter whenever it changes.
     */
    public String sonnetRange = "";
    /**
     * Opens the work behind a tapped row: type 1 is a play line, 2 a sonnet line, 3 a poem line,
     * and any other type does nothing.
     */
    public final AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivitySearch search = ActivitySearch.this;
            // position indexes the current results list, so the adapter must show this same list
            // in the same order.
            SearchResult result = (SearchResult) search.results.get(position);
            BaseBundle extras = result.extras;
            int type = result.type;
            if (type == 1) {
                int playIndex = extras.getInt("playIndex");
                int actIndex = extras.getInt("actIndex");
                int sceneIndex = extras.getInt("sceneIndex");
                int findCount = extras.getInt("findCount");
                int line = extras.getInt("line");
                int resultIndex = extras.getInt("resultIndex");
                String query = extras.getString("query");
                ShakespeareData data = search.shakespeareData;
                // The scene screen is not told its play, act and scene through the intent, so they
                // are set on the shared ShakespeareData first; only query, counts and line go in
                // the intent.
                data.selectedPlay = data.getPlay(playIndex);
                ShakespeareData data1 = search.shakespeareData;
                data1.playIndex = playIndex;
                data1.actIndex = actIndex;
                data1.sceneIndex = sceneIndex;
                Intent intent = new Intent(search, ActivityScene.class);
                intent.putExtra("text", query);
                intent.putExtra("search", true);
                intent.putExtra("findCount", findCount);
                intent.putExtra("resultIndex", resultIndex);
                intent.putExtra("line", line);
                search.startActivity(intent);
                search.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (type == 2) {
                int sonnetIndex = extras.getInt("sonnetIndex");
                String query = extras.getString("query");
                int findCount = extras.getInt("findCount");
                int resultIndex = extras.getInt("resultIndex");
                int line = extras.getInt("line");
                // Sonnets are paged 20 at a time, so a one-based sonnet number maps to a
                // zero-based page: sonnet 45 gives (45 - 1) / 20 = 2.
                search.shakespeareData.sonnetPage = (sonnetIndex - 1) / 20;
                Intent intent = new Intent(search, ActivitySonnet.class);
                intent.putExtra("text", query);
                intent.putExtra("search", true);
                intent.putExtra("findCount", findCount);
                intent.putExtra("resultIndex", resultIndex);
                intent.putExtra("line", line);
                search.startActivity(intent);
                search.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (type == 3) {
                String title = extras.getString("title");
                String query = extras.getString("query");
                int findCount = extras.getInt("findCount");
                int resultIndex = extras.getInt("resultIndex");
                // The tapped row stores a poem title, which is turned back into an index here; an
                // unknown title opens nothing.
                Integer poemIndex = search.poemIndexes.get(title);
                if (poemIndex != null) {
                    search.shakespeareData.poemIndex = poemIndex;
                    // When the title itself contains the query, ignoring case, the findCount sent
                    // is one more than stored: a stored 2 becomes 3.
                    int count = title.toLowerCase().contains(query.toLowerCase()) ? findCount + 1 : findCount;
                    Intent intent = new Intent(search, ActivityPoemScript.class);
                    intent.putExtra("text", query);
                    intent.putExtra("search", true);
                    intent.putExtra("findCount", count);
                    intent.putExtra("resultIndex", resultIndex);
                    search.startActivity(intent);
                    search.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    };

    /**
     * This returns the first column of every row followed by extra. With 3 rows the array has 4
     * entries, the last being extra; an empty cursor yields just {extra}. The cursor is closed.
     */
    public static Pair buildQueryPair(ActivitySearch search, Cursor cursor, String key, String extra) {
        int size = cursor.getCount() + 1;
        String[] values = new String[size];
        cursor.moveToFirst();
        int last = size - 1;
        for (int index = 0; index < last; index++) {
            values[index] = cursor.getString(0);
            cursor.moveToNext();
        }
        values[last] = extra;
        cursor.close();
        return new Pair<>(key, values);
    }

    /**
     * Drops words of two characters or fewer, so {"to", "be", "king"} becomes {"king"}. If every
     * word is that short, as in {"to", "be"}, the input array is returned as it is.
     */
    public static String[] filterShortWords(ActivitySearch search, String[] words) {
        int shortCount = 0;
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() <= 2) {
                shortCount++;
            }
        }
        // only drop short words when at least one longer word remains
        if (shortCount != words.length) {
            ArrayList list = new ArrayList<>();
            for (int i = 0; i < words.length; i++) {
                if (words[i].length() > 2) {
                    list.add(words[i]);
                }
            }
            if (list.size() > 0) {
                words = (String[]) list.toArray(new String[list.size()]);
            }
        }
        return words;
    }

    /**
     * Turns the cursor's rows (columns name, text, part) into highlighted results, and part picks
     * the branch. Containing "act" means a play scene, containing "sonnet" a sonnet, and exactly
     * "poem" a poem; any other row adds nothing. A null or empty cursor leaves an empty list,
     * which is still posted to the UI.
     */
    public static void processResults(ActivitySearch search, Cursor cursor, String query) {
        search.results = new ArrayList<>();
        search.resultAreas = new HashSet<>();
        // A new search merges into no row of the last one and counts its sonnet page afresh.
        search.lastResult = null;
        search.sonnetRange = "";
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    cursor.getString(cursor.getColumnIndex("text"));
                    String part = cursor.getString(cursor.getColumnIndex("part"));
                    StringBuilder builder = new StringBuilder();
                    // For play rows, the act is the single digit at index 3 of part and the scene
                    // the number after its last 'e'; both are zero-based and shown plus one. For
                    // part "act2_scene4" the label becomes ": 3.5", and a prologue row adds
                    // ".Prologue" before the scene number.
                    if (part.contains("act")) {
                        int actIndex = Integer.parseInt(part.substring(3, 4));
                        builder.append(": ");
                        builder.append(actIndex + 1);
                        String suffix;
                        if (part.contains("prologue")) {
                            suffix = ".Prologue";
                            builder.append(suffix);
                        } else if (part.contains("epilogue")) {
                            suffix = ".Epilogue";
                            builder.append(suffix);
                        }
                        int sceneIndex = Integer.parseInt(part.substring(part.lastIndexOf("e") + 1));
                        builder.append(".");
                        int nextSceneIndex = sceneIndex + 1;
                        builder.append(nextSceneIndex);
                        Log.d("ActivitySearch", "" + builder);
                        // sceneLabel is appended to the play name to form the area of every result
                        // from this row.
                        String sceneLabel = builder.toString();
                        // Builds a whole-word pattern: the cleaned query must follow whitespace or
                        // the start, and be followed by whitespace, the end, or an s, 's or ’s
                        // ending. Cleaning drops every character but letters, digits, spaces,
                        // apostrophes and '|', so '|' still acts as regex alternation. For example
                        // "king" matches " kings " but not " kingdom ".
                        String regex = StringUtils.concat(new StringBuilder("(\\s|^)("),
                                query.trim().replaceAll("[^A-Za-z0-9 '|]", "").replace("0", "(\\\u2019|\\')"),
                                ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");
                        // Database names are rewritten into the playIndexes key form: '&' becomes
                        // "and", "The " and "A " are removed, and "Part" becomes "Pt". Order
                        // matters, because "The " is stripped before "Tempest" gets its article
                        // back.
                        int playIndex = search.playIndexes.get(name.replaceAll("&", "and").replaceAll("The ", "")
                                .replaceAll("Tempest", "The Tempest").replaceAll("A ", "").replaceAll("Part", "Pt"))
                                .intValue();
                        // The text to search is read again from the in-memory play at this act.
                        Act act = search.shakespeareData.plays.get(playIndex).acts.get(actIndex);
                        boolean hasPrologue = act.hasPrologue;
                        ArrayList<Scene> scenes = act.scenes;
                        if ((hasPrologue || act.hasEpilogue) && hasPrologue
                                && !scenes.get(sceneIndex).toString().toLowerCase().contains(regex)) {
                            sceneIndex = nextSceneIndex;
                        }
                        // The second underscore-separated field of part is formatted into a scene
                        // title. A title not ending in 'e' loses its last character and gets the
                        // number after its last 'e', plus one, appended.
                        String sceneTitle = SceneTitleFormatter.format(part.split("_")[1]);
                        if (!sceneTitle.endsWith("e")) {
                            StringBuilder titleBuilder;
                            if (part.contains("prologue")) {
                                // For prologue rows, if the act's first scene title lacks
                                // "Prologue ", the title is the bare "Prologue", or "Act 1
                                // Prologue" for the play named "Henry VIII". Otherwise the number
                                // is appended after " Scene ".
                                if (!scenes.get(0).title.contains("Prologue ")) {
                                    if (name.equals("Henry VIII")) {
                                        sceneTitle = "Act 1 Prologue";
                                    } else {
                                        sceneTitle = "Prologue";
                                    }
                                } else {
                                    titleBuilder = new StringBuilder();
                                    titleBuilder.append(sceneTitle.substring(0, sceneTitle.length() - 1));
                                    titleBuilder.append(" Scene ");
                                    sceneTitle = titleBuilder.append(Integer.valueOf(
                                            sceneTitle.substring(sceneTitle.lastIndexOf("e") + 1)).intValue() + 1)
                                            .toString();
                                }
                            } else {
                                titleBuilder = new StringBuilder();
                                titleBuilder.append(sceneTitle.substring(0, sceneTitle.length() - 1));
                                titleBuilder.append(" ");
                                sceneTitle = titleBuilder.append(Integer.valueOf(
                                        sceneTitle.substring(sceneTitle.lastIndexOf("e") + 1)).intValue() + 1)
                                        .toString();
                            }
                        }
                        Log.d("ActivitySearch", "scene title " + sceneTitle);
                        // A title match wins, and sceneIndex moves to that scene's position so the
                        // bundle points at the scene actually searched; with no title match the
                        // computed index is used.
                        Scene scene = act.findScene(sceneTitle);
                        if (scene == null) {
                            scene = scenes.get(sceneIndex);
                        } else {
                            sceneIndex = scenes.indexOf(scene);
                        }
                        ArrayList<Object> items = scene.items;
                        Pattern pattern = Pattern.compile(regex);
                        // For multi-word queries these hold, for each space, a pattern for the
                        // words before it and one for the words after it, plus the matching halves
                        // of the raw query.
                        ArrayList firstPatterns = new ArrayList<>();
                        ArrayList secondPatterns = new ArrayList<>();
                        ArrayList firstQueries = new ArrayList<>();
                        ArrayList secondQueries = new ArrayList<>();
                        // multi-word queries are also split into word pairs that may span two adjacent lines
                        if (regex.contains(" ")) {
                            // Each pass turns the next real space into the split marker, restores
                            // spaces hidden by earlier passes, and splits there. It then hides
                            // that space as %%oldChr10%% so the next replaceFirst reaches the
                            // following one. For "to be or", pass 0 splits "to" | "be or" and pass
                            // 1 splits "to be" | "or".
                            int pairCount = regex.split(" ").length - 1;
                            String remainingQuery = query;
                            for (int k = 0; k < pairCount; k++) {
                                String markedRegex = regex.replaceFirst(" ", "%%chr10%%");
                                String markedQuery = remainingQuery.replaceFirst(" ", "%%chr10%%");
                                String restoredRegex = markedRegex.replace("%%oldChr10%%", " ");
                                String restoredQuery = markedQuery.replace("%%oldChr10%%", " ");
                                String[] regexParts = restoredRegex.split("%%chr10%%");
                                String[] queryParts = restoredQuery.split("%%chr10%%");
                                // Appending ")(\s)" closes the query group and requires whitespace
                                // after the first half. The second pattern requires whitespace
                                // before the rest, which keeps the original ending group.
                                firstPatterns.add(Pattern.compile(regexParts[0] + ")(\\s)"));
                                firstQueries.add(queryParts[0]);
                                secondPatterns.add(Pattern.compile("(\\s)(" + regexParts[1]));
                                secondQueries.add(queryParts[1]);
                                regex = markedRegex.replace("%%chr10%%", "%%oldChr10%%");
                                remainingQuery = markedQuery.replace("%%chr10%%", "%%oldChr10%%");
                            }
                        }
                        // Match numbering restarts for every play row, so resultIndex counts
                        // matches within one scene.
                        search.resultCounter = 0;
                        for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                            Object item = items.get(itemIndex);
                            if (item instanceof Speech) {
                                Speech speech = (Speech) item;
                                ArrayList<Line> lines = speech.lines;
                                for (int j = 0; j < lines.size(); j++) {
                                    Line line = lines.get(j);
                                    // Line text is padded with spaces so words at either end can
                                    // meet the whitespace groups, then lowercased. Each
                                    // punctuation character is swapped for one space rather than
                                    // removed, keeping offsets aligned with the text that
                                    // addLineMatch highlights.
                                    Matcher matcher = pattern.matcher((" " + line.getText().toLowerCase() + " ")
                                            .replace("<br>", " ").replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                                    // Each line gets a fresh bundle; addLineMatch adds resultIndex
                                    // and line to it only when it creates a new result.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("playIndex", playIndex);
                                    bundle.putInt("actIndex", actIndex);
                                    bundle.putInt("sceneIndex", sceneIndex);
                                    bundle.putString("query", query);
                                    // Every occurrence on the line is reported, and repeats on the
                                    // same line merge into one result through lastResult.
                                    while (matcher.find()) {
                                        search.addLineMatch(matcher.group(), matcher.start(), speech, line,
                                                name + sceneLabel, bundle);
                                    }
                                }
                                // In the cross-line pass, a pair counts only when line j matches
                                // the first half and line j + 1 the second, and both lines are
                                // then added with their own half of the query. j stops one short
                                // of the last line because j + 1 must exist, so pairs never span
                                // two speeches and one-line speeches are skipped.
                                if (!firstPatterns.isEmpty() && firstPatterns.size() == secondPatterns.size()) {
                                    for (int k = 0; k < firstPatterns.size(); k++) {
                                        for (int j = 0; j < lines.size() - 1; j++) {
                                            Line line = lines.get(j);
                                            String lineText = (" " + line.getText().toLowerCase() + " ")
                                                    .replace("<br>", " ").replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
                                            Matcher matcher = ((Pattern) firstPatterns.get(k)).matcher(lineText);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("playIndex", playIndex);
                                            bundle.putInt("actIndex", actIndex);
                                            bundle.putInt("sceneIndex", sceneIndex);
                                            bundle.putString("query", (String) firstQueries.get(k));
                                            if (matcher.find()) {
                                                Line nextLine = lines.get(j + 1);
                                                String nextLineText = (" " + nextLine.getText().toLowerCase() + " ")
                                                        .replace("<br>", " ")
                                                        .replaceAll("[^A-Za-z0-9 '\\\u2019]", " ");
                                                Matcher nextMatcher = ((Pattern) secondPatterns.get(k))
                                                        .matcher(nextLineText);
                                                Bundle nextBundle = new Bundle();
                                                nextBundle.putInt("playIndex", playIndex);
                                                nextBundle.putInt("actIndex", actIndex);
                                                nextBundle.putInt("sceneIndex", sceneIndex);
                                                nextBundle.putString("query", (String) secondQueries.get(k));
                                                if (nextMatcher.find()) {
                                                    search.addLineMatch(matcher.group(), matcher.start(), speech,
                                                            line, name + sceneLabel, bundle);
                                                    search.addLineMatch(nextMatcher.group(), nextMatcher.start(),
                                                            speech, nextLine, name + sceneLabel,
                                                            nextBundle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (part.contains("sonnet")) {
                        try {
                            int sonnetNumber = Integer.parseInt(part.substring(part.lastIndexOf("t") + 1)) + 1;
                            search.searchSonnet(sonnetNumber, builder.append("Sonnet ").append(sonnetNumber).toString(),
                                    query);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (part.equals("poem")) {
                        // For poem rows, the label is the poem name followed by ": ", which
                        // addPoemMatch uses as its key prefix and area. Matching and cross-line
                        // pairs work as in the play branch, but per stanza and without removing
                        // "<br>".
                        String label = StringUtils.concat(builder, name, ": ");
                        // Poem names must equal a title key exactly; unlike plays, no rewriting is
                        // applied here.
                        int poemIndex = search.poemIndexes.get(name).intValue();
                        ArrayList<PoemStanza> stanzas = search.shakespeareData.poems.get(poemIndex).stanzas;
                        String regex = StringUtils.concat(new StringBuilder("(\\s|^)("),
                                query.trim().replaceAll("[^A-Za-z0-9 '|]", "").replace("0", "(\\\u2019|\\')"),
                                ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");
                        Pattern pattern = Pattern.compile(regex);
                        search.resultCounter = 0;
                        ArrayList firstPatterns = new ArrayList<>();
                        ArrayList secondPatterns = new ArrayList<>();
                        ArrayList firstQueries = new ArrayList<>();
                        ArrayList secondQueries = new ArrayList<>();
                        if (regex.contains(" ")) {
                            int pairCount = regex.split(" ").length - 1;
                            String remainingQuery = query;
                            for (int k = 0; k < pairCount; k++) {
                                String markedRegex = regex.replaceFirst(" ", "%%chr10%%");
                                String markedQuery = remainingQuery.replaceFirst(" ", "%%chr10%%");
                                String restoredRegex = markedRegex.replace("%%oldChr10%%", " ");
                                String restoredQuery = markedQuery.replace("%%oldChr10%%", " ");
                                String[] regexParts = restoredRegex.split("%%chr10%%");
                                String[] queryParts = restoredQuery.split("%%chr10%%");
                                firstPatterns.add(Pattern.compile(regexParts[0] + ")(\\s)"));
                                firstQueries.add(queryParts[0]);
                                secondPatterns.add(Pattern.compile("(\\s)(" + regexParts[1]));
                                secondQueries.add(queryParts[1]);
                                regex = markedRegex.replace("%%chr10%%", "%%oldChr10%%");
                                remainingQuery = markedQuery.replace("%%chr10%%", "%%oldChr10%%");
                            }
                        }
                        for (int i = 0; i < stanzas.size(); i++) {
                            ArrayList lines = stanzas.get(i).lines;
                            for (int j = 0; j < lines.size(); j++) {
                                Matcher matcher = pattern.matcher((" " + ((PoemLine) lines.get(j)).text.toLowerCase() + " ")
                                        .replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                                while (matcher.find()) {
                                    // The display text passed is the padded original line, not
                                    // lowercased. Offsets still line up because normalization only
                                    // swaps characters one for one.
                                    search.addPoemMatch(matcher.group(), matcher.start(), name, label,
                                            StringUtils.concat(new StringBuilder(" "), ((PoemLine) lines.get(j)).text, " "),
                                            ((PoemLine) lines.get(j)).number, query);
                                }
                            }
                            // Pairs are looked for only between lines of the same stanza.
                            if (!firstPatterns.isEmpty() && firstPatterns.size() == secondPatterns.size()) {
                                for (int k = 0; k < firstPatterns.size(); k++) {
                                    for (int j = 0; j < lines.size() - 1; j++) {
                                        Matcher matcher = ((Pattern) firstPatterns.get(k))
                                                .matcher((" " + ((PoemLine) lines.get(j)).text.toLowerCase() + " ")
                                                .replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                                        if (matcher.find()) {
                                            Pattern nextPattern = (Pattern) secondPatterns.get(k);
                                            int next = j + 1;
                                            Matcher nextMatcher = nextPattern.matcher((" "
                                                    + ((PoemLine) lines.get(next)).text.toLowerCase() + " ")
                                                    .replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                                            if (nextMatcher.find()) {
                                                search.addPoemMatch(matcher.group(), matcher.start(), name, label,
                                                        StringUtils.concat(new StringBuilder(" "),
                                                                ((PoemLine) lines.get(j)).text, " "),
                                                        ((PoemLine) lines.get(j)).number, (String) firstQueries.get(k));
                                                search.addPoemMatch(nextMatcher.group(), nextMatcher.start(), name,
                                                        label, StringUtils.concat(new StringBuilder(" "),
                                                                ((PoemLine) lines.get(next)).text, " "),
                                                        ((PoemLine) lines.get(next)).number,
                                                        (String) secondQueries.get(k));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            HashMap<String, Integer> counts = new HashMap<>();
            // Each entry is replaced by a SearchResult constructed from it before the numbering
            // pass.
            for (int i = 0; i < search.results.size(); i++) {
                ArrayList results = search.results;
                results.set(i, new SearchResult((SearchResult) results.get(i)));
            }
            // number each result within its play scene, sonnet page or poem
            for (SearchResult result : (ArrayList<SearchResult>) search.results) {
                int type = result.type;
                String key;
                Integer count;
                if (type == 1) {
                    BaseBundle extras = result.extras;
                    int playIndex = extras.getInt("playIndex");
                    int actIndex = extras.getInt("actIndex");
                    int sceneIndex = extras.getInt("sceneIndex");
                    // The key "PLAY.p.a.s" groups results by scene, and findCount is the running
                    // count, so three results in one scene get 1, 2 and 3.
                    key = String.format("%s.%d.%d.%d", "PLAY", Integer.valueOf(playIndex), Integer.valueOf(actIndex),
                            Integer.valueOf(sceneIndex));
                    if (!counts.containsKey(key)) {
                        count = 1;
                    } else {
                        count = counts.get(key).intValue() + 1;
                    }
                    counts.put(key, count);
                } else if (type != 2) {
                    // Any type other than 1 and 2 is counted per poem title.
                    key = String.format("%s.%s", "POEM", result.extras.getString("title"));
                    counts.put(key,
                            counts.containsKey(key) ? Integer.valueOf(counts.get(key).intValue() + 1)
                            : Integer.valueOf(1));
                } else {
                    int sonnetIndex = result.extras.getInt("sonnetIndex");
                    // Sonnets are counted per 20-sonnet page, matching the page chosen on click:
                    // sonnet 45 falls in slot (45 - 1) / 20 = 2, which is "41.60".
                    key = String.format("%s.%s", "SONNET",
                            (new String[]{"1.20", "21.40", "41.60", "61.80", "81.100", "101.120", "121.140", "141.154"})[(sonnetIndex
                            - 1) / 20]);
                    if (!counts.containsKey(key)) {
                        count = 1;
                    } else {
                        count = counts.get(key).intValue() + 1;
                    }
                    counts.put(key, count);
                }
                // findCount is the result's 1-based position among the results of its scene, poem
                // or sonnet page.
                result.extras.putInt("findCount", counts.get(key));
            }
        }
        ArrayList results = search.results;
        // The finished list is handed to ResultsUpdater on the UI thread; runOnUiThread runs it at
        // once if already on that thread.
        search.runOnUiThread(new ResultsUpdater(search, results));
    }

    /**
     * Entry point for a query. Blank queries and any containing a digit stop here with a
     * zero-result message; otherwise the keyboard is hidden, "Searching..." and the loading dialog
     * are shown, and the search is started.
     */
    public static void runSearch(ActivitySearch search, String query) {
        boolean hasDigits = query.matches(".*\\d+.*");
        boolean noSearch;
        if (!hasDigits && !query.trim().isEmpty()) {
            search.searchTermText.setVisibility(View.GONE);
            noSearch = false;
        } else {
            ((TextView) search.findViewById(R.id.search_result_number)).setText("0 results in 0 areas found.");
            search.searchTermText.setVisibility(View.VISIBLE);
            search.resultList.setVisibility(View.GONE);
            noSearch = true;
        }
        if (!noSearch) {
            search.hideKeyboard();
            ((TextView) search.findViewById(R.id.search_result_number)).setText("Searching...");
            search.showLoadingDialog();
            Log.e("#DEBUG", "  getAlPlayList: " + search.shakespeareData.plays.size());
            Log.e("#DEBUG", "  getAlPoem: " + search.shakespeareData.poems.size());
            HashMap<String, Integer> playIndexes = search.playIndexes;
            HashMap<String, Integer> poemIndexes = search.poemIndexes;
            // When both index maps already cover every play and poem, the search starts at once.
            // Otherwise the maps are refilled and the search is posted to run 2000 ms later
            // through a Handler on the current thread's looper.
            if (playIndexes.size() >= search.shakespeareData.plays.size()
                    && poemIndexes.size() >= search.shakespeareData.poems.size()) {
                new SearchThread(search, query).start();
            } else {
                ArrayList<Play> plays = search.shakespeareData.plays;
                for (int i = 0; i < plays.size(); i++) {
                    // Same key form as indexPlaysAndPoems: the title with dots removed.
                    playIndexes.put(plays.get(i).title.replaceAll("\\.", ""), i);
                }
                ArrayList<Poem> poems = search.shakespeareData.poems;
                for (int i = 0; i < poems.size(); i++) {
                    poemIndexes.put(poems.get(i).title, i);
                }
                new Handler().postDelayed(new DelayedSearch(search, query), 2000L);
            }
        }
    }

    @Override
    public final void initViews() {
        setContentLayout(R.layout.activity_search);
        this.resultList = (ListView) findViewById(R.id.lv_search_result);
        this.resultList.setOnItemClickListener(this.resultClickListener);
        this.shakespeareData = ShakespeareData.getInstance(getApplicationContext());
        this.settings = AppSettings.getInstance(getApplicationContext());
        this.userId = this.settings.getUserId();
        this.settings.getUserName();
        this.userId.equals("null");
        this.searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        this.settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.search_result_list);
        this.lockedLayout = (RelativeLayout) findViewById(R.id.rrOne);
        this.unlockedLayout = (RelativeLayout) findViewById(R.id.rrSecond);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.buyNowButton = (Button) findViewById(R.id.btnBuyNowSearch);
        this.searchField = (EditText) findViewById(R.id.search_field);
        this.searchField.addTextChangedListener(new EmptyTextWatcher());
        this.searchBar = (LinearLayout) findViewById(R.id.llSearch);
        this.worksTitle = (TextView) findViewById(R.id.tvWorks);
        this.settingsButton.setVisibility(View.GONE);
        this.searchButton.setVisibility(View.GONE);
        ((Button) findViewById(R.id.clear_txt)).setOnClickListener(this.clearClickListener);
        // With the header buttons hidden, the title is stretched to fill the header and centered.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.worksTitle.setLayoutParams(layoutParams);
        this.worksTitle.setGravity(Gravity.CENTER);
        ((TextView) findViewById(R.id.tvWorks)).setText(getString(R.string.search));
        this.searchTermText = (TextView) findViewById(R.id.search_text_term);
        findViewById(R.id.search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivitySearch.this.onBackPressed();
            }
        });
        this.settings = AppSettings.getInstance(getApplicationContext());
        this.settings.getUserId();
        if (!AppSettings.isPurchasedPro()) {
            // In these visibility calls 0 is View.VISIBLE and 8 is View.GONE. Without pro, the
            // field is disabled and unfocusable, and only the buy button responds.
            this.lockedLayout.setVisibility(0);
            this.unlockedLayout.setVisibility(8);
            this.scrollView.setVisibility(8);
            this.resultList.setVisibility(8);
            this.searchField.setEnabled(false);
            this.searchField.setFocusable(false);
            this.searchField.setHint("");
            this.searchBar.setVisibility(8);
            hideKeyboard();
            this.buyNowButton.setOnClickListener(new ButtonClickListener(this, 8));
        } else {
            this.lockedLayout.setVisibility(8);
            this.unlockedLayout.setVisibility(0);
            this.scrollView.setVisibility(0);
            this.resultList.setVisibility(0);
            this.searchField.setHint("Search");
            this.searchField.setEnabled(true);
            this.searchField.setFocusable(true);
            this.searchField.requestFocus();
            this.searchBar.setVisibility(0);
            // The keyboard request is delayed by showSoftKeyboard, so it arrives after focus is
            // requested here.
            showSoftKeyboard(this.searchField);
            showLoadingDialog();
            // The loader runs as its own thread, so the title maps below are filled on this thread
            // while it works.
            new SearchDatabaseLoader(this).start();
            try {
                // The search action listener is attached only at the end of indexPlaysAndPoems, so
                // a failure part-way leaves the field without it; the user only sees a retry
                // toast.
                indexPlaysAndPoems();
            } catch (Exception e) {
                Toast.makeText(this, "Try again. Something went wrong...", Toast.LENGTH_SHORT).show();
                Log.e("Error : ", e.getMessage());
            }
        }
        // The keyboard follows the drawer: it is hidden while the drawer slides and restored on
        // close if the field still has focus.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        KeyboardDrawerListener drawerListener = new KeyboardDrawerListener();
        drawerLayout.addDrawerListener(drawerListener);
    }

    @Override
    public final void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public final void onPurchaseCompleted(String purchase) {
        super.onPurchaseCompleted(purchase);
        Log.d("Purchase", "handlePurchase");
        startActivity(new Intent(this, ActivitySearch.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void initContent() {
        selectedItem = 2;
    }

    /**
     * Records one play-line match, and an empty match is ignored. The key is the area plus line
     * number, so area "Name: 3.1" and line "56" give "Name: 3.1.56". The row text is the speaker
     * followed by the padded line.
     */
    public final void addLineMatch(String match, int start, Speech speech, Line line, String area, Bundle bundle) {
        String lineNumber = line.number;
        String speaker = speech.speaker;
        String lineText = (" " + line.getText() + " ").replace("<br>", " ");
        if (!TextUtils.isEmpty(match)) {
            String key = area + "." + lineNumber;
            try {
                // start is an offset in the padded line; adding the speaker's length moves it into
                // fullText. The normalized copy is then searched from match.length() - 1
                // characters before that point.
                int end = start + speaker.length();
                int length = match.length();
                String fullText = speaker + lineText;
                int index = fullText.toLowerCase().replaceAll("[^A-Za-z0-9 '\\\u2019]", " ")
                        .indexOf(match, end - match.length() + 1);
                SearchResult previous = this.lastResult;
                if (previous != null && key.equals(previous.key)) {
                    if (index >= 0) {
                        // The span from index + 1 to index + length - 1 skips the first and last
                        // characters of the match, which are the whitespace its boundary groups
                        // captured. A match " king " found at 10 highlights 11 to 15, the word
                        // itself.
                        this.lastResult.text.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Each extra highlight on a merged row still advances resultCounter,
                        // keeping later resultIndex values in step with match order.
                        this.resultCounter++;
                    }
                } else {
                    SpannableString spannableString = new SpannableString(fullText);
                    if (index >= 0) {
                        spannableString.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SearchResult searchResult = new SearchResult();
                    searchResult.key = key;
                    searchResult.text = spannableString;
                    searchResult.type = 1;
                    // resultIndex is the number of matches already counted in this scene before
                    // this one.
                    bundle.putInt("resultIndex", this.resultCounter);
                    // A non-numeric line number throws here, and the catch drops the match without
                    // adding a row.
                    bundle.putInt("line", Integer.valueOf(lineNumber));
                    searchResult.extras = bundle;
                    this.resultCounter++;
                    // The area is the key without its final ".line" part.
                    this.resultAreas.add(key.substring(0, key.lastIndexOf(".")));
                    this.results.add(searchResult);
                    this.lastResult = searchResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Poem form of addLineMatch: the key is label + "line " + number, and the text is the padded
     * line with no speaker prefix. start therefore needs no shift before the same highlight and
     * merge rules apply; poem results carry no line extra.
     */
    public final void addPoemMatch(String match, int start, String title, String label, String lineText,
                                   String lineNumber, String query) {
        String key = label + "line " + lineNumber;
        try {
            int index = lineText.toLowerCase().replaceAll("[^A-Za-z0-9 '\\\u2019]", " ")
                    .indexOf(match, start - match.length() + 1);
            SearchResult previous = this.lastResult;
            if (previous != null && key.equals(previous.key)) {
                if (index >= 0) {
                    this.lastResult.text.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + match.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.resultCounter++;
                }
            } else {
                SpannableString spannableString = new SpannableString(lineText);
                if (index >= 0) {
                    spannableString.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + match.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                SearchResult searchResult = new SearchResult();
                searchResult.key = key;
                searchResult.text = spannableString;
                searchResult.type = 3;
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("query", query);
                bundle.putInt("resultIndex", this.resultCounter);
                this.resultCounter++;
                searchResult.extras = bundle;
                // The area is the poem name, which is the key text before the first ':'.
                this.resultAreas.add(key.substring(0, key.indexOf(":")));
                this.results.add(searchResult);
                this.lastResult = searchResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addSonnetMatch(String match, int start, int sonnetIndex, String title, String lineText,
                                     String lineNumber, String query) {
        String key = title + " : line " + lineNumber;
        try {
            int index = lineText.toLowerCase().replaceAll("[^A-Za-z0-9 '\\\u2019]", " ")
                    .indexOf(match, start - match.length() + 1);
            SearchResult previous = this.lastResult;
            if (previous != null && key.equals(previous.key)) {
                if (index >= 0) {
                    this.lastResult.text.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + match.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.resultCounter++;
                }
            } else {
                SpannableString spannableString = new SpannableString(lineText);
                if (index >= 0) {
                    spannableString.setSpan(new BackgroundColorSpan(Color.YELLOW), index + 1, index + match.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                SearchResult searchResult = new SearchResult();
                searchResult.key = key;
                searchResult.text = spannableString;
                searchResult.type = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("sonnetIndex", sonnetIndex);
                bundle.putString("query", query);
                bundle.putInt("line", Integer.valueOf(lineNumber));
                bundle.putInt("resultIndex", this.resultCounter);
                searchResult.extras = bundle;
                this.resultCounter++;
                this.resultAreas.add(key.substring(0, key.indexOf(":")));
                this.results.add(searchResult);
                this.lastResult = searchResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both title maps from the loaded data, then attaches the editor action listener to the
     * search field, so keyboard-triggered searches only become possible once indexing has
     * finished.
     */
    public final void indexPlaysAndPoems() {
        ArrayList<Play> plays = this.shakespeareData.plays;
        for (int i = 0; i < plays.size(); i++) {
            Play play = plays.get(i);
            this.playIndexes.put(play.title.replaceAll("\\.", ""), i);
        }
        ArrayList<Poem> poems = this.shakespeareData.poems;
        for (int i = 0; i < poems.size(); i++) {
            Poem poem = poems.get(i);
            this.poemIndexes.put(poem.title, i);
        }
        ((TextView) findViewById(R.id.search_field)).setOnEditorActionListener(new SearchEditorListener(this));
    }

    /**
     * Scans one sonnet, numbered from 1, block by block. It uses the same whole-word pattern and
     * cross-line pairs as the other branches and files matches under sonnetTitle.
     */
    public final void searchSonnet(int sonnetNumber, String sonnetTitle, String query) {
        List<PageItem> sonnets = this.shakespeareData.sonnets;
        int index = sonnetNumber - 1;
        ArrayList<SonnetBlock> blocks = sonnets.get(index).blocks;
        String regex = StringUtils.concat(new StringBuilder("(\\s|^)("),
                query.trim().replaceAll("[^A-Za-z0-9 '|]", "").replace("0", "(\\\u2019|\\')"),
                ")((\\s|$)|s(\\s|$)|\\'s(\\s|$)|\\\u2019s(\\s|$))");
        Pattern pattern = Pattern.compile(regex);
        // index / 20 picks the page label, so sonnets 1 to 20 share "1.20" and 141 onward share
        // "141.154". resultCounter restarts only when the page changes, so resultIndex counts
        // matches across a whole page, in cursor order.
        String range = (new String[]{"1.20", "21.40", "41.60", "61.80", "81.100", "101.120", "121.140", "141.154"})[index / 20];
        if (!range.equals(this.sonnetRange)) {
            this.resultCounter = 0;
            this.sonnetRange = range;
        }
        ArrayList firstPatterns = new ArrayList<>();
        ArrayList secondPatterns = new ArrayList<>();
        ArrayList firstQueries = new ArrayList<>();
        ArrayList secondQueries = new ArrayList<>();
        if (regex.contains(" ")) {
            int pairCount = regex.split(" ").length - 1;
            String remainingQuery = query;
            for (int k = 0; k < pairCount; k++) {
                String markedRegex = regex.replaceFirst(" ", "%%chr10%%");
                String markedQuery = remainingQuery.replaceFirst(" ", "%%chr10%%");
                String restoredRegex = markedRegex.replace("%%oldChr10%%", " ");
                String restoredQuery = markedQuery.replace("%%oldChr10%%", " ");
                String[] regexParts = restoredRegex.split("%%chr10%%");
                String[] queryParts = restoredQuery.split("%%chr10%%");
                firstPatterns.add(Pattern.compile(regexParts[0] + ")(\\s)"));
                firstQueries.add(queryParts[0]);
                secondPatterns.add(Pattern.compile("(\\s)(" + regexParts[1]));
                secondQueries.add(queryParts[1]);
                regex = markedRegex.replace("%%chr10%%", "%%oldChr10%%");
                remainingQuery = markedQuery.replace("%%chr10%%", "%%oldChr10%%");
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            ArrayList lines = blocks.get(i).lines;
            for (int j = 0; j < lines.size(); j++) {
                // Sonnet lines are padded and normalized like play lines, but "<br>" is not
                // removed.
                Matcher matcher = pattern.matcher((" " + ((Line) lines.get(j)).getText().toLowerCase() + " ")
                        .replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                while (matcher.find()) {
                    addSonnetMatch(matcher.group(), matcher.start(), sonnetNumber, sonnetTitle,
                            " " + ((Line) lines.get(j)).getText() + " ", ((Line) lines.get(j)).number, query);
                }
            }
            // Pairs are looked for only between lines of the same block.
            if (!firstPatterns.isEmpty() && firstPatterns.size() == secondPatterns.size()) {
                for (int k = 0; k < firstPatterns.size(); k++) {
                    for (int j = 0; j < lines.size() - 1; j++) {
                        Matcher matcher = ((Pattern) firstPatterns.get(k))
                                .matcher((" " + ((Line) lines.get(j)).getText().toLowerCase() + " ")
                                .replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                        if (matcher.find()) {
                            Pattern nextPattern = (Pattern) secondPatterns.get(k);
                            int next = j + 1;
                            Matcher nextMatcher = nextPattern.matcher((" " + ((Line) lines.get(next)).getText().toLowerCase()
                                    + " ").replaceAll("[^A-Za-z0-9 '\\\u2019]", " "));
                            if (nextMatcher.find()) {
                                addSonnetMatch(matcher.group(), matcher.start(), sonnetNumber, sonnetTitle,
                                        " " + ((Line) lines.get(j)).getText() + " ", ((Line) lines.get(j)).number,
                                        (String) firstQueries.get(k));
                                addSonnetMatch(nextMatcher.group(), nextMatcher.start(), sonnetNumber, sonnetTitle,
                                        " " + ((Line) lines.get(next)).getText() + " ", ((Line) lines.get(next)).number,
                                        (String) secondQueries.get(k));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts up a new non-cancelable "Loading..." dialog unless the current one is showing. The
     * dismiss of the old dialog is wrapped because on the first call there is none.
     */
    public final void showLoadingDialog() {
        Dialog dialog = this.progressDialog;
        if (dialog == null || !dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the text database only if one was assigned to the database field.
        TextDatabase textDatabase = this.database;
        if (textDatabase != null) {
            textDatabase.close();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the field already holds text on resume, the keyboard is hidden 100 ms later.
        if (!this.searchField.getText().toString().isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ActivitySearch.this.hideKeyboard();
                }
            }, 100);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the keyboard request are posted 100 ms later on the view's own queue through
        // ShowKeyboardRunnable.
        view.postDelayed(new ShowKeyboardRunnable(view, inputMethodManager), 100);
    }

    public final class KeyboardDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public final void onDrawerSlide(View drawerView, float slideOffset) {
            // Any drawer movement hides the keyboard so it does not cover the drawer.
            ActivitySearch.this.hideKeyboard();
        }

        @Override
        public final void onDrawerOpened(View drawerView) {}

        @Override
        public final void onDrawerClosed(View drawerView) {
            ActivitySearch search = ActivitySearch.this;
            // On close, the keyboard comes back only if the search field kept focus; otherwise it
            // stays hidden.
            if (search.searchField.isFocused()) {
                search.showSoftKeyboard(search.searchField);
            } else {
                search.hideKeyboard();
            }
        }

        @Override
        public final void onDrawerStateChanged(int newState) {}
    }
}
