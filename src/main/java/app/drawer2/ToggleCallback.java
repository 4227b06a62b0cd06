package app.drawer2;

/**
 * a shows progress only when state is true; run always sets the view to the opposite of state,
 * then hides progress.
 */
public final class ToggleCallback implements m7.a_2, m7.b_2 {
    public final boolean state;
    public final DrawerPresenter presenter;

     public ToggleCallback(DrawerPresenter drawerPresenter, boolean state) {
        presenter = drawerPresenter;
        this.state = state;
     }

    @Override
    public final void a(Object obj) {
         k7.b_2 disposable = (k7.b_2) obj;
         if (state) {
             ((DrawerView) presenter.target).showProgress();
         } else {
             presenter.getClass();
         }
    }

    @Override
    public final void run() {
        ((DrawerView)presenter.target).setToggled(!state);
        ((DrawerView)presenter.target).hideProgress();
    }
}
