/*
 * Shows finished search results on the search screen. It hides the scroll view and lists the given
 * results through a new adapter. It fills the count label from the activity's own results and
 * resultAreas lists, shows the search-term text only when the given list is empty, then closes the
 * progress dialog and hides the keyboard.
 */
package searchtask;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import adapters.SearchResultAdapter;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's twin of app.search.ui.ShowResultsRunnable. This changes views, so it must
 * run on the main thread.
 */
public final class ResultsUpdater implements Runnable {
	public final ActivitySearch search;

	public final List results;

	public ResultsUpdater(ActivitySearch search, ArrayList results) {
		this.search = search;
		this.results = results;
	}

	@Override
	public final void run() {
		search.scrollView.setVisibility(View.GONE);
		// A fresh adapter on every run replaces whatever the list showed before.
		search.resultList.setAdapter(new SearchResultAdapter(search, this.results));
		if (search.resultList.getVisibility() != View.VISIBLE) {
			search.resultList.setVisibility(View.VISIBLE);
		}
		int areaCount = search.resultAreas.size();
		// Each label takes its plural from its own count: "2 results in 1 area found."
		String suffix = areaCount > 1 ? "s" : "";
		// Only counts above one take the "s", so an empty search reads "0 result in 0 area found."
		String resultLabel = "result" + (search.results.size() > 1 ? "s" : "") + " in";
		String areaLabel = "area" + suffix + " found.";
		((TextView) search.findViewById(R.id.search_result_number))
				.setText(String.format("%s %s %s %s", Integer.valueOf(search.results.size()), resultLabel, Integer.valueOf(areaCount), areaLabel));
		// Tested on the list passed in, not on search.results, which the label counts.
		if (this.results.size() > 0) {
			search.searchTermText.setVisibility(View.GONE);
		} else {
			search.searchTermText.setVisibility(View.VISIBLE);
		}
		search.progressDialog.dismiss();
		// The keyboard is hidden through the search field's window token, with no flags.
		View searchField = search.searchField;
		((InputMethodManager) searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}
}
