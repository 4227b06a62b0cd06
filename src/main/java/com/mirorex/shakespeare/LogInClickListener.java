/*
 * Reads and trims the login form's email and password into the activity and, when both are
 * non-empty, starts its LoginTask; otherwise an OK alert is shown.
 */
package com.mirorex.shakespeare;

import android.view.View;

public final class LogInClickListener implements View.OnClickListener {

    public final ActivityLogIn activity;

    public LogInClickListener(ActivityLogIn activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.userName = activity.emailField.getText().toString().trim();
        activity.password = activity.passwordField.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and rejected here.
        if (activity.userName.isEmpty() || activity.password.isEmpty()) {
            ActivityLogIn.showOkAlertMsg(activity, "Null values are not accepted.");
            return;
        }
        activity.new LoginTask().execute(new String[]{""});
    }
}
