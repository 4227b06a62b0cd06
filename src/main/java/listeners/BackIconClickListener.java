/*
 * Closes the country list activity with a left slide. BackTextClickListener inherits this same
 * click.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityCountryList;
import com.mirorex.shakespeare.R;

/** Back from the country list without choosing. */
public class BackIconClickListener implements View.OnClickListener {
    public final ActivityCountryList activity;

    public BackIconClickListener(ActivityCountryList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // overridePendingTransition follows finish so that the slide applies to the closing
        // screen.
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
