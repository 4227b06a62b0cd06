/*
 * Abstract presenter base that always constructs its MultiModeHolder with 9.
 */
package app.search.ui;

import billing.MultiModeHolder;

public abstract class BasePresenter extends MultiModeHolder {
	public BasePresenter() {
		super(9);
	}
}
