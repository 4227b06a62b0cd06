/*
 * Shows a test screen with three buttons that add, remove and list bookmarks. Each button's click
 * listener is given this activity, so it can reach the bookmark list and the BookmarkStore kept in
 * the public fields.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import app.bookmark.BookmarkStore;

import java.util.ArrayList;

import app.listeners.SubmitClickListener;
import app.listeners.BookmarkLoadClickListener;
import app.listeners.BookmarkPopClickListener;

import model.Bookmark;

public class ABCTestActivity extends Activity {
    public static final int DEFAULT_POSITION = 0;
    public ArrayList<Bookmark> bookmarks;
    public Bookmark bookmark;
    public BookmarkStore fragmentManager;

    @Override // android.app.Activity
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.abc_test_activity);
        // The store and the list are created before any listener is attached, so a click never
        // finds these fields null.
        this.fragmentManager = new BookmarkStore(this);
        this.bookmarks = new ArrayList<>();
        ((Button) findViewById(R.id.btnAddBookmark)).setOnClickListener(new SubmitClickListener(this));
        ((Button) findViewById(R.id.btnDeleteBookmark)).setOnClickListener(new BookmarkPopClickListener(this));
        ((Button) findViewById(R.id.btnAllBookmark)).setOnClickListener(new BookmarkLoadClickListener(this));
    }
}
