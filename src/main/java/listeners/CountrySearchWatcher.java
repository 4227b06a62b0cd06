/*
 * After each edit, filters the child rows of activity.countryList by comparing each row's
 * lower-cased tvCountrytitle text with the trimmed, lower-cased input.
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mirorex.shakespeare.ActivityCountryList;
import com.mirorex.shakespeare.R;

/** Shows only the country rows whose name starts with the typed text (case ignored). */
public final class CountrySearchWatcher implements TextWatcher {
    public final ActivityCountryList activity;

    public CountrySearchWatcher(ActivityCountryList activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Because of the trim, input made only of spaces matches every row, the same as empty
        // input.
        String prefix = s.toString().trim().toLowerCase();
        for (int i = 0; i < activity.countryList.getChildCount(); i++) {
            View row = activity.countryList.getChildAt(i);
            // Every child row must contain a tvCountrytitle view, or this line fails with
            // NullPointerException.
            String name = ((TextView) row.findViewById(R.id.tvCountrytitle)).getText().toString().toLowerCase();
            // GONE also removes the hidden rows from layout, so the matching rows close up without
            // gaps.
            row.setVisibility(name.startsWith(prefix) ? View.VISIBLE : View.GONE);
        }
    }
}
