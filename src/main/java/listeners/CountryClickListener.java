package listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.ActivityCountryList;

/**
 * A country row: its tag is the country's index. The index becomes the latest recent country,
 * which the sign-up screen reads when the list closes.
 */
public class CountryClickListener implements View.OnClickListener {
    public final ActivityCountryList activity;

    public CountryClickListener(ActivityCountryList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.settings.addRecentCountry(view.getTag().toString());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
