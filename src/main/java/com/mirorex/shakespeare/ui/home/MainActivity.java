/*
 * Shows the home list of works grouped by category and sends each tap, through the DrawerPresenter
 * callbacks, to the play, poem, sonnet or tale screens, passing the chosen position in the shared
 * ShakespeareData singleton (entryIndex, playIndex, actIndex, sceneIndex). It also imports
 * bookmarks from a data URI. handleIntentUri rebuilds the URL, DownloadTask saves the body to
 * temp.dat in the external cache, and LoadBookmarksTask parses it as an NSKeyedArchiver-style
 * plist into plistRoot, plistObjects and bookmarkArray. restoreBookmarks then turns each archived
 * dictionary into a Bookmark and stores it. The isBgProcessRunning flag lets setToggled ignore the
 * callback from the play preload started in initViews.
 */
package com.mirorex.shakespeare.ui.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bookmark.BookmarkStore;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import app.bookmark.BookmarkManager;
import app.click.ClickDispatcher;
import app.drawer.DrawerActivity;
import app.home.DrawerPresenter;
import app.home.DrawerView;
import app.buttons.ButtonClickListener;
import model.Act;
import model.Bookmark;
import model.Play;
import model.PlayEntry;
import model.ShakespeareData;
import app.plist.PlistArray;
import app.plist.PlistDictionary;
import app.plist.PlistException;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;
import app.prefs.PlayParser;
import billing.MultiModeHolder;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.tale.ActivityTalesList;

import de.hdodenhof.circleimageview.CircleImageView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.dd.plist.UID;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends DrawerActivity implements DrawerView {
    public static final int zero = 0;
    public DrawerPresenter presenter;
    /**
     * Receives every Bookmark built by restoreBookmarks through addBookmark.
     */
    public BookmarkStore bookmarkManager;
    public ShakespeareData shakespeareData;
    public LinearLayout playListLayout;
    public TextView briefText;
    public ScrollView mainScroll;
    public AppSettings prefs;
    /**
     * Set to true just before the startup presenter.loadPlays(false). setToggled clears it on the
     * next callback instead of opening a scene, so only later callbacks open one.
     */
    public boolean isBgProcessRunning = false;
    public ProgressDialog progressDialog;
    /**
     * Written by LoadBookmarksTask on its background thread and read by parseRootObjects.
     */
    public NSDictionary plistRoot = null;
    /**
     * The archive's $objects array, filled in by parseRootObjects. Every UID in the archive is an
     * index into it, so it must be set before parseDictionary runs.
     */
    public NSObject plistObjects[] = null;
    /**
     * Holds one converted PlistDictionary per archived bookmark. It stays null until an archive
     * whose root dictionary has NS.objects has been parsed.
     */
    public PlistArray bookmarkArray = null;
    public ImageView searchHeaderIcon, settingsHeaderIcon;
    public Button genreCircle;
    /**
     * Each pass of populatePlayList overwrites these row views, so after the loop they point at
     * the last row built.
     */
    public TextView tvPlPlayN;

    @Override
    public final void initViews() {
        // When another activity is already the root of this task, the activity closes at once. The
        // return skips all setup, because the layout below is never inflated in that case.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Log.v("SHAKESV", "MainActivity-onCreate");
        Log.d("Name", "onCreate of " + this.getClass().getSimpleName());

        // The layout must be set before any findViewById call below, or they would find nothing.
        setContentLayout(R.layout.activity_listplays);

        searchHeaderIcon = findViewById(R.id.ivSearchHeader);
        settingsHeaderIcon = findViewById(R.id.ivSettingsHeader);
        searchHeaderIcon.setVisibility(View.GONE);
        settingsHeaderIcon.setVisibility(View.GONE);

        bookmarkManager = new BookmarkStore(getApplicationContext());

        shakespeareData = ShakespeareData.getInstance(getApplicationContext());
        prefs = AppSettings.getInstance(getApplicationContext());
        // The number passed to MultiModeHolder is used as given.
        presenter =
                new DrawerPresenter(
                        new MultiModeHolder(
                                8,
                                shakespeareData,
                                getApplicationContext()));
        // Must be set before loadWorks and loadPlays below, because their callbacks such as
        // refreshView and setToggled are delivered through this view reference.
        presenter.view = this;

        mainScroll = findViewById(R.id.svMain);

        playListLayout = findViewById(R.id.llPlayList);
        // The icon is shown only for pro users. INVISIBLE rather than GONE keeps its space in the
        // header.
        updateBookmarkVisibility();

        findViewById(R.id.ivBookmark).setOnClickListener(new ClickDispatcher(this, 6));

        Log.d("SHAKESV", "[load] MainActivity.loadData");
        // With no plays cached, the list is built later in refreshView once works have loaded.
        // Otherwise it is built now, so the launch URI is handled on either path.
        if (shakespeareData.plays.size() == 0) presenter.loadWorks();
        else { populatePlayList(); handleIntentUri(getIntent()); }
        // The order matters: the flag must be true before loadPlays starts, so that setToggled
        // swallows the callback from this preload.
        isBgProcessRunning = true;
        presenter.loadPlays(false);
    }

    public final void updateBookmarkVisibility() {
        // Also called from onResume, so a change to pro status made on another screen shows up
        // when the user returns.
        findViewById(R.id.ivBookmark).setVisibility(
                AppSettings.isPurchasedPro() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void initContent() {
        selectedItem = 1;
    }

    /**
     * Does nothing when the intent has no data URI. Users without pro are sent to MenuActivity
     * with a toast, and no download starts.
     */
    public final void handleIntentUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            if (!AppSettings.isPurchasedPro()) {
                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                Toast.makeText(this, "Please purchase Bookmark feature \n to use this.", Toast.LENGTH_SHORT).show();
            } else {
                String url = uri.getScheme() + "://" + uri.getAuthority() + "/";
                List<String> items = uri.getPathSegments();
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                for (int i = 0; i < items.size(); i++) {
                    sb.append(items.get(i)).append("/");
                }
                new DownloadTask().execute(sb.toString().substring(0, sb.toString().length() - 1));
            }
        }
    }

    public final void openScene() {
        // The selection comes from entryIndex, which must already point at the tapped entry.
        // Callers such as setWorkList pass no entry in.
        PlayEntry playEntry = shakespeareData.entries.get(shakespeareData.entryIndex);
        Play play = shakespeareData.findPlay(playEntry);
        String assetpath = playEntry.assetPath;
        // Plays are parsed lazily from assets, added to the shared list, and reused on later
        // opens.
        if (play == null) {
            try {
                // assetPath is assumed to be "dir/file.ext". parts[1] is the file name, and
                // dropping its last four characters gives the folder, so "x/abcd.txt" gives
                // imagePath "images/abcd/". On any failure the exception is only logged, and
                // playIndex keeps whatever value it had.
                String[] parts = assetpath.split("/");
                String filename = parts[1];
                InputStream inputStream = getAssets().open(assetpath);
                play = new PlayParser().parse(inputStream);
                FolioUtils.checkFirstFolioExists(getApplicationContext(), filename);
                play.imagePath = "images/" + filename.substring(0, filename.length() - 4) + "/";
                shakespeareData.plays.add(play);
                inputStream.close();
                // After add, indexOf finds the new play's position in the shared list.
                shakespeareData.playIndex = shakespeareData.plays.indexOf(play);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shakespeareData.playIndex = shakespeareData.plays.indexOf(play);
        }
        int actIndex;

        int playIndex = shakespeareData.playIndex;
        Log.e("ololo", "openScene: " + shakespeareData.plays.get(playIndex).imagePath);

        Log.e("ololo", "openScene: " + AppSettings.getPlayActIndex(shakespeareData.plays.get(playIndex).imagePath));
        // getPlayActIndex returns -2 when no position is saved for this play's imagePath. The play
        // then opens at the entry's first contents title instead of the last viewed place.
        if (playIndex == -2 || playIndex == -1 || AppSettings.getPlayActIndex(shakespeareData.plays.get(playIndex).imagePath) == -2) {
            try {
                String strAct = playEntry.titles.get(0);

                Log.e("#DEBUG", "   MainActivity: contentsObject: " + strAct);

                // The first title picks the start. A real act gives scene 0 of that act. "Dramatis
                // Personae" gives scene -1 and "Scene Breakdown" gives scene -2, both in act 0.
                // Any other title leaves both indices unchanged. A null play throws here, and the
                // catch below logs it.
                Act act = play.findAct(strAct);
                actIndex = play.acts.indexOf(act);

                if (act != null) {
                    shakespeareData.sceneIndex = 0;
                    shakespeareData.actIndex = actIndex;
                } else if ("Dramatis Personae".equals(strAct)) {
                    shakespeareData.sceneIndex = -1;
                    shakespeareData.actIndex = 0;
                } else if ("Scene Breakdown".equals(strAct)) {
                    shakespeareData.sceneIndex = -2;
                    shakespeareData.actIndex = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            Log.e("#DEBUG", "   MainActivity: Last View Page");

            // Restores the last viewed place. Both values are stored per play under keys built
            // from imagePath, with -2 as the default.
            shakespeareData.sceneIndex = AppSettings.prefs.getInt("play_act_scene_" + shakespeareData.plays.get(playIndex).imagePath, -2);
            shakespeareData.actIndex = AppSettings.getPlayActIndex(shakespeareData.plays.get(playIndex).imagePath);
        }
        // The intent carries no extras, so ActivityScene gets only the indices set above on the
        // shared ShakespeareData.
        Intent i = new Intent(getApplication(), ActivityScene.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

    public final void openSonnets() {
        // A missing "sonnet_page" key yields -2, which the max turns into 0, so the first page
        // opens. A saved 5 stays 5.
        shakespeareData.sonnetPage = Math.max(AppSettings.prefs.getInt("sonnet_page", -2), 0);
        Intent i = new Intent(getApplication(), ActivitySonnet.class);
        i.putExtra("isFromGlossary", AppSettings.isGlossaryEnabled());
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

    @Override
    public final void onPause() {
        Log.v("SHAKESV", "MainActivity-onPause");
        super.onPause();
        // Called only for its effect; the result is thrown away before the static
        // AppSettings.prefs is used.
        AppSettings.getInstance(MainActivity.this);
        int y = mainScroll.getScrollY();
        // The scroll offset is written with apply, which returns before the write reaches storage.
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        editor.putInt("MAIN_LIST_POS", y);
        editor.apply();
    }

    @Override
    public final void setWorkList(PlayEntry playEntry) {
        final Class activity;
        // An entry with contents titles opens as a play, except "A Funeral Elegy". That title
        // falls through to the poem branch even when it has titles.
        if (playEntry.titles.size() > 0 && !playEntry.title.equals("A Funeral Elegy")) {
            activity = null;
            openScene();
        } else if (shakespeareData.poems != null && shakespeareData.poems.size() != 0) {
            activity = ActivityPoemScript.class;
        } else {
            // While poems are not loaded yet, only loadPoems is requested and no screen opens now.
            presenter.loadPoems();
            activity = null;
        }
        if (activity != null) {
            Intent intent = new Intent(this, activity);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
        }
    }

    @Override
    public final void setToggled(boolean isbg) {
        Log.e("#DEBUG", "   onPlaysForPlayLoaded:  isBg: " + isbg + "   isBgProcessRunning: " + isBgProcessRunning);
        // Both halves reduce to !isBgProcessRunning, so isbg has no effect. The first callback
        // after initViews only clears the flag, and every later one opens a scene.
        if ((isbg && !isBgProcessRunning) || (!isbg && !isBgProcessRunning)) {
            openScene();
        } else {
            isBgProcessRunning = false;
        }
    }

    @SuppressLint("NewApi")
    public final void populatePlayList() {
        LayoutInflater layoutInflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        playListLayout.removeAllViews();
        // Starting from "" makes the first entry get a header unless its category is itself "".
        String category = "";
        for (int i = 0; i < shakespeareData.entries.size(); i++) {

            PlayEntry entry = shakespeareData.entries.get(i);
            // A header is added whenever the category differs from the previous entry, so entries
            // must come grouped. Categories [A, A, B, A] give headers A, B, A.
            if (!category.equals(entry.category)) {
                View view = layoutInflater.inflate(R.layout.ite_title, null);
                playListLayout.addView(view);
                TextView textView = view.findViewById(R.id.tvPlayT);
                category = entry.category;
                textView.setText(category);
            }
            View view = layoutInflater.inflate(R.layout.item_playlist, null);
            // The tag is the entry's index as a string. It is the only link from a row view back
            // to its PlayEntry.
            view.setTag(String.valueOf(i));

            tvPlPlayN = view.findViewById(R.id.tvPlaytitle);
            briefText = view.findViewById(R.id.tvPlayBrief);
            genreCircle = view.findViewById(R.id.genre_circle);

            playListLayout.addView(view);

            String assetpath;
            // The modern cover setting decides which asset is shown. If loading fails, the
            // exception is logged and the row keeps the layout's default icon.
            if (AppSettings.isModernCoversEnabled()) {
                assetpath = entry.modernCoverPath;
            } else {
                assetpath = entry.coverPath;
            }
            try {
                InputStream inputStream = getAssets().open(assetpath);
                Drawable d = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                CircleImageView iconImage = (view.findViewById(R.id.ivPlayIcon));
                iconImage.setImageDrawable(d);
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            tvPlPlayN.setText(entry.title);
            briefText.setText(entry.brief);
            // The genre dot is picked by exact match on the brief text. Variants with
            // "(Apocrypha)" share their base colour, the spelling "Tradegy" also maps to tragedy,
            // and any other text gets genre_other.
            switch (briefText.getText().toString()) {
                case "Comedy":
                    genreCircle.setBackgroundResource(R.drawable.genre_comedy);
                    break;
                case "History":
                case "History (Apocrypha)":
                    genreCircle.setBackgroundResource(R.drawable.genre_history);
                    break;
                case "Poem":
                case "Poem (Apocrypha)":
                    genreCircle.setBackgroundResource(R.drawable.genre_poem);
                    break;
                case "154 Sonnets":
                    genreCircle.setBackgroundResource(R.drawable.genre_sonnets);
                    break;
                case "Tragedy":
                case "Tragedy (Apocrypha)":
                case "Tradegy":
                    genreCircle.setBackgroundResource(R.drawable.genre_tragedy);
                    break;
                default:
                    genreCircle.setBackgroundResource(R.drawable.genre_other);
                    break;
            }
            view.setOnClickListener(new ButtonClickListener(this, 5));
        }
    }

    @Override
    public final void showContent() {
        startActivity(new Intent(this, ActivityTalesList.class));
        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

    @Override
    public final void showLoading() {
        Log.d("SHAKESV", "[load] MainActivity.onLoadWorksPoemsTalesCountryCodesLoaded");
        Log.e("#DEBUG", "   onLoadWorksPoemsTalesCountryCodesLoaded");
    }

    @Override
    public final void onDestroy() {
        // Disposes the presenter's subscriptions, if that has not already happened, and clears its
        // view reference before the activity is torn down. Work still pending then cannot call
        // back into this activity.
        MultiModeHolder holder = presenter;
        if (holder != null) {
            if (!((CompositeDisposable) holder.subscriptions).isDisposed()) {
                ((CompositeDisposable) holder.subscriptions).dispose();
            }
            if (holder.view != null) {
                holder.view = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void showSummary() {
        startActivity(new Intent(this, ActivityPoemScript.class));
        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

    @Override
    public final void showWorks() {
        openSonnets();
    }

    /**
     * Runs once works have loaded. The list is built before the launch URI is handled, and the
     * presenter is told last.
     */
    @Override
    public final void refreshView() {
        Log.d("SHAKESV", "[load] MainActivity.onWorksLoaded");
        populatePlayList();
        handleIntentUri(getIntent());
        presenter.onViewRefreshed();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("TESTV", "onNewIntent");
        // Handles the URI of each intent delivered to the running activity. The URI handled in
        // refreshView is still the one from getIntent().
        handleIntentUri(intent);
    }

    @Override
    public final void onStart() {
        Log.v("SHAKESV", "MainActivity-onStart");
        super.onStart();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        // The "&cd" field is set to "Home" on the shared tracker before the built event is sent,
        // and this happens on every start.
        tracker.set("&cd", "Home");
        tracker.send(AnalyticsEventBuilder.create().build());
    }

    @Override
    public final void onStop() {
        Log.v("SHAKESV", "MainActivity-onStop");
        super.onStop();
        AnalyticsTracker
                .getInstance(this)
                .stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.v("SHAKESV", "MainActivity-onResume");
        updateBookmarkVisibility();
        updateBuyBanner();
    }

    @Override
    public final void onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v("SHAKESV", "MainActivity-onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.v("SHAKESV", "MainActivity-onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Turns an archived NSDictionary into a PlistDictionary. NS.keys and NS.objects are parallel
     * arrays of UIDs, and each UID indexes plistObjects. Keys must be NSString. Values may be an
     * NSString, an NSNumber, or an NSDictionary, which is converted by recursion; any other type
     * throws. If keys[0] is UID 5 and objects[0] is UID 9, with "name" at 5 and "Hamlet" at 9, the
     * call is put("Hamlet", "name").
     */
    public final PlistDictionary parseDictionary(NSDictionary dict) throws Exception {
        PlistDictionary plist = new PlistDictionary();
        if (!dict.getHashMap().containsKey("NS.keys")) {
            throw new Exception("Dictionary doesnt contain NS.keys");
        }
        if (!dict.getHashMap().containsKey("NS.objects")) {
            throw new Exception("Dictionary doesnt contain NS.objects");
        }
        NSArray keyArray = (NSArray) dict.get("NS.keys");
        NSArray objArray = (NSArray) dict.get("NS.objects");

        // The loop runs over the key count and reads the objects array at the same index, so the
        // two arrays must be the same length.
        int keyCount = keyArray.getArray().length;
        for (int i = 0; i < keyCount; i++) {
            int k_ref = -1;
            if (keyArray.getArray()[i] instanceof UID) {
                k_ref = readUid(((UID) keyArray.getArray()[i]).getBytes());
            } else {
                throw new Exception("Dictionary NS.keys at index " + i + " is not UID");
            }
            int o_ref = -1;
            if (objArray.getArray()[i] instanceof UID) {
                o_ref = readUid(((UID) objArray.getArray()[i]).getBytes());
            } else {
                throw new Exception("Dictionary NS.objects at index " + i + " is not UID");
            }
            if (plistObjects[k_ref] instanceof NSString) {
                if (plistObjects[o_ref] instanceof NSString) {
                    String okey = ((NSString) plistObjects[k_ref]).getContent();
                    String oval = ((NSString) plistObjects[o_ref]).getContent();
                    // PlistDictionary.put takes the value first and the key second.
                    plist.put(oval, okey);
                } else if (plistObjects[o_ref] instanceof NSNumber) {
                    String okey = ((NSString) plistObjects[k_ref]).getContent();
                    // intValue narrows the number, so a fractional value loses its fraction.
                    int oval = ((NSNumber) plistObjects[o_ref]).intValue();
                    plist.put(new Integer(oval), okey);
                } else if (plistObjects[o_ref] instanceof NSDictionary) {
                    String okey = ((NSString) plistObjects[k_ref]).getContent();
                    PlistDictionary oval = parseDictionary((NSDictionary) plistObjects[o_ref]);
                    plist.put(oval, okey);
                } else {
                    throw new Exception("Dictionary NS.objects at index " + o_ref + " is of unexpected type");
                }
            } else {
                throw new Exception("Dictionary NS.keys at index " + k_ref + " is not String");
            }
        }
        return plist;
    }

    /**
     * Runs on LoadBookmarksTask's background thread and writes plistObjects and bookmarkArray on
     * the activity. $top.root is a UID whose index in $objects points at the root collection.
     */
    public static void parseRootObjects(MainActivity activity) throws Exception {
        Set<String> rokeys = activity.plistRoot.getHashMap().keySet();
        String rokeysTemp[] = rokeys.toArray(new String[0]);
        for (String s : rokeysTemp) {
            Log.v("TESTV", "Root key: " + s + ":" + activity.plistRoot.get(s).getClass().getName());
        }
        if (!activity.plistRoot.getHashMap().containsKey("$top")) {
            throw new Exception("root doesnt have $top");
        }
        NSDictionary rdict = ((NSDictionary) activity.plistRoot.get("$top"));
        // A missing or non-UID "root" entry fails this cast with ClassCastException, which the
        // caller reports like any other parse error.
        int indexObjectStart = readUid(((UID) rdict.get("root")).getBytes());
        Log.v("TESTV", "indexObjectStart: " + indexObjectStart);
        if (!activity.plistRoot.getHashMap().containsKey("$objects")) {
            throw new Exception("root doesnt have $objects");
        }
        NSArray objectsArray = (NSArray) activity.plistRoot.get("$objects");
        activity.plistObjects = objectsArray.getArray();
        NSObject startElement = activity.plistObjects[indexObjectStart];
        // When the root dictionary has no NS.objects, bookmarkArray is left as it was, and may
        // still be null.
        if (startElement instanceof NSDictionary) {
            NSDictionary dict = (NSDictionary) startElement;
            if (dict.getHashMap().containsKey("NS.objects")) {
                NSArray bmarray = (NSArray) ((NSDictionary) activity.plistObjects[indexObjectStart]).get("NS.objects");
                activity.bookmarkArray = new PlistArray();
                // Each element must be a UID that points at a dictionary. The first one that does
                // not aborts the whole parse.
                for (NSObject element : bmarray.getArray()) {
                    if (element instanceof UID) {
                        int index = readUid(((UID) element).getBytes());
                        NSObject elDict = activity.plistObjects[index];
                        if (elDict instanceof NSDictionary) {
                            PlistDictionary boldic = activity.parseDictionary((NSDictionary) elDict);
                            Log.v("TESTV", boldic.toString());
                            activity.bookmarkArray.items.add(boldic);
                        } else {
                            throw new Exception("Object at index " + index + " in $objects is not NSDictionary");
                        }
                    } else {
                        throw new Exception("Object in NS.objects inside $objects is not UID");
                    }
                }
            }
        } else {
            throw new Exception("$objects element " + indexObjectStart + " is not NSDictionary.");
        }
    }

    // The UID bytes are big-endian: {0x01, 0x2C} gives 300.
    public static int readUid(byte[] uid) {
        int v = 0;
        for (byte b : uid) {
            // The & 0xFF stops sign extension, so byte 0xFF adds 255 rather than -1. With more
            // than four bytes, the leading ones are shifted out of the int.
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    public static void restoreBookmarks(MainActivity mainActivity) throws PlistException {
        List<Bookmark> bookmarks = new ArrayList<>();
        for (int i = 0; i < mainActivity.bookmarkArray.size(); i++) {
            // The -2 defaults are outside the valid range, so a play bookmark missing actIndex or
            // bookId fails the bounds check and is skipped.
            int placeIndex = -2;
            int partIndex = -2;
            Bookmark bookmark = new Bookmark();

            PlistDictionary dictionary = (PlistDictionary)mainActivity.bookmarkArray.get(i);
            bookmark.lineNumber = dictionary.getString("position");
            // A value counts as absent when it is missing or when its string form equals "null" in
            // any letter case.
            if (dictionary.containsKey("position_type") && !dictionary.get("position_type").toString().equalsIgnoreCase("null"))
                bookmark.positionType = dictionary.getString("position_type");

            if(dictionary.containsKey("scene") && !dictionary.get("scene").toString().equalsIgnoreCase("null")){
                PlistDictionary scene = dictionary.getDictionary("scene");
                if(scene.containsKey("class") && !scene.get("class").toString().equalsIgnoreCase("null")){
                    bookmark.className = scene.getString("class");
                    if(scene.containsKey("actIndex") && !scene.get("actIndex").toString().equalsIgnoreCase("null")){
                        bookmark.actIndex = scene.getString("actIndex");
                        // A non-numeric actIndex throws NumberFormatException. That ends the whole
                        // import with nothing stored, because bookmarks are only handed to
                        // bookmarkManager after the loop.
                        placeIndex = Integer.parseInt(bookmark.actIndex);
                    }

                    if(scene.containsKey("bookId") && !scene.get("bookId").toString().equalsIgnoreCase("null")){
                        bookmark.bookId = scene.getString("bookId");
                        // For play scenes, bookId is used as an index into the loaded plays list.
                        partIndex = Integer.parseInt(bookmark.bookId);
                    }

                    if(scene.getString("class").equals("SHPlayScene")){
                        // A play or act that isn't loaded is skipped, not the whole import.
                        if(partIndex < 0 || partIndex >= mainActivity.shakespeareData.plays.size()
                                || placeIndex < 0 || placeIndex >= mainActivity.shakespeareData.plays.get(partIndex).acts.size())
                            continue;
                        Play currentPlay = mainActivity.shakespeareData.plays.get(partIndex);
                        Act act = currentPlay.acts.get(placeIndex);
                        if(scene.containsKey("type") && !scene.get("type").toString().equalsIgnoreCase("null")) {
                            // The scene's type overwrites any position_type read earlier.
                            bookmark.positionType = scene.getString("type");
                            if(scene.getString("type").equals("0")){
                                if(!act.hasPrologue){
                                    if(scene.containsKey("inActIndex") && !scene.get("inActIndex").toString().equalsIgnoreCase("null"))
                                        bookmark.sceneIndex = scene.getString("inActIndex");
                                }else {
                                    if(scene.containsKey("inActIndex") && !scene.get("inActIndex").toString().equalsIgnoreCase("null")){
                                        // With a prologue, the archived scene number is shifted up
                                        // by one: inActIndex "2" is stored as "3".
                                        bookmark.sceneIndex = (Integer.parseInt(scene.getString("inActIndex")) + 1) + "";
                                    }
                                }
                            }else if(scene.getString("type").equals("1")){
                                if(scene.containsKey("inActIndex") && !scene.get("inActIndex").toString().equalsIgnoreCase("null"))
                                    bookmark.sceneIndex = scene.getString("inActIndex");
                            }else if(scene.getString("type").equals("2")){
                                if(!act.hasEpilogue)
                                    bookmark.sceneIndex = scene.getString("inActIndex");
                                else {
                                    int in = Integer.parseInt(scene.getString("inActIndex"));
                                    // With an epilogue, the bookmark points at the act's last
                                    // scene: 6 scenes give "5". inActIndex must still parse as an
                                    // int.
                                    bookmark.sceneIndex = (act.scenes.size()-1) + "";
                                }
                            }else if(scene.getString("type").equals("3")){
                                // Stored as -1, the same scene value openScene uses for a Dramatis
                                // Personae start.
                                bookmark.sceneIndex = "-1";
                            }else if(scene.getString("type").equals("4")){
                                // Stored as the scene count, one past the last scene index: 6
                                // scenes give "6".
                                bookmark.sceneIndex = act.scenes.size() + "";
                            }
                        }
                    }else if(scene.getString("class").equals("SHTaleScene")){
                        Log.v("TESTV", "PARSE INDEX : " + scene.get("partIndex"));
                        if(scene.containsKey("partIndex") && !scene.get("partIndex").toString().equalsIgnoreCase("null")){
                            bookmark.sceneIndex = scene.getString("partIndex");
                        }
                    }else if(scene.getString("class").equals("SHPoemScene")){
                        if(scene.containsKey("partIndex") && !scene.get("partIndex").toString().equalsIgnoreCase("null")){
                            bookmark.partIndex = scene.getString("partIndex");
                        }

                        if(scene.containsKey("bookId") && !scene.get("bookId").toString().equalsIgnoreCase("null"))
                            bookmark.bookId = scene.getString("bookId");
                    }else if(scene.getString("class").equals("SHSonnetScene")){
                        if(scene.containsKey("partIndex") && !scene.get("partIndex").toString().equalsIgnoreCase("null"))
                            bookmark.partIndex = scene.getString("partIndex");
                    }
                }
            }
            // The name is read for every bookmark, including those whose scene data was absent.
            bookmark.name = dictionary.getString("name");
            bookmarks.add(bookmark);
        }
        Log.v("TESTV", "BOOKMARK SIZE : "+bookmarks.size());
        for(int i=0;i<bookmarks.size();i++){
            mainActivity.bookmarkManager.addBookmark(bookmarks.get(i));
        }
    }

    /**
     * Downloads the bookmark file. doInBackground returns null on success, or an error text that
     * onPostExecute shows as a toast.
     */
    public final class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        public final String doInBackground(String... strings) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A status other than 200 is returned as the message text, and nothing is written
                // to disk.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                // The same fixed file is overwritten on each import, and LoadBookmarksTask reads
                // it from this path.
                File outputFile = new File(getExternalCacheDir(), "temp.dat");
                outputStream = new FileOutputStream(outputFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        break;
                    }
                    total += count;
                    // Progress is published only when the server sends a length: 2048 of 8192
                    // bytes published gives 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // The streams are closed and the connection dropped on every exit, including the
                // early return for a bad status.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and is stored in the shared field, which
            // LoadBookmarksTask later replaces with its own dialog.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Parsing starts only after a successful download, so the two tasks always run one
            // after the other.
            new LoadBookmarksTask().execute();
        }
    }

    /**
     * Parses the downloaded file on a background thread. restoreBookmarks then runs on the main
     * thread in onPostExecute, followed by the bookmark list.
     */
    public final class LoadBookmarksTask extends AsyncTask<String, Integer, String>{
        @Override
        public final String doInBackground(String... strings) {
            File restoreFile = new File(getExternalCacheDir().toString() + "/temp.dat");
            Log.v("TESTV", "FILE TEMP : " + restoreFile.toString());

            try {
                // A plist whose root is not a dictionary fails this cast. The message is returned
                // and shown as a toast.
                plistRoot = (NSDictionary) PropertyListParser.parse(restoreFile);
                parseRootObjects(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                restoreBookmarks(MainActivity.this);
                // The bookmark list opens only after the restore finishes without error. An
                // exception here is only logged, and no toast is shown.
                new BookmarkManager(MainActivity.this).showBookmarkList();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
