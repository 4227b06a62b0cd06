package app.async;

import androidx.activity.l_2;

import java.util.concurrent.atomic.AtomicReference;

import i7.a_2;
import k7.b_2;

public final class ActionObserver extends AtomicReference<b_2> implements a_2, b_2, m7.b_2 {
	
	public final ActionObserver self = this;
	public final m7.a_2 action;

    public ActionObserver(m7.a_2 action) {
        this.action = action;
    }

    // Completion: runs the action, then marks this observer disposed
    @Override
    public void b() {
        try {
            action.run();
        } catch (Throwable t) {
            // A throw from the action is caught here and does not propagate to the caller.
            l_2.n0(t);
            t7.a_2.b(t);
        }

        // This runs even when the action threw, so the observer always ends disposed. lazySet is
        // an ordered write without a full barrier.
        lazySet(n7.b_2.DISPOSED);
    }

    // Subscription: stores the upstream disposable once
    @Override
    public void e(b_2 d) {
    	n7.b_2.d(this, d);
    }

    // Error: hands the error to this observer's own error consumer
    @Override
    public void d(Throwable e) {
        try {
        	self.a(e);
        } catch (Throwable ex) {
            l_2.n0(ex);
            t7.a_2.b(ex);
        }

        lazySet(n7.b_2.DISPOSED);
    }

    @Override
    public void c() {
    	n7.b_2.a(this);
    }

    // Error consumer: reports the error as not handled
    @Override
    public void a(Object o) {
		t7.a_2.b(new l7.b_2((Throwable)o));
    }
}
