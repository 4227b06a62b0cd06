package listeners;

import com.mirorex.shakespeare.ActivityLogIn;

/** The participating-venues link of the login screen. */
public final class VenuesSecondClickListener extends VenuesClickListener {
    public VenuesSecondClickListener(ActivityLogIn activity) {
        super(activity);
    }
}
