/*
 * Runs asset loads from a MultiModeHolder on the io scheduler and reports progress, errors and
 * completion to the LoadingView on the main thread. Each public method builds a Completable whose
 * steps are StepAction and StepErrorAction objects, and the int type of each object picks its
 * step. Subscribing shows progress at once. A failure goes to showError, and completion calls the
 * view's matching callback and then hides progress. Every observer joins the inherited
 * subscriptions, so disposing them stops further calls to the view.
 */
package app.base;

import android.util.Log;

import app.async.ActionObserver;
import app.search.ui.BasePresenter;
import billing.MultiModeHolder;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.schedulers.Schedulers;

/**
 * Each single-kind loader uses three consecutive types. StepErrorAction n runs the load,
 * StepAction n+1 shows progress, StepErrorAction n+1 reports failure, and StepAction n+2 notifies
 * the view. For example, reloadSonnets uses 6 to call loadSonnets, 7 for progress and the sonnets
 * error, and 8 for onSonnetsLoaded.
 */
public final class AssetsLoadingPresenter extends BasePresenter {
    /**
     * The step actions call its load methods from io threads.
     */
    public final MultiModeHolder loader;

    public AssetsLoadingPresenter(MultiModeHolder loader) {
        this.loader = loader;
    }

    /**
     * Runs from doOnError, which sits after ObserveOn and so runs on the main thread. The log
     * keeps the full stack trace while the toast shows just the localized message, and with a null
     * view the error is only logged.
     */
    public void showError(final String msg, final Throwable error){
        Log.e("AssetsLoadingPresenter", msg, error);
        if (view != null) {
            ((LoadingView) view).showToast(error.getLocalizedMessage());
            ((LoadingView) view).hideProgress();
        }
    }

    /**
     * mergeArray completes only after both loads complete. If either fails, the merge signals one
     * error, disposes the other load, and the view never gets onAllLoaded.
     */
    public void loadAll() {
        // Plays (StepAction 0) and sonnets (StepErrorAction 0) each run as their own FromAction on
        // the io scheduler. ObserveOn with AndroidSchedulers.mainThread() sits inside both peeks
        // and the observer. One error message covers both loads.
        Completable completable = new CompletableObserveOn(
                                Completable.mergeArray(new CompletableSource[]{
                                        new CompletableFromAction(new StepAction(this, 0))
                                                .subscribeOn(Schedulers.io()),
                                        new CompletableFromAction(new StepErrorAction(this, 0))
                                                .subscribeOn(Schedulers.io())
                                }),
                                AndroidSchedulers.mainThread())
                .doOnSubscribe(new StepAction(this, 1))
                .doOnError(new StepErrorAction(this, 1));
        ActionObserver observer = new ActionObserver(new StepAction(this, 2));
        // doOnSubscribe fires here on the calling thread, so progress shows before the io work
        // starts.
        completable.subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

    public void reloadTales() {
        // Like the other loaders, this observer is added to subscriptions, which the view disposes
        // when it is destroyed.
        ActionObserver observer = new ActionObserver(new StepAction(this, 4));
        // Subscribing here, before the add below, already shows progress through StepAction 3 and
        // starts loadTales through StepErrorAction 2 on an io thread.
        new CompletableObserveOn(
                                new CompletableFromAction(new StepErrorAction(this, 2))
                                        .subscribeOn(Schedulers.io()),
                                AndroidSchedulers.mainThread())
                .doOnSubscribe(new StepAction(this, 3))
                .doOnError(new StepErrorAction(this, 3)).subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

    /**
     * Types 8, 9 and 10 reach the default branches of both step classes. StepErrorAction 8 loads
     * plays, StepErrorAction 9 reports the plays error, and StepAction 10 calls onPlaysLoaded.
     */
    public void reloadPlays() {
        Completable completable = new CompletableObserveOn(
                                new CompletableFromAction(new StepErrorAction(this, 8))
                                        .subscribeOn(Schedulers.io()),
                                AndroidSchedulers.mainThread())
                .doOnSubscribe(new StepAction(this, 9))
                .doOnError(new StepErrorAction(this, 9));
        ActionObserver observer = new ActionObserver(new StepAction(this, 10));
        completable.subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

    public void reloadSonnets() {
        Completable completable = new CompletableObserveOn(
                                new CompletableFromAction(new StepErrorAction(this, 6))
                                        .subscribeOn(Schedulers.io()),
                                AndroidSchedulers.mainThread())
                .doOnSubscribe(new StepAction(this, 7))
                .doOnError(new StepErrorAction(this, 7));
        ActionObserver observer = new ActionObserver(new StepAction(this, 8));
        completable.subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

    public void reloadWorks() {
        Completable completable = new CompletableObserveOn(
                                new CompletableFromAction(new StepErrorAction(this, 4))
                                        .subscribeOn(Schedulers.io()),
                                AndroidSchedulers.mainThread())
                .doOnSubscribe(new StepAction(this, 5))
                .doOnError(new StepErrorAction(this, 5));
        ActionObserver observer = new ActionObserver(new StepAction(this, 6));
        completable.subscribe(observer);
        ((CompositeDisposable) subscriptions).add(observer);
    }

}
