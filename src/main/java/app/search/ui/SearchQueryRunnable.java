/*
 * Runnable that, when run, passes its stored query unchanged to
 * SearchBottomSheetDialog.performSearch for its stored dialog.
 */
package app.search.ui;

import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

public final class SearchQueryRunnable implements Runnable {
	public final SearchBottomSheetDialog dialog;

	public final String query;

	public SearchQueryRunnable(SearchBottomSheetDialog dialog, String query) {
		this.dialog = dialog;
		this.query = query;
	}

	@Override
	public final void run() {
		SearchBottomSheetDialog.performSearch(this.dialog, this.query);
	}
}
