/*
 * Completion callbacks that the presenter's step actions call on the main thread, one for each
 * load kind plus onAllLoaded for loadAll.
 */
package app.base;

import mvp.BaseView;

public interface LoadingView extends BaseView {

    void onPlaysLoaded();

    void onSonnetsLoaded();

    void onWorksLoaded();

    void onTalesLoaded();

    void onAllLoaded();

}
