/*
 * A tap hands a fixed web address to whatever app handles ACTION_VIEW, and the login screen stays
 * on the back stack beneath it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityLogIn;

/** Opens the account reminder page, as the forgot-password link does. */
public final class ForgotUserNameListener implements View.OnClickListener {
    public final ActivityLogIn login;

    public ForgotUserNameListener(ActivityLogIn login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // If no app can handle the address, startActivity throws ActivityNotFoundException.
        login.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://account-portal.example/login/remind")));
    }
}
