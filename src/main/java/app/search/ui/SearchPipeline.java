/*
 * Presenter that runs two loads for the source holder in parallel on the io scheduler: a
 * DispatchTask with code 9 and a DispatchCallback with code 6. It reports to its own view, which
 * must be a SearchLoader. Progress is shown on subscribe. When both loads finish, the view
 * refreshes and hides progress. An error goes to a DispatchCallback with code 7 on this presenter.
 */
package app.search.ui;

import app.async.ActionObserver;

import billing.MultiModeHolder;
import callbacks.DispatchCallback;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.schedulers.Schedulers;
import tasks.DispatchTask;

public final class SearchPipeline extends BasePresenter {
	public final MultiModeHolder source;

	public SearchPipeline(MultiModeHolder source) {
		this.source = source;
	}

	public final void subscribe() {
		// Runs both loads in the background and reports progress and completion on the main thread
		Completable[] completables = new Completable[2];
		MultiModeHolder source = this.source;
		DispatchTask task = new DispatchTask(source, 9);
		Completable first = new CompletableFromAction(task);
		Scheduler io = Schedulers.io();
		completables[0] = first.subscribeOn(io);
		DispatchCallback callback = new DispatchCallback(source, 6);
		completables[1] = new CompletableFromAction(callback).subscribeOn(io);
		// mergeArray completes only after both sources complete, and errors as soon as either one
		// errors.
		Completable merged = Completable.mergeArray(completables);
		Scheduler mainThread = AndroidSchedulers.mainThread();
		// Placed before the peeks, so the error and completion callbacks run on the main thread,
		// while the onSubscribe callback still runs on the thread that calls subscribe.
		CompletableObserveOn observed = new CompletableObserveOn(merged, mainThread);
		ReactiveObserver onSubscribe = new ReactiveObserver(this);
		Consumer<Object> noOpCallback = Functions.emptyConsumer();
		Action noOpTask = Functions.EMPTY_ACTION;
		// The ReactiveObserver is the onSubscribe hook here, so progress shows as soon as
		// subscribe is called.
		CompletablePeek peeked = new CompletablePeek(observed, onSubscribe, noOpCallback, noOpTask, noOpTask, noOpTask, noOpTask);
		DispatchCallback onError = new DispatchCallback(this, 7);
		Completable withErrorHandler = new CompletablePeek(peeked, noOpCallback, onError, noOpTask, noOpTask, noOpTask, noOpTask);
		ReactiveObserver onComplete = new ReactiveObserver(this);
		ActionObserver observer = new ActionObserver(onComplete);
		// After subscribing, the observer is added to the CompositeDisposable in subscriptions, so clearing
		// that bag disposes this subscription.
		withErrorHandler.subscribe(observer);
		this.subscriptions.add(observer);
	}
}
