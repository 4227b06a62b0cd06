package app.runnables;

import android.text.TextUtils;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.play.ScenePageClient;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import app.click.ClickDispatcher;
import app.listeners.SceneWebChromeClient;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;

/**
 * UI steps posted by the play and sonnet readers, chosen by kind: 9 closes the loading dialog once
 * the page is drawn, 10 shows the character button on scene pages, 12 lands the loaded page on its
 * target (search hit, glossary word, bookmark or last scroll position) and pushes the highlights,
 * 13 sets the quarto header of the sonnets.
 */
public final class ReaderUiRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ReaderUiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                ActivityScene scene = ((SceneWebChromeClient) target).scene;
                if (scene.loadingDialog != null && scene.loadingDialog.isShowing()) {
                    scene.loadingDialog.dismiss();
                }
                break;
            }
            case 10: {
                ActivityScene scene = ((ActivityScene.SceneLoadTask) target).scene;
                scene.findViewById(R.id.changeColor).setVisibility(View.VISIBLE);
                break;
            }
            case 12: {
                ActivityScene scene = ((ScenePageClient) target).owner.scene;
                if (scene.searchText != null && !scene.searchText.isEmpty()) {
                    // The term goes inside a single-quoted JavaScript string.
                    String term = scene.searchText.replace("\\", "\\\\").replace("'", "\\'").replace("0", "(\\\u2019|\\')");
                    String js = "highlightSearch('" + term + "', " + scene.searchResultIndex + ");";
                    scene.mainWebView.evaluateJavascript(js, null);
                    scene.insideWebView.evaluateJavascript(js, null);
                }
                if (scene.glossaryLaunch) {
                    scene.mainWebView.loadUrl("javascript:gotoWord(" + scene.targetWordId + ")");
                    scene.insideWebView.loadUrl("javascript:gotoWord(" + scene.targetWordId + ")");
                } else if (!scene.openedFromSearch) {
                    // A bookmark (or a page change, "0") gives the offset; else the last one saved.
                    int y = !TextUtils.isEmpty(scene.targetLine) ? Integer.parseInt(scene.targetLine)
                            : AppSettings.prefs.getInt("play_act_scroll" + scene.currentPlay().imagePath, 0);
                    FolioUtils.restoreNestedScroll(scene, scene.scrollView, y);
                }
                scene.applyHighlights();
                break;
            }
            default: {
                ActivitySonnet.SonnetLoadTask task = (ActivitySonnet.SonnetLoadTask) target;
                ActivitySonnet sonnet = task.activitySonnet;
                sonnet.titleHeader.setText("First Quarto");
                sonnet.titleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
                sonnet.titleHeader.setOnClickListener(new ClickDispatcher(task, 0));
                break;
            }
        }
    }
}
