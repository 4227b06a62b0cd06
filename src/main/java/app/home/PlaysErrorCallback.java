/*
 * Handles a failure to load plays: it always logs the Throwable, and only if the presenter still
 * has a view does it show the localized message as a toast and, when refreshOnError is set, hide
 * progress.
 */
package app.home;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class PlaysErrorCallback implements Consumer {
    public final DrawerPresenter presenter;
    public final boolean refreshOnError;

    public PlaysErrorCallback(DrawerPresenter drawerPresenter, boolean refreshOnError) {
        this.presenter = drawerPresenter;
        this.refreshOnError = refreshOnError;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        DrawerPresenter drawerPresenter = this.presenter;
        // getClass() makes a null presenter throw NullPointerException before anything is logged.
        drawerPresenter.getClass();
        Log.e("DrawerPresenter", "Load Plays Error.", error);
        if (drawerPresenter.view != null) {
            ((DrawerView) drawerPresenter.view).showToast(error.getLocalizedMessage());
            if (this.refreshOnError) {
                ((DrawerView) drawerPresenter.view).hideProgress();
            }
        }
    }
}
