/*
 * Click handler with two behaviours picked by mode; it reads its two Object arguments by casting
 * them. With mode 0 they are a SubtitleUpdater and a title, and the click opens the poem scene
 * list from the poem screen behind the updater. With any other mode they are an ActivitySonnet and
 * a Dialog, and the click stores a bookmark for the current sonnet, records the event and closes
 * the dialog. Arguments of the wrong type for the mode fail with ClassCastException only when the
 * view is clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.poem.SubtitleUpdater;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.Bookmark;

public final class SceneClickListener implements View.OnClickListener {
    public final Object first;
    public final int mode; // 0=SubtitleUpdater, otherwise ActivitySonnet
    public final Object second;

    public SceneClickListener(int i, Object first, Object second) {
        super();
        this.mode = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SubtitleUpdater updater = (SubtitleUpdater) this.first;
                String title = (String) this.second;
                ActivityPoemScript.PoemRenderTask renderTask = updater.outer;
                Context context = renderTask.activity.getApplicationContext();
                // The extras mark the list as poems and pass the current title; the result comes
                // back to the poem screen under request code 586.
                Intent intent = new Intent(context, ActivitySceneList.class);
                intent = intent
                        .putExtra("isPoems", true)
                        .putExtra("currentTitle", title);
                renderTask = updater.outer;
                ActivityPoemScript owner = renderTask.activity;
                owner.startActivityForResult(intent, 586);
                // The slide animations replace the default transition, which is why this call
                // comes right after startActivityForResult.
                owner
                        .overridePendingTransition(
                                R.anim.slide_in_from_bottom,
                                R.anim.slide_down
                        );
                return;
            }
            default: {
                ActivitySonnet sonnet = (ActivitySonnet) this.first;
                Dialog dialog = (Dialog) this.second;
                String labelPrefix;
                String labelSuffix;
                String type;
                // Both branches take the same label parts; only the bookmark type differs, "2" for
                // quarto and "1" otherwise.
                if (sonnet.isQuarto) {
                    labelPrefix = sonnet.extraText;
                    labelSuffix = sonnet.extraLabel;
                    type = "2";
                } else {
                    labelPrefix = sonnet.extraText;
                    labelSuffix = sonnet.extraLabel;
                    type = "1";
                }

                // The trimmed search text becomes the bookmark note, so an empty field gives an
                // empty note.
                String note = sonnet.searchInput.getText().toString().trim();
                // The sonnet index becomes its decimal string, for example 18 becomes "18".
                String index = new StringBuilder().append(sonnet.sonnetIndex).append("").toString();
                // The label joins the two parts with a dot, so parts "a" and "b" give "a.b", and a
                // null part shows up as the word null.
                Bookmark bookmark = new Bookmark("SHSonnetScene", type, "41", index, "", "",
                        labelPrefix + "." + labelSuffix, note);
                sonnet.settingsHelper.addBookmark(bookmark);
                sonnet.settingsHelper.getBookmarks();
                AnalyticsTracker.getInstance(sonnet).send(AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());
                Analytics.trackEvent("Bookmarks", AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());
                // cancel, unlike dismiss, also fires the dialog's cancel listener before closing
                // it.
                dialog.cancel();
            }
        }
    }

}
