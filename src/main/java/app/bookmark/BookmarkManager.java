/*
 * Drives the bookmark flow: it reads bookmarks from the store, shows them in a pick list, an edit
 * list and a rename dialog, and opens the chosen play scene, poem, sonnet or tale.
 * showBookmarkList must run first, because it fills state, dbHelper and bookmarks, which the
 * listeners and open methods read afterwards. The open methods write the target position into the
 * shared ShakespeareData. They then start the reading activity with the bookmark's line as an
 * extra.
 */
package app.bookmark;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.base.LoadingActivity;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityPlay;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.tale.ActivityTales;

import model.Bookmark;
import model.ShakespeareData;

import java.util.ArrayList;

public final class BookmarkManager implements BookmarkAdapter.BookmarkListener {

    public final LoadingActivity activity;
    /**
     * Holds the edit-list dialog, so that row listeners and ButtonColorOnShowListener can reach
     * and dismiss it.
     */
    public AlertDialog dialog;
    public BookmarkStore dbHelper;
    /**
     * The edit-list adapter shares this list as its backing data, so deletions made there change
     * it directly.
     */
    public ArrayList<Bookmark> bookmarks;
    public ShakespeareData state;

    public final void openScene(final Bookmark bookmark) {
        state.playIndex = Integer.parseInt(bookmark.bookId);
        state.actIndex = Integer.parseInt(bookmark.actIndex);
        // An empty sceneIndex leaves the previously stored scene index unchanged.
        if (!bookmark.sceneIndex.equals("")) {
            state.sceneIndex = Integer.parseInt(bookmark.sceneIndex);
        }
        Intent i = new Intent(activity, ActivityScene.class);
        i.putExtra("isFromBookmark", true);
        i.putExtra("lineNumber", bookmark.lineNumber);
        activity.startActivity(i);
        // Unlike openPoem and openSonnet, this always finishes the current activity.
        activity.finish();
    }

    public final void openPoem(final Bookmark bookmark) {
        int index = Integer.parseInt(bookmark.bookId);
        Log.v("TESTV", "POEM INDEX : " + index);
        // Maps bookIds 42 to 47 onto poemIndex 0 to 5. bookId 48 splits on partIndex: "1" gives 6
        // and anything else gives 7, so bookId "48" with partIndex "2" gives 7. Any other id
        // leaves poemIndex as it was.
        if (index == 42) {
            state.poemIndex = 0;
        } else if (index == 43) {
            state.poemIndex = 1;
        } else if (index == 44) {
            state.poemIndex = 2;
        } else if (index == 45) {
            state.poemIndex = 3;
        } else if (index == 46) {
            state.poemIndex = 4;
        } else if (index == 47) {
            state.poemIndex = 5;
        } else if (index == 48) {
            String bpi = bookmark.partIndex;
            state.poemIndex = bpi.equals("1") ? 6 : 7;
        }
        Intent i;
        i = new Intent(activity, ActivityPoemScript.class);
        i.putExtra("isFromBookmark", true);
        i.putExtra("poemLineNumber", bookmark.lineNumber);
        activity.startActivity(i);
        // The calling activity stays open only when it is a MainActivity or an ActivityPlay.
        if (!(activity instanceof MainActivity) && !(activity instanceof ActivityPlay)) {
            activity.finish();
        }
    }

    public final void openSonnet(final Bookmark bookmark) {
        state.sonnetPage = Integer.parseInt(bookmark.partIndex);
        String line = bookmark.lineNumber;
        // lineNumber holds the sonnet number and the line joined by a dot, so "18.4" gives
        // sonnetNumber "18" and line "4". A value without a dot makes this substring throw.
        String sonnetNumber = line.substring(0, line.indexOf("."));
        line = bookmark.lineNumber;
        String bmLine = line.substring(line.indexOf(".") + 1);
        Intent i = new Intent(activity, ActivitySonnet.class);
        i.putExtra("isFromBookmark", true);
        i.putExtra("lineNumber", bmLine);
        i.putExtra("sonnetNumber", sonnetNumber);
        i.putExtra("positionType", bookmark.positionType);
        activity.startActivity(i);
        if (!(activity instanceof MainActivity) && !(activity instanceof ActivityPlay)) {
            activity.finish();
        }
    }

    public final void openTale(final Bookmark bookmark) {
        Log.v("TESTV", "BK DATA : " + bookmark.bookId + ", SCENE : " + bookmark.sceneIndex);
        // sceneIndex must be numeric here. Unlike the other open methods, this one never finishes
        // the current activity.
        state.taleSceneIndex = Integer.parseInt(bookmark.sceneIndex);
        Intent i = new Intent(activity, ActivityTales.class);
        i.putExtra("isFromBookmark", true);
        i.putExtra("taleLine", bookmark.lineNumber);
        activity.startActivity(i);
    }

    public BookmarkManager(final LoadingActivity activity) {
        this.activity = activity;
    }

    public final void showBookmarkList() {
        Analytics.trackEvent("Open Bookmark");
        // State and bookmarks are re-read from the store on every call, so the list reflects any
        // edits saved since.
        state = ShakespeareData.getInstance(this.activity);
        dbHelper = new BookmarkStore(this.activity);
        bookmarks = dbHelper.getBookmarks();
        if (bookmarks.size() > 0) {
            String[] items = new String[bookmarks.size()];
            for (int i = 0; i < bookmarks.size(); i++) {
                items[i] = bookmarks.get(i).name;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.choose_bookmark_title);
            // Row taps go to mode 0 with the row index. Edit opens the edit list, and Cancel only
            // dismisses.
            builder.setItems(items, new BookmarkChoiceClickListener(this, 0));
            builder.setPositiveButton(R.string.choose_bookmark_edit, new EditBookmarksClickListener(this));
            builder.setNegativeButton(R.string.bookmark_cancel, new DismissClickListener());
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new ButtonColorListener(this, dialog, 0));
            dialog.show();
        } else {
            showEmptyMessage();
        }
    }

    public final void editBookmarks() {
        ArrayList<Bookmark> items = bookmarks;
        BookmarkAdapter adapter = new BookmarkAdapter(activity, items);
        adapter.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.edit_bookmark_title);
        // No item listener is given, because taps are handled by the listeners BookmarkAdapter
        // attaches to each row's title and delete button.
        builder.setAdapter(adapter, null);
        builder.setPositiveButton(R.string.edit_bookmark_done, new BookmarkChoiceClickListener(this, 1));
        builder.setNegativeButton(R.string.bookmark_cancel, new DismissClickListener());
        // Stored in the field before show(), because ButtonColorOnShowListener reads it from there
        // when the dialog appears.
        dialog = builder.create();
        dialog.setOnShowListener(new ButtonColorOnShowListener(this));
        dialog.show();
    }

    public final void showEmptyMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.no_bookmarks_message);
        // A null listener lets OK simply close the message.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new PositiveButtonColorListener(this, dialog));
        dialog.show();
    }
}
