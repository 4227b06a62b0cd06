package searchtask;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import analytics.AnalyticsEventBuilder;

/**
 * The search screen's twin of app.search.ui.SearchEditorActionListener: the keyboard's search
 * action (IME_ACTION_SEARCH) runs the search for the field's text.
 */
public final class SearchEditorListener implements TextView.OnEditorActionListener {
	public final ActivitySearch search;

	public SearchEditorListener(ActivitySearch search) {
		this.search = search;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String text = view.getEditableText().toString();
			if (text.length() < 3) {
				Toast.makeText(search, "Search query is too short.", Toast.LENGTH_SHORT).show();
			} else {
				String query = text.trim();
				// A single word loses its quotes; several unquoted words are searched as one phrase
				ActivitySearch.runSearch(search,
						!query.trim().contains(" ") ? query.replace("\"", "")
						: !query.startsWith("\"") && !query.endsWith("\"") ? "\"" + query + "\"" : query);
				Analytics.trackEvent("Search", AnalyticsEventBuilder.createEvent("Search", "query", query).build());
			}
			return true;
		}
		return false;
	}
}
