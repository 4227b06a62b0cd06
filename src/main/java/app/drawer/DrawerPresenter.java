/*
 * Preloads plays and poems for the search screen. Two CompletableFromAction sources run on the io
 * scheduler and are merged, and their result is observed on the Android main thread. Progress
 * shows on subscribe, an error is logged and toasted, and completion opens search. The
 * subscription is added to subscriptions so DrawerActivity.onDestroy can dispose it.
 */
package app.drawer;

import app.async.ActionObserver;
import app.search.ui.BasePresenter;
import billing.MultiModeHolder;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.schedulers.Schedulers;

public final class DrawerPresenter extends BasePresenter {

    /**
     * Supplies loadPlays and loadPoems, which the loader actions call on io threads.
     */
    public final MultiModeHolder repository;

    public DrawerPresenter(MultiModeHolder repository) {
        this.repository = repository;
    }

    public final void loadPlaysAndPoems() {
        Completable[] sources = new Completable[2];

        PlaysLoader playsLoader = new PlaysLoader(this, 0);
        Completable playsSource = new CompletableFromAction(playsLoader);
        Scheduler io = Schedulers.io();
        sources[0] = playsSource.subscribeOn(io);

        PlaysLoadErrorHandler poemsLoader = new PlaysLoadErrorHandler(this);
        sources[1] = new CompletableFromAction(poemsLoader)
                .subscribeOn(io);

        // Both loads run at the same time, and the merge completes only when both do. The first
        // error ends it and cancels the other load.
        Completable merged = Completable.mergeArray(sources);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        CompletableObserveOn observeOn = new CompletableObserveOn(merged, mainThread);

        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        Action emptyAction = Functions.EMPTY_ACTION;
        // Step 1's accept shows progress when the chain is subscribed; accept ignores the step
        // value.
        CompletablePeek withLoading = new CompletablePeek(observeOn, new PlaysLoader(this, 1), emptyConsumer, emptyAction, emptyAction, emptyAction, emptyAction);
        // The error hook logs, toasts and hides progress, and it runs on the main thread because
        // it sits after observeOn.
        Completable withErrors =
                new CompletablePeek(withLoading, emptyConsumer, new PlaysLoadErrorHandler(this), emptyAction, emptyAction, emptyAction, emptyAction);

        // On completion, step 2's run calls openSearch and then hideProgress.
        ActionObserver observer = new ActionObserver(new PlaysLoader(this, 2));
        withErrors.subscribe(observer);

        ((CompositeDisposable) subscriptions).add(observer);
    }
}
