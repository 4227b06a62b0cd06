package app.home;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * accept shows progress only when state is true; run always sets the view to the opposite of state,
 * then hides progress.
 */
public final class ToggleCallback implements Action, Consumer {
    public final boolean state;
    public final DrawerPresenter presenter;

     public ToggleCallback(DrawerPresenter drawerPresenter, boolean state) {
        presenter = drawerPresenter;
        this.state = state;
     }

    @Override
    public final void accept(Object value) {
         Disposable disposable = (Disposable) value;
         if (state) {
             ((DrawerView) presenter.view).showProgress();
         } else {
             presenter.getClass();
         }
    }

    @Override
    public final void run() {
        ((DrawerView)presenter.view).setToggled(!state);
        ((DrawerView)presenter.view).hideProgress();
    }
}
