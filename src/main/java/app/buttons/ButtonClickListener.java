/*
 * Routes a click to one action chosen by kind and casts target to the type that action needs, so a
 * mismatched target and kind fails with ClassCastException. The actions open MenuActivity, go
 * back, close the search sheet, open a work from the home list, open the scene or sonnet list, or
 * open MenuActivity with BuySearch set. Any other kind does nothing.
 */
package app.buttons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.ActivityLoadStudyMenus;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.FullGridActivity;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.sonnet.SonnetTitleUpdater;

import model.PlayEntry;
import model.ShakespeareData;

/**
 * Click listener that runs one of several actions on its target, selected by kind (the twin of
 * ClickDispatcher).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ButtonClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                ActivityLoadStudyMenus menus = (ActivityLoadStudyMenus) target;
                menus.startActivity(new Intent(menus, MenuActivity.class));
                menus.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            }
            case 3:
                ((FullGridActivity) target).onBackPressed();
                break;
            case 4:
                ((SearchBottomSheetDialog) target).dismiss();
                break;
            case 5: {
                // The row tag is the index of the work in entries.
                MainActivity activity = (MainActivity) target;
                ShakespeareData data = activity.shakespeareData;
                // The tag must be a decimal string within the range of entries, or parseInt or get
                // throws. The index is kept in entryIndex on the shared data.
                data.entryIndex = Integer.parseInt((String) view.getTag());
                PlayEntry entry = data.entries.get(data.entryIndex);
                if (entry.brief.equals("154 Sonnets")) {
                    // Sonnets and tales are loaded on first use; once their list is non-empty, the
                    // screen opens at once without a reload.
                    if (data.sonnets.isEmpty()) activity.presenter.loadSonnets();
                    else activity.openSonnets();
                } else if (entry.assetPath.startsWith("tales")) {
                    if (data.tales.isEmpty()) activity.presenter.loadTales();
                    else activity.showContent();
                } else if (activity.isBgProcessRunning && entry.assetPath.startsWith("plays/")) {
                    // The plays are still loading: whichever load ends last opens the scene.
                    activity.presenter.loadPlays(true);
                } else {
                    // Reached for any other work, and for plays when no background load is
                    // running.
                    activity.setWorkList(entry);
                }
                break;
            }
            case 7: {
                // The target is the scene's load task, and the list is opened from the scene it
                // holds, passing the current scene title.
                ActivityScene scene = ((ActivityScene.SceneLoadTask) target).scene;
                scene.startActivity(new Intent(scene.getApplicationContext(), ActivitySceneList.class)
                        .putExtra("currentTitle", scene.sceneTitle));
                scene.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }
            case 8: {
                Activity screen = (Activity) target;
                Intent intent = new Intent(screen, MenuActivity.class);
                // Unlike kind 2, the target may be any Activity, and the transition slides in from
                // the right.
                intent.putExtra("BuySearch", true);
                screen.startActivity(intent);
                screen.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
            }
            case 9: {
                ActivitySonnet sonnet = ((SonnetTitleUpdater) target).holder.activitySonnet;
                // The result returns to the sonnet screen under request code 585. sonnetIndex must
                // be a valid index into sonnetTitles.
                sonnet.startActivityForResult(new Intent(sonnet.getApplicationContext(), ActivitySceneList.class)
                        .putExtra("isSonnets", true)
                        .putExtra("currentTitle", sonnet.sonnetTitles[sonnet.sonnetIndex]), 585);
                sonnet.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }
        }
    }
}
