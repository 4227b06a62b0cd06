/*
 * Adapts one Action into a Completable subscriber that can also be disposed. Completion runs the
 * action, and an error is passed to accept, which reports it to RxJavaPlugins as not implemented.
 * The inherited AtomicReference holds the upstream Disposable: onSubscribe stores it once, each
 * terminal event replaces it with DISPOSED, and dispose and isDisposed act on that same reference.
 */
package app.async;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class ActionObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Consumer {
	
	public final ActionObserver self = this;
	public final Action action;

    public ActionObserver(Action action) {
        this.action = action;
    }

    // Completion: runs the action, then marks this observer disposed
    @Override
    public void onComplete() {
        try {
            action.run();
        } catch (Throwable t) {
            // Fatal errors are rethrown; any other failure from the action goes to the global
            // RxJava error handler instead of back to the upstream source.
            Exceptions.throwIfFatal(t);
            RxJavaPlugins.onError(t);
        }

        // Replaces the reference without calling dispose on the upstream, which has already
        // terminated, so isDisposed turns true only after the action has run.
        lazySet(DisposableHelper.DISPOSED);
    }

    // Subscription: stores the upstream disposable once
    @Override
    public void onSubscribe(Disposable d) {
    	// If a Disposable is already stored, setOnce disposes the new one and reports a protocol
    	// violation rather than overwriting the first.
    	DisposableHelper.setOnce(this, d);
    }

    // Error: hands the error to this observer's own error consumer
    @Override
    public void onError(Throwable e) {
        try {
        	// self is this object, so this calls accept below.
        	self.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }

        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void dispose() {
    	DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // True after dispose or after either terminal event.
        return get() == DisposableHelper.DISPOSED;
    }

    // Error consumer: reports the error as not handled
    @Override
    public void accept(Object o) {
		RxJavaPlugins.onError(new OnErrorNotImplementedException((Throwable)o));
    }
}
