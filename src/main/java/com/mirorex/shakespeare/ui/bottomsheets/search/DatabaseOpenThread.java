package com.mirorex.shakespeare.ui.bottomsheets.search;

import android.database.sqlite.SQLiteDatabase;

import app.billing.TextDatabase;

public final class DatabaseOpenThread
        extends Thread
{
    public final SearchBottomSheetDialog dialog;

    public DatabaseOpenThread(SearchBottomSheetDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    /**
     * Opens the text database off the UI thread. The loading dialog is dismissed once the
     * database is open; if any step throws (a failed copy throws an Error), the exception is
     * printed and the dialog is dismissed too, so a search then ends in the error toast.
     */
    public final void run()
    {
        SearchBottomSheetDialog dialog = this.dialog;
        super.run();
        try
        {
            dialog.textDatabase = new TextDatabase(dialog.getActivity());
            dialog.textDatabase.copyIfMissing();
            TextDatabase textDatabase = dialog.textDatabase;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(TextDatabase.dbPath, null, SQLiteDatabase.OPEN_READONLY);
            textDatabase.database = db;

            // Dismissing a dialog must happen on the UI thread, so it is posted there.
            dialog.getActivity().runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    DatabaseOpenThread.this.dialog.loadingDialog.dismiss();

                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            dialog.getActivity().runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    DatabaseOpenThread.this.dialog.loadingDialog.dismiss();
                }
            });
        }
    }
}
