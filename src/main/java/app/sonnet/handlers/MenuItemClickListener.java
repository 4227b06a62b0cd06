/*
 * Click handler for the sonnet screen's menu bar, with one fixed action code per listener acting
 * on the given ActivitySonnet. Code 0 closes in-page search, 1 and 2 move to the next or previous
 * page (the reverse of BottomMenuClickListener's 1 and 2), 3 returns to the list, and 4 shows
 * bookmarks. Any other code opens the personae sheet.
 */
package app.sonnet.handlers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import app.bookmark.BookmarkManager;

public final class MenuItemClickListener implements View.OnClickListener {

    /*
    Run methods that would run if the user clicked menu items on the menu bar.
     */

    public final ActivitySonnet sonnet;
    public final int menuAction;

    public MenuItemClickListener(
            final ActivitySonnet sonnet,
            final int menuAction) {
        this.menuAction = menuAction;
        this.sonnet = sonnet;
    }

    @Override
    public void onClick(final View v) {

        switch (menuAction) {
            case 0: {
                // Swaps the search footer back for the normal footer, then clears searchText and
                // runs findAllAsync on an empty string, replacing the last search's find state.
                sonnet.footerSearchLayout.setVisibility(View.GONE);
                sonnet.footerLayout.setVisibility(View.VISIBLE);

                sonnet.unusedFlag = true;

                sonnet.searchText = "";
                sonnet.mainWebView.findNext(true);
                sonnet.mainWebView.findAllAsync("");
                break;
            }
            //Next chapter?
            case 1: {

                // The bound is the page count, not count - 1, so the index can reach it before
                // loadSonnetPage runs.
                if (sonnet.sonnetIndex != sonnet.sonnetTitles.length) {
                    sonnet.sonnetIndex++;
                }

                sonnet.scrollPosition = 0;

                sonnet.loadSonnetPage();
                break;
            }
            //Previous chapter?
            case 2: {

                Log.v("SHAKESV", "menuPrevious");

                // Bounded at -1: from 0 a click gives -1, and at -1 the index stays put.
                if (sonnet.sonnetIndex != -1) {
                    sonnet.sonnetIndex--;
                }

                sonnet.scrollPosition = 0;

                sonnet.loadSonnetPage();

                break;
            }
            case 3: {
                sonnet.returnToList();

                break;
            }
            case 4: {
                BookmarkManager bookmarks = new BookmarkManager(sonnet);
                bookmarks.showBookmarkList();

                break;
            }
            default:
            {
                Analytics.trackEvent("Bottom Menu: Highlight character");

                PersonaeListBottomSheetFragment personaeFragment = new PersonaeListBottomSheetFragment();
                personaeFragment.show(sonnet.getSupportFragmentManager(), null);
                // The personae dialog may not exist yet right after show, so
                // PersonaeDialogDismissRunnable checks for it about a second later on the main
                // thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new PersonaeDialogDismissRunnable(sonnet, personaeFragment), 1000);
            }
        }
    }
}
