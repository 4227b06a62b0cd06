/*
 * Opens the venue list from the passport-request screen with a right-to-left slide. The current
 * screen is not finished, so pressing back returns to it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityRequestPassport;
import com.mirorex.shakespeare.ActivityVenueList;
import com.mirorex.shakespeare.R;

public final class RequestPassportVenueClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityRequestPassport activity;

    public RequestPassportVenueClickListener(@NonNull ActivityRequestPassport activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityRequestPassport activity = this.activity;
        Context applicationContext = activity.getApplicationContext();
        // The intent is built with the application context but started from the activity, so the
        // venue list opens in the activity's own task.
        Intent intent = new Intent(applicationContext, ActivityVenueList.class);
        activity.startActivity(intent);
        activity.overridePendingTransition
                (R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

}
