/*
 * Opens the sonnet text database off the UI thread for the search screen. It stores the
 * TextDatabase and its read-only SQLiteDatabase on the activity, and dismisses the activity's
 * progress dialog on the UI thread whether loading succeeds or fails.
 */
package com.mirorex.shakespeare.ui.search;

import android.database.sqlite.SQLiteDatabase;

import app.billing.TextDatabase;

public final class SearchDatabaseLoader extends Thread {
    public final ActivitySearch searchActivity;

    @Override
    public final void run() {
        super.run();
        // A failure here (a failed copy throws an Error) is printed and the loading dialog is
        // dismissed, so a search then ends in the error toast.
        try {
            ActivitySearch activitySearch = this.searchActivity;
            activitySearch.database = new TextDatabase(activitySearch);
            // The copy has to come before opening, since the read-only open needs the file at
            // dbPath to exist.
            activitySearch.database.copyIfMissing();
            TextDatabase textDatabase = activitySearch.database;
            textDatabase.database = SQLiteDatabase.openDatabase(TextDatabase.dbPath, null, SQLiteDatabase.OPEN_READONLY);
            // The dialog is dismissed only after the database field is set, so the search can use
            // it once the dialog is gone.
            activitySearch.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SearchDatabaseLoader.this.searchActivity.progressDialog.dismiss();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            this.searchActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SearchDatabaseLoader.this.searchActivity.progressDialog.dismiss();
                }
            });
        }
    }

    public SearchDatabaseLoader(ActivitySearch activitySearch) {
        this.searchActivity = activitySearch;
    }
}
