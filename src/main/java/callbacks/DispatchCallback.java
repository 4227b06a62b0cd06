/*
 * Wraps a target and a kind number as an RxJava Action and Consumer. run acts only for kind 6 and
 * accept only for kind 7; any other kind does nothing.
 */
package callbacks;

import android.util.Log;

import app.search.ui.SearchPipeline;
import billing.MultiModeHolder;
import mvp.BaseView;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Kind 6 loads the poems of a MultiModeHolder. Kind 7 reports a load error on the view of a
 * SearchPipeline.
 */
public final class DispatchCallback implements Action, Consumer {
    /**
     * The target's real type depends on kind and is cast only where it is used.
     */
    public final Object target;
    public final int kind;

    public DispatchCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() throws Exception {
        if (kind == 6) {
            ((MultiModeHolder) target).loadPoems();
        }
    }

    @Override
    public final void accept(Object value) {
        if (kind == 7) {
            // The value must be a Throwable, otherwise this cast throws ClassCastException.
            Throwable error = (Throwable) value;
            Log.e("SearchPipeline", "Load plays and Poems from assets Error.", error);
            BaseView view = (BaseView) ((SearchPipeline) target).view;
            // When the view is null, only the log entry is written.
            if (view != null) {
                view.showToast(error.getLocalizedMessage());
                view.hideProgress();
            }
        }
    }
}
