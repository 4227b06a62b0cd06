/*
 * Handles a click by switching on action and casting target and payload to the types that branch
 * expects, so each listener must be built with a matching pair or the cast throws
 * ClassCastException. Action 0 takes an ActivityPlay and a String title and opens a scene, the
 * purchase screen or a special page. Action 1 takes an ActivityScene and a Dialog and saves a
 * bookmark. Any other value takes a PoemTitleUpdater and a String edition and opens the poem list.
 * Play choices reach ActivityScene through the library's actIndex and sceneIndex, which are
 * written before that activity starts.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;


import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.prefs.AppSettings;
import model.Act;
import model.Bookmark;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityPlay;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.poem.PoemTitleUpdater;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target, payload;

    public ActionClickListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        int currentAction = action;
        Object data = payload, source = target;
        switch (currentAction) {
            case 0:
                ActivityPlay activityPlay = (ActivityPlay) source;
                String title = (String) data;
                // Case-sensitive substring test, so "First Quarto" counts as an edition while
                // "first quarto" falls through to the act lookup.
                boolean isEdition = title.contains("First") || title.contains("Folio") || title.contains("Quarto");
                if (isEdition) {
                    if (!AppSettings.isPurchasedPro()) {
                        // The purchase screen gets "Q1" when the title contains Quarto and "FF"
                        // otherwise; "First Quarto" contains both First and Quarto, so it yields
                        // "Q1".
                        Intent buyIntent = new Intent(activityPlay, ActivityBuyFirstFolio.class).putExtra("title", (title.contains("Quarto") ? "Q1" : "FF"));
                        activityPlay.startActivity(buyIntent);

                    } else {
                        Analytics.trackEvent("First/Folio/Quarto");
                        int lastActIndex = activityPlay.play.acts.size() - 1;
                        // Points one past the scene count of the last act: with five acts whose
                        // last holds three scenes, actIndex is 4 and sceneIndex is 4.
                        int sceneIndex = activityPlay.play.acts.get(lastActIndex).scenes.size() + 1;
                        activityPlay.library.actIndex = lastActIndex;
                        activityPlay.library.sceneIndex = sceneIndex;
                        Intent sceneIntent = new Intent(activityPlay.getApplication(), ActivityScene.class);
                        activityPlay.startActivity(sceneIntent);

                    }
                } else {
                    Act act = activityPlay.play.findAct(title);
                    // indexOf gives -1 when act is null, but this index is only stored in the
                    // branch where the act was found.
                    final int actIndex = activityPlay.play.acts.indexOf(act);

                    if (act != null) {
                        activityPlay.library.sceneIndex = 0;
                        activityPlay.library.actIndex = actIndex;
                    } else if ("Dramatis Personae".equals(title)) {
                        Analytics.trackEvent("Dramatis Personae");
                        activityPlay.library.sceneIndex = -1;
                        activityPlay.library.actIndex = 0;
                    } else if ("Scene Breakdown".equals(title)) {
                        Analytics.trackEvent("Scene Breakdown");
                        activityPlay.library.sceneIndex = -2;
                        activityPlay.library.actIndex = 0;
                    }

                    Intent sceneIntent = new Intent(activityPlay.getApplication(), ActivityScene.class);
                    activityPlay.startActivity(sceneIntent);

                }
                activityPlay.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;

            case 1:
                ActivityScene activityScene = (ActivityScene) source;
                Dialog mBottomSheetDialog = (Dialog) data;
                // The vertical scroll offset in pixels, not a text line, is stored as the
                // bookmark's line value; a scrollY of 1240 becomes "1240".
                String lineno = String.format("%s", activityScene.scrollView.getScrollY());
                String comment = activityScene.searchField.getText().toString().trim();
                Log.d("TAG1", "Save Line Number: " + lineno);

                Bookmark bookmark = new Bookmark("SHPlayScene", "0", activityScene.selectedPlayIndex + "", "", activityScene.selectedSceneIndex + "", activityScene.selectedActIndex + "", lineno, comment);
                activityScene.contextHelper.addBookmark(bookmark);
                activityScene.contextHelper.getBookmarks();


                AnalyticsTracker.getInstance(activityScene).send(AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());

                // The same event goes to the app's own tracker above and to the Analytics library
                // here.
                Analytics.trackEvent("Add new bookmarks", AnalyticsEventBuilder.createEvent("Bookmarks", "added", "added").build());

                mBottomSheetDialog.cancel();
                break;
            default:

                PoemTitleUpdater updater = (PoemTitleUpdater) source;
                String edition = (String) data;

                Intent listIntent = new Intent(updater.outer.activity.getApplicationContext(), ActivitySceneList.class);
                listIntent.putExtra("isPoems", true);
                // Only "O2" selects "Second Octavo"; any other edition opens "First Quarto", and a
                // null edition throws NullPointerException here.
                listIntent.putExtra("currentTitle", (edition.equals("O2")) ? "Second Octavo" : "First Quarto");

                ActivityPoemScript poemScript = updater.outer.activity;

                // Started for a result with request code 586, so the list's result comes back to
                // this ActivityPoemScript.
                poemScript.startActivityForResult(listIntent, 586);
                updater.outer.activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
        }
    }
}
