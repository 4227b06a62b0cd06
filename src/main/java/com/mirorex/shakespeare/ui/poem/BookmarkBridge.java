/*
 * JavaScript bridge that turns a tapped line in the page into a bookmark dialog on the poem
 * reader. It builds a position key from the line id and the inner WebView's scroll offset, then
 * stores that key and its split parts on the activity. It fills the description field with the
 * poem title plus the last part of the line id. Cancel dismisses the dialog and OK goes to
 * BookmarkClickListener.
 */
package com.mirorex.shakespeare.ui.poem;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirorex.shakespeare.R;

import java.util.Arrays;

import app.listeners.BookmarkClickListener;
import app.listeners.DismissDialogClickListener;

public final class BookmarkBridge {
    // reference
    public final ActivityPoemScript.PoemRenderTask outer;

    // constructor
    public BookmarkBridge(final ActivityPoemScript.PoemRenderTask ref) {
        outer = ref;
    }

    @JavascriptInterface
    public void onCurrentLineReceived(final String line) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Page scripts call in on the WebView's bridge thread; the dialog is built on the UI thread.
            outer.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This re-enters on the main looper, so the thread check passes on the second
                    // call.
                    onCurrentLineReceived(line);
                }
            });
            return;
        }

        Log.v("SHAKESV", "Webview click - " + line);

        // Example: the line "3_12_5" gives prevLastPart "3_12_" and lastPart "5"; with scrollY 840
        // the key becomes "3_12_840". A line without "_" gives an empty prefix and the whole line
        // as lastPart.
        final String prevLastPart = line.substring(0, line.lastIndexOf("_") + 1);
        final String lastPart = line.substring(line.lastIndexOf("_") + 1);
        final String lineNumberPage = prevLastPart + outer.activity.insideWebView.getScrollY();
        Log.e("DTS", "Line: " + lineNumberPage);
        outer.activity.lineNumberPage = lineNumberPage;

        // Any failure while building or showing the dialog is printed and reported in a toast.
        try {
            Dialog dialog = new Dialog(outer.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_bookmark);

            final EditText tvDescription = dialog.findViewById(R.id.tvDescription);
            outer.activity.searchField = tvDescription;
            final Button btnCancel = dialog.findViewById(R.id.btnCancel);
            final Button btnOk = dialog.findViewById(R.id.btnOk);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            tvDescription.setLayoutParams(layoutParams);
            Log.d("TAG1", "createBookmarkDialogue.lineNumberPage=" + outer.activity.lineNumberPage);
            // The key always ends in the scroll number, so it is never empty here; split turns
            // "3_12_840" into ["3","12","840"].
            if (outer.activity.lineNumberPage != null && outer.activity.lineNumberPage.length() > 0)
                outer.activity.sceneTitles = outer.activity.lineNumberPage.split("_");
            Log.d("TAG1", "createBookmarkDialogue.sceneLine=" + Arrays.asList(outer.activity.sceneTitles).toString());
            Log.d("TAG1", "createBookmarkDialogue.poemIndex=" + outer.activity.selectedPoemIndex);
            // If selectedPoemIndex is out of range, this throws and control lands in the catch,
            // which shows the error toast.
            Log.d("TAG1", "createBookmarkDialogue.poemTitle=" + outer.activity.shakespeareData.poems.get(outer.activity.selectedPoemIndex).title);
            final String titletoShow;
            if (outer.activity.sceneTitles.length > 1)
                titletoShow = outer.activity.shakespeareData.poems.get(outer.activity.selectedPoemIndex).title + " " + lastPart;
            else
                titletoShow = outer.activity.shakespeareData.poems.get(outer.activity.selectedPoemIndex).title + " " + lastPart;
            tvDescription.setText(titletoShow);
            btnCancel.setOnClickListener(new DismissDialogClickListener(dialog));

            btnOk.setOnClickListener(new BookmarkClickListener(outer.activity, dialog));

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(outer.activity, "An Error Occurred", Toast.LENGTH_LONG).show();
        }
    }
}
