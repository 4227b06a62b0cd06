/*
 * Starts ActivityVenueList from the login activity with a right-to-left slide.
 * VenuesSecondClickListener inherits this same click.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.ActivityLogIn;
import com.mirorex.shakespeare.ActivityVenueList;
import com.mirorex.shakespeare.R;

/** Opens the list of participating venues, as the passport screen does. */
public class VenuesClickListener implements View.OnClickListener {
    public final ActivityLogIn activity;

    public VenuesClickListener(ActivityLogIn activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), ActivityVenueList.class));
        // The transition call comes right after startActivity so that the slide applies to this
        // launch.
        activity.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }
}
