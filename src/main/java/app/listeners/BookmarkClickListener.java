/*
 * Saves a bookmark for the poem selected in the poem screen, then records the event and closes the
 * dialog. The bookmark key comes from the screen's lineNumberPage string, and the poem comes from
 * the screen's poem list at selectedPoemIndex.
 */
package app.listeners;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

import model.Poem;

public final class BookmarkClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ActivityPoemScript script;

    public BookmarkClickListener(ActivityPoemScript scriptP, Dialog dialogP) {
        super();
        this.script = scriptP;
        this.dialog = dialogP;
    }

    @Override
    public final void onClick(View view) {
        ActivityPoemScript owner = this.script;
        // Splitting on underscores turns "a_b_c" into [a, b, c]; a string with no underscore gives
        // a one-element list holding the whole string.
        List<String> parts = Arrays.asList(owner.lineNumberPage.split("_"));
        Log.d("TAG1", "click.s=" + parts.toString());
        StringBuilder message = (new StringBuilder()).append("click.selectedPoemIndex=");
        Log.d("TAG1", message.append(owner.selectedPoemIndex).toString());
        try {
            message = (new StringBuilder()).append("click.poemIndex=");
            Log.d("TAG1", message.append(owner.selectedPoemIndex).toString());
            message = (new StringBuilder()).append("click.poemTitle=");
            Log.d("TAG1", message.append(owner.shakespeareData.poems.get(owner.selectedPoemIndex).title).toString());
            Poem poem = owner.shakespeareData.poems.get(owner.selectedPoemIndex);
            // Both branches save the last part, because with a single part the first part is also
            // the last.
            if (parts.size() == 1) {
                ActivityPoemScript.saveBookmark(owner, parts.get(0), poem);
            } else {
                String lineId = parts.get(parts.size() - 1);
                ActivityPoemScript.saveBookmark(owner, lineId, poem);
            }
        } catch (Exception e) {
            // Any failure, such as an index outside the poem list, is printed and ends the click
            // early, so no analytics event is sent and the dialog stays open.
            e.printStackTrace();
            return;
        }

        // The same event goes to the app's tracker and to App Center analytics, and only after the
        // save succeeded.
        AnalyticsTracker.getInstance(owner).send(AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());
        Analytics.trackEvent("Bookmarks", AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());
        this.dialog.cancel();
    }
}
