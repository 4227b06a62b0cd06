/*
 * Watches the password field and sets the activity's ready flag once it holds at least three
 * characters; paired with the email watcher, the login button is enabled only when ready and
 * loginInProgress are both true.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirorex.shakespeare.ActivityLogIn;

public final class PasswordLengthWatcher implements TextWatcher {

    public final ActivityLogIn login;

    public PasswordLengthWatcher(ActivityLogIn login) {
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
        ActivityLogIn ala = this.login;
        // Example: "ab" has length 2, so ready is false and the button is disabled; "abc" sets
        // ready.
        if (ala.passwordField.getText().length() >= 3) {
            ala.ready = true;
        } else {
            ala.ready = false;
            ala.loginButton.setEnabled(false);
        }
        if (ala.ready && ala.loginInProgress) {
            ala.loginButton.setEnabled(true);
        }
    }
}
