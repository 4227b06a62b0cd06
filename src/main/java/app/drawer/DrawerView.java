/*
 * View contract adding openSearch, called once plays and poems load.
 */
package app.drawer;

import mvp.BaseView;

public interface DrawerView extends BaseView {
    void openSearch();
}
