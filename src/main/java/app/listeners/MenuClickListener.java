/*
 * Forwards a menu click to the menu activity's purchase launch. The stored mode picks a switch
 * branch, but every branch, including the default, calls launchPurchase.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.MenuActivity;

import app.drawer.DrawerActivity;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Any int is accepted; values other than 0 and 1 fall to the default branch.
     */
    public final int mode;
    @NonNull
    public final MenuActivity activity;

    @Override
    public final void onClick(View view) {
        // The assignment compiles only because MenuActivity extends DrawerActivity.
        DrawerActivity activity = this.activity;
        switch (mode) {
        case 0:
            activity.launchPurchase();
            break;
        case 1:
            activity.launchPurchase();
            break;
        default:
            activity.launchPurchase();
            break;
        }

    }

    public MenuClickListener(@NonNull MenuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

}
