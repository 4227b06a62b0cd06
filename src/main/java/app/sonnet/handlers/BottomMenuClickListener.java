/*
 * Click handler for the sonnet screen's bottom menu. Each listener holds one fixed action code and
 * acts directly on the ActivitySonnet it was given. Codes 0 to 4 open search, step back or forward
 * a page, return to the list, or show a loading dialog while the page is asked for its current
 * line; any other code opens settings. Page moves reset scrollPosition before calling
 * loadSonnetPage, so the new page opens at the top.
 */
package app.sonnet.handlers;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

public final class BottomMenuClickListener implements View.OnClickListener {

    /*
    Run methods that would run if the user clicked menu items on the menu bar.
     */

    public final ActivitySonnet sonnet;
    /**
     * Fixed at construction. Any value outside 0 to 4 falls to the settings branch.
     */
    public final int menuAction;

    public BottomMenuClickListener(
            final ActivitySonnet sonnet,
            final int menuAction) {
        this.menuAction = menuAction;
        this.sonnet = sonnet;
    }

    @Override
    public void onClick(final View v) {

        switch (menuAction) {
            //Search?
            case 0: {

                Analytics.trackEvent("Bottom Menu: Search");

                SearchBottomSheetDialog searchFragment = new SearchBottomSheetDialog();
                searchFragment.show(sonnet.getSupportFragmentManager(), null);

                break;
            }
            //Previous chapter?
            case 1: {

                Log.v("SHAKESV", "menuPrevious");

                // Stops at -1. From index 0 one click gives -1, and further clicks leave it at -1,
                // yet loadSonnetPage is still called each time.
                if (sonnet.sonnetIndex != -1) {
                    sonnet.sonnetIndex--;
                }

                sonnet.scrollPosition = 0;

                sonnet.loadSonnetPage();

                break;
            }
            //Next chapter?
            case 2: {

                // The bound is the page count, so the index can reach it (the quarto) before
                // loadSonnetPage runs.
                if (sonnet.sonnetIndex != sonnet.sonnetTitles.length) {
                    sonnet.sonnetIndex++;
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
                // Replaces any earlier progressDialog reference. It is cancelable, so the user
                // can close it by hand.
                sonnet.progressDialog = new ProgressDialog(sonnet);

                sonnet.progressDialog.setMessage("Loading...");
                sonnet.progressDialog.setCancelable(true);
                sonnet.progressDialog.show();


                // This only asks the page to run its script function; the loading dialog shown
                // above is not dismissed anywhere in this method.
                sonnet.insideWebView.loadUrl("javascript:sendMeCurrentSonnetLine()");

                break;
            }
            default:
            {
                sonnet.reloadOnResume = true;
                Analytics.trackEvent("Bottom Menu: Settings");
                SettingsBottomSheetFragment settingsFragment = new SettingsBottomSheetFragment();
                settingsFragment.show(sonnet.getSupportFragmentManager(), null);
                // show commits the fragment asynchronously, so SettingsDialogDismissRunnable looks
                // for its dialog about a second later on the main thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new SettingsDialogDismissRunnable(sonnet, settingsFragment), 1000);
            }
        }
    }
}
