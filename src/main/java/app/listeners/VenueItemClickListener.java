/*
 * Opens the details screen for the tapped venue. The venue index parsed from the view's tag is
 * stored in the list's shared appData, then the details activity starts with a right-to-left
 * slide.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityVenueDetails;
import com.mirorex.shakespeare.ActivityVenueList;
import com.mirorex.shakespeare.R;

public final class VenueItemClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityVenueList list;

    public VenueItemClickListener(@NonNull ActivityVenueList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        int venueIndex = Integer.parseInt(v.getTag().toString());
        ActivityVenueList list = this.list;
        // The intent carries no extras, so the chosen index reaches the next screen only through
        // this field, which is set before the start.
        list.appData.selectedVenueIndex = venueIndex;
        list.startActivity(new Intent(list.getApplicationContext(), ActivityVenueDetails.class));
        list.overridePendingTransition(R.anim.slide_from_right_to_left,
                R.anim.slide_out_from_right_to_left);
    }

}
