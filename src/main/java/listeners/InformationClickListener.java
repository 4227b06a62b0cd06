/*
 * Shows an AlertDialog titled "Message" with the passport_information string.
 * InformationSecondClickListener reuses this same click on the login screen.
 */
package listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.mirorex.shakespeare.R;

/** Shows what the Shakespeare Passport is, in an alert with an OK button. */
public class InformationClickListener implements View.OnClickListener {
    public final Activity activity;

    public InformationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Message");
        builder.setMessage(R.string.passport_information);
        // The listener is null, so OK does nothing beyond the dialog's own dismissal.
        builder.setNeutralButton("OK", null);
        builder.show();
    }
}
