package listeners;

import com.mirorex.shakespeare.ActivityCountryList;

/** A recent-country row: its tag is also the country's index. */
public final class RecentCountryClickListener extends CountryClickListener {
    public RecentCountryClickListener(ActivityCountryList activity) {
        super(activity);
    }
}
