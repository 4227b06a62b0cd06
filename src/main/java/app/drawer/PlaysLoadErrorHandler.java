/*
 * Serves DrawerPresenter in two roles. As an Action, its run loads poems on an io thread. As a
 * Consumer, it handles a load error by logging it and, while a view is attached, toasting the
 * message and hiding progress.
 */
package app.drawer;

import android.util.Log;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import mvp.BaseView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PlaysLoadErrorHandler implements
        Consumer,
        Action {
    public final DrawerPresenter presenter;

    public PlaysLoadErrorHandler(DrawerPresenter drawerPresenter) {
        this.presenter = drawerPresenter;
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        presenter.repository.loadPoems();
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        DrawerPresenter drawerPresenter = presenter;
        String tag = "DrawerPresenter";
        String msg = "Load plays and Poems from assets Error.";
        Log.e(tag, msg, error);
        BaseView mViewInterface = (BaseView) drawerPresenter.view;
        // view is null after DrawerActivity.onDestroy, so errors arriving later are only logged.
        if (mViewInterface != null) {
            ((DrawerView) mViewInterface).showToast(error.getLocalizedMessage());
            ((DrawerView) drawerPresenter.view).hideProgress();
        }
    }
}
