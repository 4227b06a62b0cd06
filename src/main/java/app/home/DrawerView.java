package app.home;

import model.PlayEntry;

import mvp.BaseView;

/**
 * Drawer callbacks cast presenter.view to this type before each call.
 */
public interface DrawerView extends BaseView {

    void setToggled(boolean state);

    void showLoading();

    void showContent();

    void showWorks();

    void showSummary();

    void refreshView();

    void setWorkList(PlayEntry workList);

}
