/*
 * One class for three pipeline steps chosen by step. run with 0 loads plays in the background, run
 * with any other step opens search and hides progress, and accept shows progress whatever the
 * step.
 */
package app.drawer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PlaysLoader implements
    Consumer,
    Action {
    public final int step;
    public final DrawerPresenter presenter;

    public PlaysLoader(DrawerPresenter drawerPresenter, int step) {
        this.step = step;
        this.presenter = drawerPresenter;
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        // DrawerPresenter uses 0 for the plays source and 2 for the completion action.
        if (step == 0)
            presenter.repository.loadPlays();
        else {
            ((DrawerView) presenter.view).openSearch();
            ((DrawerView) presenter.view).hideProgress();
        }
    }

    @Override
    public final void accept(Object value) {
        Disposable disposable = (Disposable) value;
        ((DrawerView) presenter.view).showProgress();
    }
}
