/*
 * Validates the create-account form on click: it copies four trimmed field texts into the
 * activity, checks them in a fixed order, and either starts the activity's RegisterTask or shows
 * one error through ActivityCreateNewAccount.showMessage.
 */
package com.mirorex.shakespeare;

import android.view.View;

import app.prefs.AppConstants;

public final class CreateAccountClickListener implements View.OnClickListener {

    public final ActivityCreateNewAccount activity;

    public CreateAccountClickListener(ActivityCreateNewAccount activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        String message = "Invalid Name";

        activity.email = activity.emailField.getText().toString().trim();
        activity.firstName = activity.passwordField.getText().toString().trim();
        activity.lastName = activity.firstNameField.getText().toString().trim();
        activity.password = activity.lastNameField.getText().toString().trim();

        // If either value contains a colon, every other check is skipped and the default "Invalid
        // Name" message is shown.
        if (!(activity.lastName.contains(":")) && !(activity.password.contains(":"))) {
            // Trimmed text is never null, so only emptiness matters for the four text values;
            // country is set elsewhere in the activity and may be null.
            if (activity.email == null || activity.email.length() <= 0 || activity.firstName == null || activity.firstName.length() <= 0 || activity.lastName == null || activity.lastName.length() <= 0 || activity.password == null || activity.password.length() <= 0 || activity.country == null || activity.country.length() <= 0) {
                message = "Make sure you have filled all details";
            } else if (!AppConstants.EMAIL_PATTERN.matcher(activity.email).matches()) {
                message = "Please enter valid email addresss.";
            } else if (!(activity.firstName.equals(activity.confirmField.getText().toString().trim()))) {
                message = "Passwords do not match.";
            } else if (activity.firstName.length() < 3) {
                message = "Password  must be atleast of 3 digits long.";
            } else {
                // Returning skips the message below.
                activity.new RegisterTask().execute(new String[]{""});
                return;
            }
        }
        ActivityCreateNewAccount.showMessage(activity, message);
    }
}
