package listeners;

import android.content.DialogInterface;

import com.mirorex.shakespeare.ActivityCountryList;

/** OK of the country list's error alert: closes the alert. */
public final class AlertOkClickListener implements DialogInterface.OnClickListener {
    public final ActivityCountryList activity;

    public AlertOkClickListener(ActivityCountryList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
