package app.search.ui;

import androidx.activity.result.c_2;

import app.async.ActionObserver;

import billing.MultiModeHolder;
import callbacks.DispatchCallback;
import completables.ActionCompletable;
import completables.ObserveOnCompletable;
import completables.PeekCompletable;
import disposables.SubscriptionBag;
import internal.EmptyCallbacks;
import mainthread.LooperScheduler;
import mainthread.MainSchedulers;
import scheduling.WorkScheduler;
import tasks.DispatchTask;
import threads.BackgroundSchedulers;

public final class SearchPipeline extends BaseSearchSubscriber {
	public final MultiModeHolder source;

	public SearchPipeline(MultiModeHolder source) {
		this.source = source;
	}

	public final void subscribe() {
		// Runs both loads in the background and reports progress and completion on the main thread
		c_2[] completables = new c_2[2];
		MultiModeHolder source = this.source;
		DispatchTask task = new DispatchTask(source, 9);
		c_2 first = new ActionCompletable(task);
		// Both loads are scheduled on the IO scheduler.
		WorkScheduler io = BackgroundSchedulers.IO;
		completables[0] = first.s(io);
		DispatchCallback callback = new DispatchCallback(source, 6);
		completables[1] = new ActionCompletable(callback).s(io);
		c_2 merged = c_2.j(completables);
		LooperScheduler mainThread = MainSchedulers.main();
		// Callbacks wrapped after this point run on the main thread, where views may be touched.
		ObserveOnCompletable observed = new ObserveOnCompletable(merged, mainThread);
		ReactiveObserver onSubscribe = new ReactiveObserver(this);
		EmptyCallbacks.NoOpValueCallback noOpCallback = EmptyCallbacks.NO_OP_CALLBACK;
		EmptyCallbacks.NoOpTask noOpTask = EmptyCallbacks.NO_OP_TASK;
		PeekCompletable peeked = new PeekCompletable(observed, onSubscribe, noOpCallback, noOpTask);
		DispatchCallback onError = new DispatchCallback(this, 7);
		// Errors go to a DispatchCallback on this pipeline. Completion goes to ReactiveObserver.
		c_2 withErrorHandler = new PeekCompletable(peeked, noOpCallback, onError, noOpTask);
		ReactiveObserver onComplete = new ReactiveObserver(this);
		ActionObserver observer = new ActionObserver(onComplete);
		// After subscribing, the observer is added to the SubscriptionBag in second, so clearing
		// that bag disposes this subscription.
		withErrorHandler.q(observer);
		((SubscriptionBag) this.second).add(observer);
	}
}
