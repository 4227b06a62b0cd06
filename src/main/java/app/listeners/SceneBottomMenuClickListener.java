/*
 * Routes the scene's bottom menu buttons by action: 0 opens the search sheet, 1 the settings
 * sheet, 2 goes to the previous scene, 3 to the next, 4 shows the bookmark list, and any other
 * value asks the web view for the current line behind a loading dialog.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.bookmark.BookmarkManager;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class SceneBottomMenuClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityScene scene;

    public SceneBottomMenuClickListener(ActivityScene activityScene, int action) {
        this.action = action;
        scene = activityScene;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                Analytics.trackEvent("Bottom Menu: Search");
                new SearchBottomSheetDialog().show(scene.getSupportFragmentManager(), null);
                break;
            case 1:
                // Raised before the settings sheet opens, so the flag is already set by the time
                // the dismiss hook can re-run the scene's onResume.
                scene.reloadPending = true;
                Analytics.trackEvent("Bottom Menu: Settings");
                SettingsBottomSheetFragment settingsbottomsheetfragment = new SettingsBottomSheetFragment();
                settingsbottomsheetfragment.show(scene.getSupportFragmentManager(), null);
                (new Handler(Looper.getMainLooper())).postDelayed(new app.listeners.SettingsSheetAttachRunnable(this.scene, settingsbottomsheetfragment), 1000L);
                break;
            case 2:
                scene.goPrevious();
                break;
            case 3:
                scene.goNext();
                break;
            case 4:
                new BookmarkManager(scene).showBookmarkList();
                break;
            default:
                // Kept in a scene field rather than a local, so it stays reachable after this
                // click returns; being cancelable lets the back key close it.
                scene.pendingDialog = new ProgressDialog(scene);
                scene.pendingDialog.setMessage("Loading...");
                scene.pendingDialog.setCancelable(true);
                scene.pendingDialog.show();
                // Calls a page JavaScript function through a javascript: URL; no result comes back
                // to this method.
                scene.insideWebView.loadUrl("javascript:sendMePlayCurrentLine()");
                break;
        }
    }
}
