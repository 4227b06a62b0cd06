/*
 * Copies a scroll position to a second view unless a search or glossary jump is flagged. For
 * scenes it pushes the position to the web view, but the first event after a jump only clears
 * flags. For poems it pushes to the scroll view only while a jump is flagged. ScrollSyncListener
 * applies the opposite rules to the same flags.
 */
package app.listeners;

import android.view.View;

import app.base.LoadingActivity;

import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

public final class ScrollMirrorListener implements View.OnScrollChangeListener {
    public final int action;

    public final LoadingActivity target;

    public ScrollMirrorListener(LoadingActivity activity, int action) {
        this.action = action;
        target = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (action) {
            case 0:
                ActivityScene sc = ((ActivityScene) target);

                // searchFlag is checked before glossaryLaunch, and glossaryHighlight is cleared
                // along with either one, so a single event ends the jump and later events mirror
                // again.
                if ((sc.searchFlag) && (sc.glossaryHighlight)) {
                    sc.searchFlag = false;
                } else if ((sc.glossaryLaunch) && (sc.glossaryHighlight)) {
                    sc.glossaryLaunch = false;
                } else {
                    sc.insideWebView.scrollTo(scrollX, scrollY);
                    break;
                }
                sc.glossaryHighlight = false;
                break;
            default:
                ActivityPoemScript poemScript = (ActivityPoemScript) target;

                if ((poemScript.fromSearchIntent && poemScript.needsReload)
                        || (poemScript.glossaryOpened && poemScript.needsReload)) {
                    poemScript.scrollView.scrollTo(scrollX, scrollY);
                }
                break;
        }
    }
}
