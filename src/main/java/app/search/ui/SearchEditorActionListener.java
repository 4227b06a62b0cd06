package app.search.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import analytics.AnalyticsEventBuilder;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	public final SearchBottomSheetDialog dialog;

	public SearchEditorActionListener(SearchBottomSheetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning true consumes the search action, and other actions fall through to default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String text = view.getEditableText().toString();
			int length = text.trim().length();
			SearchBottomSheetDialog dialog = this.dialog;
			// Length is counted after trimming, so surrounding spaces don't count toward the
			// three-character minimum.
			if (length < 3) {
				Toast.makeText(dialog.getActivity(), "Search query is too short.", Toast.LENGTH_SHORT).show();
			} else {
				String query = text.trim();
				// A single word loses its quotes; several unquoted words are searched as one phrase
				SearchBottomSheetDialog.performSearch(dialog,
						!query.trim().contains(" ") ? query.replace("\"", "")
						: !query.startsWith("\"") && !query.endsWith("\"") ? "\"" + query + "\"" : query);
				// Analytics records the trimmed query, not the rewritten one.
				Analytics.trackEvent("Search", AnalyticsEventBuilder.createEvent("Search", "query", query).build());
			}

			return true;
		}
		return false;
	}
}
