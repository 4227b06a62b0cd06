package app.drawer;

import app.async.ActionObserver;
import app.search.ui.BaseSearchSubscriber;
import billing.MultiModeHolder;
import completable.CompletableFromAction;
import completable.CompletableObserveOn;
import completable.CompletablePeek;
import core.Scheduler;
import disposables.CompositeDisposable;
import internal.Functions;
import mainthread.AndroidSchedulers;
import mainthread.MainScheduler;
import schedulers.Schedulers;

public final class DrawerPresenter extends BaseSearchSubscriber {

    public final MultiModeHolder repository;

    public DrawerPresenter(MultiModeHolder repository) {
        this.repository = repository;
    }

    public final void loadPlays3() {
        androidx.activity.result.c_2[] sources = new androidx.activity.result.c_2[2];

        PlaysLoader observablePlays = new PlaysLoader(this, 0);
        androidx.activity.result.c_2 playsSource = new CompletableFromAction(observablePlays);
        Scheduler io = Schedulers.IO;
        sources[0] = playsSource.s(io);

        PlaysLoadErrorHandler observablePoems = new PlaysLoadErrorHandler(this);
        sources[1] = new CompletableFromAction(observablePoems)
                .s(io);

        androidx.activity.result.c_2 merged = androidx.activity.result.c_2.j(sources);
        MainScheduler mainThread = AndroidSchedulers.mainThread();
        CompletableObserveOn observeOn = new CompletableObserveOn(merged, mainThread);

        Functions.EmptyConsumer emptyConsumer = Functions.EMPTY_CONSUMER;
        Functions.EmptyAction emptyAction = Functions.EMPTY_ACTION;
        CompletablePeek withLoading = new CompletablePeek(observeOn, new PlaysLoader(this, 1), emptyConsumer, emptyAction);
        androidx.activity.result.c_2 withErrors =
                new CompletablePeek(withLoading, emptyConsumer, new PlaysLoadErrorHandler(this), emptyAction);

        ActionObserver observer = new ActionObserver(new PlaysLoader(this, 2));
        withErrors.q(observer);

        ((CompositeDisposable) mCompositeDisposable).add(observer);
    }
}
