/*
 * Serves as both an RxJava Consumer and Action for the drawer presenter, and kind chooses the
 * behaviour. As a Consumer, kind 1 reports a works reload error, kind 3 logs an app-data load
 * error and shows it as a toast, and every other kind shows progress when a subscription starts.
 * As an Action, kinds 0 and 2 load works or sonnets through the loader, and kind 4 shows loading.
 * Kinds 6, 8 and the rest show summary, works or content, then hide progress.
 */
package app.home;

import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class PresenterCallback implements Action, Consumer {
    public final int kind;
    public final DrawerPresenter presenter;

    public PresenterCallback(DrawerPresenter drawerPresenter, int kind) {
        this.kind = kind;
        this.presenter = drawerPresenter;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        DrawerPresenter drawerPresenter = this.presenter;
        // Kinds 1 and 3 expect value to be a Throwable; every other kind casts it to Disposable, so a
        // mismatched object throws ClassCastException.
        switch (kind) {
            case 1:
                drawerPresenter.handleError("Reload works from assets Error.", (Throwable) value);
                return;
            case 3: {
                Throwable throwable = (Throwable) value;
                drawerPresenter.getClass();
                Log.e("DrawerPresenter", "Load App Data Error.", throwable);
                // Only this branch checks for a missing view; the progress branches below call the
                // view directly, so they need one to be set.
                if (drawerPresenter.view != null) {
                    ((DrawerView) drawerPresenter.view).showToast(throwable.getLocalizedMessage());
                }
                return;
            }
            case 5: {
                Disposable disposable = (Disposable) value;
                ((DrawerView) drawerPresenter.view).showProgress();
                return;
            }
            case 7: {
                Disposable disposable = (Disposable) value;
                ((DrawerView) drawerPresenter.view).showProgress();
                return;
            }
            default: {
                Disposable disposable = (Disposable) value;
                ((DrawerView) drawerPresenter.view).showProgress();
                return;
            }
        }
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        switch (this.kind) {
            // Any IOException or XmlPullParserException from the loader passes straight to the
            // caller.
            case 0:
                this.presenter.loader.loadWorks();
                return;
            case 2:
                this.presenter.loader.loadSonnets();
                return;
            // Unlike the branches after it, showing loading leaves progress visible.
            case 4:
                ((DrawerView) this.presenter.view).showLoading();
                return;
            case 6:
                ((DrawerView) this.presenter.view).showSummary();
                ((DrawerView) this.presenter.view).hideProgress();
                return;
            case 8:
                ((DrawerView) this.presenter.view).showWorks();
                ((DrawerView) this.presenter.view).hideProgress();
                return;
            default:
                ((DrawerView) this.presenter.view).showContent();
                ((DrawerView) this.presenter.view).hideProgress();
                return;
        }
    }
}
