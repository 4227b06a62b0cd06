package app.base;

import android.util.Log;

import androidx.activity.result.c_2;

import app.async.ActionObserver;
import app.search.ui.BaseSearchSubscriber;
import billing.MultiModeHolder;
import completable.FromAction;
import completable.ObserveOn;
import completable.PeekCompletable;
import internal.EmptyCallbacks;
import schedulers.BackgroundSchedulers;
import subscriptions.SubscriptionSet;
import uithread.UiSchedulers;

/**
 * Each single-kind loader uses three consecutive types. StepErrorAction n runs the load,
 * StepAction n+1 shows progress, StepErrorAction n+1 reports failure, and StepAction n+2 notifies
 * the view. For example, loadSonnets2 uses 6 to call loadSonnets, 7 for progress and the sonnets
 * error, and 8 for onSonnetsLoaded.
 */
public final class AssetsLoadingPresenter extends BaseSearchSubscriber {
    public final MultiModeHolder loader;

    public AssetsLoadingPresenter(MultiModeHolder loader) {
        this.loader = loader;
    }

    /**
     * Always logs. The toast and hiding the progress happen only while a view is set.
     */
    public void showError(final String msg, final Throwable error){
        Log.e("AssetsLoadingPresenter", msg, error);
        if (view != null) {
            ((LoadingView) view).showToast(error.getLocalizedMessage());
            ((LoadingView) view).hideProgress();
        }
    }

    public void loadAll() {
        // Plays (StepAction 0) and sonnets (StepErrorAction 0) each run as their own FromAction on
        // BackgroundSchedulers.DEFAULT. ObserveOn with UiSchedulers.main() sits inside both peeks
        // and the observer. One error message covers both loads.
        c_2 completable = new PeekCompletable(
                new PeekCompletable(
                        new ObserveOn(
                                c_2.j(new c_2[]{
                                        new FromAction(new StepAction(this, 0))
                                                .s(BackgroundSchedulers.DEFAULT),
                                        new FromAction(new StepErrorAction(this, 0))
                                                .s(BackgroundSchedulers.DEFAULT)
                                }),
                                UiSchedulers.main()),
                        new StepAction(this, 1),
                        EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                        EmptyCallbacks.EMPTY_ACTION),
                EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                new StepErrorAction(this, 1),
                EmptyCallbacks.EMPTY_ACTION);
        // Adding the observer to subscriptions keeps it with the presenter's other subscriptions.
        ActionObserver observer = new ActionObserver(new StepAction(this, 2));
        completable.q(observer);
        ((SubscriptionSet) subscriptions).add(observer);
    }

    public void loadTales2() {
        // Unlike the other loaders, this observer is not added to subscriptions.
        new PeekCompletable(
                new PeekCompletable(
                        new ObserveOn(
                                new FromAction(new StepErrorAction(this, 2))
                                        .s(BackgroundSchedulers.DEFAULT),
                                UiSchedulers.main()),
                        new StepAction(this, 3),
                        EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                        EmptyCallbacks.EMPTY_ACTION),
                EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                new StepErrorAction(this, 3),
                EmptyCallbacks.EMPTY_ACTION).q(new ActionObserver(
                new StepAction(this, 4)
        ));
    }

    public void loadPlays2() {
        c_2 completable = new PeekCompletable(
                new PeekCompletable(
                        new ObserveOn(
                                new FromAction(new StepErrorAction(this, 8))
                                        .s(BackgroundSchedulers.DEFAULT),
                                UiSchedulers.main()),
                        new StepAction(this, 9),
                        EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                        EmptyCallbacks.EMPTY_ACTION),
                EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                new StepErrorAction(this, 9),
                EmptyCallbacks.EMPTY_ACTION);
        ActionObserver observer = new ActionObserver(new StepAction(this, 10));
        completable.q(observer);
        ((SubscriptionSet) subscriptions).add(observer);
    }

    public void loadSonnets2() {
        c_2 completable = new PeekCompletable(
                new PeekCompletable(
                        new ObserveOn(
                                new FromAction(new StepErrorAction(this, 6))
                                        .s(BackgroundSchedulers.DEFAULT),
                                UiSchedulers.main()),
                        new StepAction(this, 7),
                        EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                        EmptyCallbacks.EMPTY_ACTION),
                EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                new StepErrorAction(this, 7),
                EmptyCallbacks.EMPTY_ACTION);
        ActionObserver observer = new ActionObserver(new StepAction(this, 8));
        completable.q(observer);
        ((SubscriptionSet) subscriptions).add(observer);
    }

    /**
     * StepErrorAction 4 calls loadPoems, while completion reports onWorksLoaded.
     */
    public void loadWorks2() {
        c_2 completable = new PeekCompletable(
                new PeekCompletable(
                        new ObserveOn(
                                new FromAction(new StepErrorAction(this, 4))
                                        .s(BackgroundSchedulers.DEFAULT),
                                UiSchedulers.main()),
                        new StepAction(this, 5),
                        EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                        EmptyCallbacks.EMPTY_ACTION),
                EmptyCallbacks.EMPTY_VALUE_CALLBACK,
                new StepErrorAction(this, 5),
                EmptyCallbacks.EMPTY_ACTION);
        ActionObserver observer = new ActionObserver(new StepAction(this, 6));
        completable.q(observer);
        ((SubscriptionSet) subscriptions).add(observer);
    }

}
