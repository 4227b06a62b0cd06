/*
 * Dispatches a click to one of nine actions chosen by the kind given at construction, casting
 * target to the type that action needs. The actions are refreshing content, opening search,
 * closing a full-screen image, querying in-app purchases, opening the navigation drawer, showing
 * bookmarks, opening the scene list, dismissing a dialog, or opening the sonnet scene list. A
 * target of the wrong type for its kind makes the cast throw ClassCastException when the view is
 * clicked.
 */
package app.click;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import billing.QueryParams;

import com.mirorex.shakespeare.ActivityLoadStudyMenus;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.FullScreenImageActivity;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.search.ActivitySearch;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import content.ContentRefresher;

import app.bookmark.BookmarkManager;
import app.drawer.DrawerActivity;

import purchases.InAppCallback;

/**
 * Click listener that runs one of several actions on its target, selected by kind.
 */
public final class ClickDispatcher implements View.OnClickListener
{
    /**
     * Selects the action in onClick: values 1 to 8 each have a case, and any other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Receiver of the action; its required type depends on kind.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view)
    {
        switch (kind)
        {
            case 1:
                ((ContentRefresher) target).performRefresh();
                break;

            case 2:
            {
                ActivityLoadStudyMenus menus = (ActivityLoadStudyMenus) target;
                menus.startActivity(new Intent(menus, ActivitySearch.class));
                // Replaces the default activity transition with the push-up animations.
                menus.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            }

            case 3:
                ((FullScreenImageActivity) target).onBackPressed();
                break;

            case 4:
            {
                // target must be a MenuActivity, used through its DrawerActivity type to reach
                // billingClient.
                DrawerActivity activity = (MenuActivity) target;
                Boolean showResult = Boolean.TRUE;
                QueryParams.Builder builder = new QueryParams.Builder();
                // Only purchases of type inapp are queried, and the callback is built with the
                // activity and a true showResult flag.
                builder.productType = "inapp";
                QueryParams params = builder.build();
                activity.billingClient.queryPurchases(params, new InAppCallback(activity, showResult));
                // The clicked view is hidden once the purchase query has been started.
                view.setVisibility(View.GONE);
                break;
            }

            case 5:
            {
                DrawerActivity activity = (DrawerActivity) target;
                DrawerLayout layout = activity.drawerLayout;
                // Opens the drawer from the start edge, which is left in left-to-right layouts,
                // before refreshDrawer is called.
                layout.openDrawer(GravityCompat.START);
                activity.refreshDrawer();
                break;
            }

            case 6:
            {
                MainActivity mainActivity = ((MainActivity) target);
                new BookmarkManager(mainActivity).showBookmarkList();
                break;
            }

            case 7:
            {
                // target is the scene loading task; the activity it holds starts the scene list,
                // passing its sceneTitle as currentTitle.
                ActivityScene.SceneLoadTask task = (ActivityScene.SceneLoadTask) target;
                ActivityScene scene = task.scene;
                Context applicationContext = scene.getApplicationContext();
                scene.startActivity(new Intent(applicationContext, ActivitySceneList.class)
                        .putExtra("currentTitle", scene.sceneTitle));
                scene.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }

            case 8:
                ((Dialog) target).dismiss();
                break;

            // Any kind not matched above, including 0 or negative values, lands here and expects a
            // SonnetLoadTask.
            default:
            {
                ActivitySonnet.SonnetLoadTask task = (ActivitySonnet.SonnetLoadTask) target;
                ActivitySonnet sonnet = task.activitySonnet;
                Context applicationContext = sonnet.getApplicationContext();
                // Started for a result under request code 585, with isSonnets true and a fixed
                // currentTitle, so the sonnet activity gets the outcome back through its
                // activity-result callback.
                sonnet.startActivityForResult(new Intent(applicationContext, ActivitySceneList.class)
                        .putExtra("isSonnets", true).putExtra("currentTitle", "First Quarto"), 585);
                sonnet.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }
        }
    }
}
