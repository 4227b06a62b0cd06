/*
 * Action 0 opens ActivitySearch through the play activity's startActivityWithTransition, passing
 * false; every other action shows the bookmark list.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.bookmark.BookmarkManager;

import com.mirorex.shakespeare.ui.play.ActivityPlay;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

public final class PlayToolbarClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityPlay play;

    public PlayToolbarClickListener(ActivityPlay activityPlay, int action) {
        this.action = action;
        play = activityPlay;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                play.startActivityWithTransition(new Intent(play, ActivitySearch.class), false);
                break;
            default:
                // A fresh BookmarkManager is built on each click for the current play activity.
                new BookmarkManager(play).showBookmarkList();
                break;
        }
    }
}
