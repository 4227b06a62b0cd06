package com.mirorex.shakespeare.ui.glossary;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.billing.LexiconDatabase;
import app.billing.LexiconEntry;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the lexicon database off the UI thread. It then builds the word list and restores or
 * rebuilds the list view on the UI thread.
 */
public final class GlossaryLoadThread extends Thread
{
  public final GlossaryActivity2 activity;
  public final Bundle savedState;

  public GlossaryLoadThread(GlossaryActivity2 activity, Bundle savedState)
  {
    this.activity = activity;
    this.savedState = savedState;
  }

  @Override
  public final void run()
  {
    final GlossaryActivity2 activity = this.activity;

    super.run();
    try
    {
      // Only this setup runs on the worker thread. If it throws (a failed copy throws an Error),
      // the exception is printed and the UI step only closes the loading views and shows the
      // empty view.
      activity.dbHelper = new LexiconDatabase(activity);
      activity.dbHelper.replaceDatabase();
      activity.dbHelper.openDatabase();

      activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          activity.progressDialog.dismiss();
          // query one entry per distinct word and collect them into a list
          ArrayList<LexiconEntry> entries = new ArrayList<>();
          // This query runs on the UI thread, after the loading dialog is dismissed.
          Cursor cursor = activity.dbHelper.database.rawQuery("select * from lexicon_words group by word order by id", null);
          if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
          {
            LexiconEntry entry = LexiconDatabase.entryFromCursor(cursor);
            entries.add(entry);
            while (cursor.moveToNext())
            {
              entry = LexiconDatabase.entryFromCursor(cursor);
              entries.add(entry);
            }
          }
          if (!cursor.isClosed())
          {
            cursor.deactivate();
            cursor.close();
          }
          activity.origWords = new ArrayList(Arrays.asList(GlossaryActivity2.emptyStrings));
          activity.origEntries = entries;
          activity.mListSectionPos = new ArrayList();
          activity.mListItems = new ArrayList();
          // With a saved state, the lists come from the bundle and SectionBuildTask is not run. The
          // list view is set up only when both lists are non-empty.
          if (savedState != null)
          {
            activity.mListItems = savedState.getStringArrayList("mListItems");
            activity.mListSectionPos = savedState.getIntegerArrayList("mListSectionPos");
            if ((activity.mListItems != null) && (activity.mListItems.size() > 0) && (activity.mListSectionPos != null) && (activity.mListSectionPos.size() > 0))
            {
              activity.setupListView();
            }
            String constraint = savedState.getString("constraint");
            // A saved non-empty search text is put back, and the index bar is hidden.
            if ((constraint != null) && (constraint.length() > 0))
            {
              activity.searchView.setText(constraint);
              if (constraint.length() > 0) {
                activity.listView.setIndexBarVisibility(Boolean.valueOf(false));
                return;
              }
              activity.listView.setIndexBarVisibility(Boolean.valueOf(true));
            }
          }
          else
          {
            activity.new SectionBuildTask().execute(entries);
          }
        }});}
    catch (Throwable e)
    {
      e.printStackTrace();
      activity.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          activity.progressDialog.dismiss();
          activity.loadingView.setVisibility(View.GONE);
          activity.emptyView.setVisibility(View.VISIBLE);
        }});
    }
  }
}
