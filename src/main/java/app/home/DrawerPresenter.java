package app.home;

import android.util.Log;

import app.async.ActionObserver;
import app.search.ui.BasePresenter;
import billing.MultiModeHolder;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The home screen's presenter. Each load runs the loader on an io thread and reports to the view
 * on the main thread: the callback kinds pick the step (action, subscribe, error, completion).
 */
public final class DrawerPresenter extends BasePresenter {
    public final MultiModeHolder loader;

    public DrawerPresenter(MultiModeHolder loader) {
        this.loader = loader;
    }

    public final void handleError(String message, Throwable error) {
        Log.e("DrawerPresenter", message, error);
        if (view != null) {
            ((DrawerView) view).showToast(error.getLocalizedMessage());
            ((DrawerView) view).hideProgress();
        }
    }

    private void load(Action action, Consumer onSubscribe, Consumer onError, Action onComplete) {
        Completable completable = Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (onSubscribe != null) completable = completable.doOnSubscribe(onSubscribe);
        if (onError != null) completable = completable.doOnError(onError);
        ActionObserver observer = new ActionObserver(onComplete);
        completable.subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

    @Override
    public final void loadWorks() {
        load(new PresenterCallback(this, 0), new AppDataLoader(this, 0),
                new PresenterCallback(this, 1), new AppDataLoader(this, 1));
    }

    /**
     * Loads the works, poems, tales and countries once the list is shown.
     */
    public final void onViewRefreshed() {
        load(new AppDataLoader(this, 2), null,
                new PresenterCallback(this, 3), new PresenterCallback(this, 4));
    }

    @Override
    public final void loadPoems() {
        load(new AppDataLoader(this, 3), new PresenterCallback(this, 5),
                null, new PresenterCallback(this, 6));
    }

    @Override
    public final void loadSonnets() {
        load(new AppDataLoader(this, 5), new PresenterCallback(this, 7),
                new AppDataLoader(this, 6), new PresenterCallback(this, 8));
    }

    @Override
    public final void loadTales() {
        load(new AppDataLoader(this, 7), new PresenterCallback(this, 9),
                new AppDataLoader(this, 9), new PresenterCallback(this, 9));
    }

    /**
     * Loads the plays; the progress shows only when state is true, and the view is toggled with
     * !state at the end.
     */
    public final void loadPlays(boolean state) {
        load(new AppDataLoader(this, 8), new ToggleCallback(this, state),
                new PlaysErrorCallback(this, state), new ToggleCallback(this, state));
    }
}
