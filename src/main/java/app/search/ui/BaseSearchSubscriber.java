package app.search.ui;

import billing.MultiModeHolder;

/**
 * Every subclass passes the same value, 9, to MultiModeHolder.
 */
public abstract class BaseSearchSubscriber extends MultiModeHolder {
	public BaseSearchSubscriber() {
		super(9);
	}
}
