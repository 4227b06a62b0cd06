package app.drawer2;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One class serves several callbacks; kind alone selects the behaviour.
 */
public final class PresenterCallback implements m7.a_2, m7.b_2 {
    public final int kind;
    public final DrawerPresenter presenter;

    public PresenterCallback(DrawerPresenter drawerPresenter, int kind) {
        this.kind = kind;
        this.presenter = drawerPresenter;
    }

    @Override
    public final void a(Object obj) {
        int kind = this.kind;
        DrawerPresenter drawerPresenter = this.presenter;
        // Kinds 1 and 3 expect obj to be a Throwable; every other kind casts it to k7.b_2, so a
        // mismatched object throws ClassCastException.
        switch (kind) {
            case 1:
                drawerPresenter.handleError("Reload works from assets Error.", (Throwable) obj);
                return;
            case 3: {
                Throwable throwable = (Throwable) obj;
                drawerPresenter.getClass();
                Log.e("DrawerPresenter", "Load App Data Error.", throwable);
                // When no view is attached the error is only logged.
                if (drawerPresenter.target != null) {
                    ((DrawerView) drawerPresenter.target).showError(throwable.getLocalizedMessage());
                }
                return;
            }
            case 5: {
                k7.b_2 disposable = (k7.b_2) obj;
                ((DrawerView) drawerPresenter.target).showProgress();
                return;
            }
            case 7: {
                k7.b_2 disposable = (k7.b_2) obj;
                ((DrawerView) drawerPresenter.target).showProgress();
                return;
            }
            default: {
                k7.b_2 disposable = (k7.b_2) obj;
                ((DrawerView) drawerPresenter.target).showProgress();
                return;
            }
        }
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        // Only kinds 0 and 2 load data; 4 shows loading, and 6, 8 and every other kind switch the
        // view then hide progress.
        switch (this.kind) {
            case 0:
                this.presenter.loader.loadWorks();
                return;
            case 2:
                this.presenter.loader.loadSonnets();
                return;
            case 4:
                ((DrawerView) this.presenter.target).showLoading();
                return;
            case 6:
                ((DrawerView) this.presenter.target).showSummary();
                ((DrawerView) this.presenter.target).hideProgress();
                return;
            case 8:
                ((DrawerView) this.presenter.target).showWorks();
                ((DrawerView) this.presenter.target).hideProgress();
                return;
            default:
                ((DrawerView) this.presenter.target).showContent();
                ((DrawerView) this.presenter.target).hideProgress();
                return;
        }
    }
}
