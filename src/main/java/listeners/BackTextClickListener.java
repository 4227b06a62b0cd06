package listeners;

import com.mirorex.shakespeare.ActivityCountryList;

/** The back label of the country list: the same as its back icon. */
public final class BackTextClickListener extends BackIconClickListener {
    public BackTextClickListener(ActivityCountryList activity) {
        super(activity);
    }
}
