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
          LexiconDatabase localObject1 = activity.dbHelper;
          ArrayList localObject2 = new ArrayList();
          // This query runs on the UI thread, after the loading dialog is dismissed.
          Cursor localObject4 = ((LexiconDatabase) localObject1).database.rawQuery("select * from lexicon_words group by word order by id", null);
          if ((((Cursor)localObject4).getCount() > 0) && (((Cursor)localObject4).moveToFirst()))
          {
            LexiconEntry localObject6 = LexiconDatabase.entryFromCursor(((Cursor)localObject4));
            ((ArrayList)localObject2).add(localObject6);
            while (((Cursor)localObject4).moveToNext())
            {
              localObject6 = LexiconDatabase.entryFromCursor((Cursor) localObject4);
              ((ArrayList<LexiconEntry>) localObject2).add(localObject6);
            }
          }
          if (!((Cursor)localObject4).isClosed())
          {
            ((Cursor)localObject4).deactivate();
            ((Cursor)localObject4).close();
          }
          activity.origWords = new ArrayList(Arrays.asList(GlossaryActivity2.emptyStrings));
          activity.origEntries = ((ArrayList) localObject2);
          activity.mListSectionPos = new ArrayList();
          activity.mListItems = new ArrayList();
          Bundle localBundle = savedState;
          // With a saved state, the lists come from the bundle and SectionBuildTask is not run. The
          // list view is set up only when both lists are non-empty.
          if (localBundle != null)
          {
            activity.mListItems = localBundle.getStringArrayList("mListItems");
            activity.mListSectionPos = localBundle.getIntegerArrayList("mListSectionPos");
            if ((activity.mListItems != null) && (activity.mListItems.size() > 0) && (activity.mListSectionPos != null) && (activity.mListSectionPos.size() > 0))
            {
              activity.setupListView();
            }
            String localString = localBundle.getString("constraint");
            // A saved non-empty search text is put back, and the index bar is hidden.
            if ((localString != null) && (localString.length() > 0))
            {
              activity.searchView.setText(localString);
              if (localString.length() > 0) {
                activity.listView.setIndexBarVisibility(Boolean.valueOf(false));
                return;
              }
              activity.listView.setIndexBarVisibility(Boolean.valueOf(true));
            }
          }
          else
          {
            GlossaryActivity2.SectionBuildTask localObject3 = activity.new SectionBuildTask();
            localObject3.execute(localObject2);
          }
        }});}
    catch (Throwable localException)
    {
      localException.printStackTrace();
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
