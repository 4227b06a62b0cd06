/*
 * A BaseView that can also be told to refresh its content.
 */
package app.search.ui;

import mvp.BaseView;

public interface SearchLoader extends BaseView {
	void refresh();
}
