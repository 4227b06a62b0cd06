/*
 * Watches the email field and, with the password watcher, decides when the login button is
 * enabled. This watcher sets the activity's loginInProgress flag, and the button turns on only
 * when that flag and the password watcher's ready flag are both true.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirorex.shakespeare.ActivityLogIn;

import app.prefs.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailTextWatcher implements TextWatcher {

    public final ActivityLogIn login;

    public EmailTextWatcher(ActivityLogIn login) {
        this.login = login;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Ignore
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //Ignore
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Pattern pattern = AppConstants.EMAIL_PATTERN;
        ActivityLogIn ala = this.login;
        // The whole field text must match the pattern, because matches rather than find is used.
        Matcher matcher = pattern.matcher(ala.emailField.getText().toString());
        if (matcher.matches()) {
            ala.loginInProgress = true;
        } else {
            // An invalid email disables the button at once, whatever the password state.
            ala.loginInProgress = false;
            ala.loginButton.setEnabled(false);
        }
        if (ala.ready && ala.loginInProgress) {
            ala.loginButton.setEnabled(true);
        }
    }
}
