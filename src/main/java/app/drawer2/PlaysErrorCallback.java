package app.drawer2;

import android.util.Log;

public final class PlaysErrorCallback implements m7.b_2 {
    public final DrawerPresenter presenter;
    public final boolean refreshOnError;

    public PlaysErrorCallback(DrawerPresenter drawerPresenter, boolean refreshOnError) {
        this.presenter = drawerPresenter;
        this.refreshOnError = refreshOnError;
    }

    @Override
    public final void a(Object obj) {
        Throwable error = (Throwable) obj;
        DrawerPresenter drawerPresenter = this.presenter;
        drawerPresenter.getClass();
        Log.e("DrawerPresenter", "Load Plays Error.", error);
        // With no view attached only the log line is written; hideProgress additionally needs
        // refreshOnError, otherwise progress is left as it was.
        if (drawerPresenter.target != null) {
            ((DrawerView) drawerPresenter.target).showError(error.getLocalizedMessage());
            if (this.refreshOnError) {
                ((DrawerView) drawerPresenter.target).hideProgress();
            }
        }
    }
}
