/*
 * Mirrors a scroll position in the direction opposite to ScrollMirrorListener, using the same
 * flags. For scenes it moves scrollView only while a search or glossary jump is flagged. For poems
 * it moves insideWebView, except on the first event after a jump, which clears that jump's flags.
 * Any other action moves the sonnet's contentScroll while isFromSearch and highlightSearch are
 * both set.
 */
package app.listeners;

import android.view.View;

import app.base.LoadingActivity;

import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

public final class ScrollSyncListener implements View.OnScrollChangeListener {
    public final int action;

    public final LoadingActivity target;

    public ScrollSyncListener(LoadingActivity activity, int action) {
        this.action = action;
        target = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (action) {
            case 0:
                ActivityScene sc = ((ActivityScene) target);
                if ((sc.searchFlag && sc.glossaryHighlight) || (sc.glossaryLaunch && sc.glossaryHighlight)) {
                    sc.scrollView.scrollTo(scrollX, scrollY);
                }
                break;
            case 1:
                ActivityPoemScript psc = (ActivityPoemScript) target;
                // fromSearchIntent is checked before glossaryOpened; whichever is cleared,
                // needsReload is cleared too, so the next event scrolls the web view again.
                if ((psc.fromSearchIntent) && (psc.needsReload)) {
                    psc.fromSearchIntent = false;
                } else if ((psc.glossaryOpened) && (psc.needsReload)) {
                    psc.glossaryOpened = false;
                } else {
                    psc.insideWebView.scrollTo(scrollX, scrollY);
                    break;
                }
                psc.needsReload = false;
                break;
            default:
                ActivitySonnet sonnet = (ActivitySonnet) target;
                if (sonnet.isFromSearch && sonnet.highlightSearch) {
                    sonnet.contentScroll.scrollTo(scrollX, scrollY);
                }
                break;
        }
    }
}
