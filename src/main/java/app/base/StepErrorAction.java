package app.base;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

// Even types run a loader step; odd types report the error of the matching step.
public final class StepErrorAction implements Consumer, Action {
    public final int type;
    public final AssetsLoadingPresenter presenter;

    public StepErrorAction(final AssetsLoadingPresenter presenter, final int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // Odd type n reports failures of the step run by type n-1. Type 9 from reloadPlays reaches
        // the default.
        switch(this.type) {
            case 1: {
                Throwable er = (Throwable)o;
                presenter.showError("Reload plays and sonnets from assets Error.", er);
                return;
            }
            case 3: {
                Throwable er = (Throwable)o;
                presenter.showError("Reload tales from assets Error.", er);
                return;
            }
            case 5: {
                Throwable er = (Throwable)o;
                presenter.showError("Reload works from assets Error.", er);
                return;
            }
            case 7: {
                Throwable er = (Throwable)o;
                presenter.showError("Reload sonnets from assets Error.", er);
                return;
            }
            // Any unlisted type also lands here and reports a plays failure.
            default: {
                Throwable er = (Throwable)o;
                presenter.showError("Reload plays from assets Error.", er);
                return;
            }
        }
    }

    @Override
    public void run() throws IOException, XmlPullParserException {
        // Type 0 loads sonnets alongside StepAction 0's plays in loadAll. Type 4 backs reloadWorks
        // and calls loadPoems. Type 8 from reloadPlays reaches the default.
        switch(this.type) {
            case 0: {
                presenter.loader.loadSonnets();
                return;
            }
            case 2: {
                presenter.loader.loadTales();
                return;
            }
            case 4: {
                presenter.loader.loadPoems();
                return;
            }
            case 6: {
                presenter.loader.loadSonnets();
                return;
            }
            default: {
                presenter.loader.loadPlays();
                return;
            }
        }
    }
}
