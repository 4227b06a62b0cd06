/*
 * Shows a finished search on the dialog. It hides the scroll view and fills the result list with
 * an adapter over the given results. It then writes a count summary and shows the search-term text
 * only when the list is empty. Finally it closes the loading dialog and the keyboard. It touches
 * views, so it must run on the UI thread.
 */
package app.search.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import adapters.SearchResultAdapter;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public final class ShowResultsRunnable implements Runnable {
	public final SearchBottomSheetDialog dialog;

	public final List results;

	public ShowResultsRunnable(SearchBottomSheetDialog dialog, List results) {
		this.dialog = dialog;
		this.results = results;
	}

	@Override
	public final void run() {
		SearchBottomSheetDialog dialog = this.dialog;
		dialog.scrollView.setVisibility(View.GONE);
		List results;
		SearchResultAdapter adapter = new SearchResultAdapter(dialog.getActivity(), results = this.results);
		dialog.resultListView.setAdapter(adapter);
		if (dialog.resultListView.getVisibility() != View.VISIBLE) {
			dialog.resultListView.setVisibility(View.VISIBLE);
		}

		// The summary counts come from the dialog's searchResults and resultTitles, not from the
		// list passed in, which only feeds the adapter and the search-term toggle.
		ArrayList searchResults = dialog.searchResults;
		int areaCount = dialog.resultTitles.size();
		String suffix;
		// Each label takes its plural from its own count: "2 results in 1 area found."
		if (areaCount > 1) {
			suffix = "s";
		} else {
			suffix = "";
		}

		// With zero counts neither label is plural: "0 result in 0 area found."
		String resultLabel = "result" + (searchResults.size() > 1 ? "s" : "") + " in";
		String areaLabel = "area" + suffix + " found.";
		((TextView) dialog.rootView.findViewById(R.id.search_result_number))
				.setText(String.format("%s %s %s %s", Integer.valueOf(searchResults.size()), resultLabel, Integer.valueOf(areaCount), areaLabel));
		if (results.size() > 0) {
			dialog.searchTermText.setVisibility(View.GONE);
		} else {
			dialog.searchTermText.setVisibility(View.VISIBLE);
		}

		dialog.loadingDialog.dismiss();
		View searchField = dialog.searchField;
		((InputMethodManager) searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}
}
