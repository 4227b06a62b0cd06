package com.mirorex.shakespeare.ui.poem;

import android.util.Log;

import app.prefs.PoemParser;

import java.io.InputStream;
import java.util.ArrayList;

import model.Poem;

/**
 * Background thread that loads and parses the poem data file for the current play.
 * After parsing, posts {@link PoemLoadCallback} to the UI thread to dismiss the
 * progress dialog and proceed with rendering.
 */
public final class PoemLoaderThread extends Thread {

    public final ActivityPoemScript outer;

    public PoemLoaderThread(final ActivityPoemScript activity) {
        super();
        outer = activity;
    }

    /**
     * The callback is posted whether or not parsing succeeded. Every parsed poem gets the same
     * fileName, taken after the first "/" of the play's path, plus a matching image directory. For
     * "dir/abc.xml" that gives fileName "abc.xml" and imageDir "images/abc/".
     */
    @Override
    public final void run() {
        try {
            final InputStream in = outer.getAssets().open(
                    outer.shakespeareData.entries.get(outer.shakespeareData.entryIndex).assetPath);
            final PoemParser poemParser = new PoemParser();
            final ArrayList<Poem> list = poemParser.parse(in);
            in.close();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).fileName = outer.shakespeareData.entries.get(
                        outer.shakespeareData.entryIndex).assetPath.split("/")[1];
                list.get(i).imagePath = "images/" + list.get(i).fileName.substring(
                        0, list.get(i).fileName.length() - 4) + "/";
            }
            outer.shakespeareData.poems.addAll(list);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        outer.runOnUiThread(new PoemLoadCallback(this));
    }
}
