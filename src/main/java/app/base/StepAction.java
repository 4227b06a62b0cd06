package app.base;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

// Odd types show the progress on subscribe; even types run a loader step or notify the view on completion.
public final class StepAction implements Consumer, Action {
    public final int type;
    public final AssetsLoadingPresenter presenter;

    public StepAction(final AssetsLoadingPresenter presenter, final int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // Every type does the same thing. The value must be a Disposable or the cast throws
        // ClassCastException.
        switch(this.type) {
            case 1: {
                Disposable event = (Disposable)o;
                ((LoadingView) presenter.view).showProgress();
                return;
            }
            case 3: {
                Disposable event = (Disposable)o;
                ((LoadingView) presenter.view).showProgress();
                return;
            }
            case 5: {
                Disposable event = (Disposable)o;
                ((LoadingView) presenter.view).showProgress();
                return;
            }
            case 7: {
                Disposable event = (Disposable)o;
                ((LoadingView) presenter.view).showProgress();
                return;
            }
            default: {
                Disposable event = (Disposable)o;
                ((LoadingView) presenter.view).showProgress();
                return;
            }
        }
    }

    @Override
    public void run() throws IOException, XmlPullParserException {
        // Types match the presenter's loaders: 2 loadAll, 4 reloadTales, 6 reloadWorks, 8
        // reloadSonnets, and 10 from reloadPlays reaches the default. Type 0 is the plays half of
        // loadAll, not a completion.
        switch(this.type) {
            case 0: {
                presenter.loader.loadPlays();
                return;
            }
            // The view hook runs before hideProgress, so the progress is still showing while it
            // runs.
            case 2: {
                ((LoadingView) presenter.view).onAllLoaded();
                ((LoadingView) presenter.view).hideProgress();
                return;
            }
            case 4: {
                ((LoadingView) presenter.view).onTalesLoaded();
                ((LoadingView) presenter.view).hideProgress();
                return;
            }
            case 6: {
                ((LoadingView) presenter.view).onWorksLoaded();
                ((LoadingView) presenter.view).hideProgress();
                return;
            }
            case 8: {
                ((LoadingView) presenter.view).onSonnetsLoaded();
                ((LoadingView) presenter.view).hideProgress();
                return;
            }
            default: {
                ((LoadingView) presenter.view).onPlaysLoaded();
                ((LoadingView) presenter.view).hideProgress();
                return;
            }
        }
    }
}
