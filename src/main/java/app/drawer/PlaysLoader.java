package app.drawer;

import disposables.Disposable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PlaysLoader implements
    functions.Consumer,
    functions.Action {
    public final int step;
    public final DrawerPresenter presenter;

    public PlaysLoader(DrawerPresenter drawerPresenter, int step) {
        this.step = step;
        this.presenter = drawerPresenter;
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        if (step == 0)
            presenter.repository.loadPlays();
        else {
            ((DrawerView) presenter.view).openSearch();
            ((DrawerView) presenter.view).hideLoading();
        }
    }

    @Override
    public final void accept(Object value) {
        Disposable disposable = (Disposable) value;
        ((DrawerView) presenter.view).showLoading();
    }
}
