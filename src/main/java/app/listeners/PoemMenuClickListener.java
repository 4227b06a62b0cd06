/*
 * Menu click handler for the poem screen whose constructor mode picks the action. Mode 0 shows the
 * next poem, 1 the previous one, 2 leaves the screen and 3 opens the bookmark list. Any other
 * value shows the character list bottom sheet. Unlike the control listener, 0 and 1 map to next
 * and previous, in that order.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

import app.bookmark.BookmarkManager;

import app.runnables.DelayedFragmentShowRunnable;

public final class PoemMenuClickListener implements View.OnClickListener {
    public final int mode; // selects the action run by onClick
    public final ActivityPoemScript script;

    public PoemMenuClickListener(ActivityPoemScript script, int i) {
        super();
        this.mode = i;
        this.script = script;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.script.showNextPoem();
                return;
            }
            case 1: {
                this.script.showPreviousPoem();
                return;
            }
            case 2: {
                this.script.exitScreen();
                return;
            }
            case 3: {
                BookmarkManager bookmarkManager = new BookmarkManager(this.script);
                bookmarkManager.showBookmarkList();
                return;
            }
            default: {
                ActivityPoemScript owner = this.script;
                // The analytics event is sent before the sheet appears, once for each click on
                // this branch.
                Analytics.trackEvent("Bottom Menu: Highlight character");
                DialogFragment fragment = new PersonaeListBottomSheetFragment();
                // The sheet is shown at once with no tag. A second step is then queued on the main
                // thread one second later, through DelayedFragmentShowRunnable with mode 2 and the
                // same screen and fragment.
                fragment.show(owner.getSupportFragmentManager(), null);
                Handler handler = new Handler(Looper.getMainLooper());
                DelayedFragmentShowRunnable runnable = new DelayedFragmentShowRunnable(2, owner, fragment);
                handler.postDelayed(runnable, 1000L);
            }
        }
    }
}
