/*
 * Click handler that opens the password-reminder web page through an ACTION_VIEW intent, handed to
 * whatever app handles that address.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityLogIn;

public final class ForgotPasswordClickListener implements View.OnClickListener {

    public final ActivityLogIn login;

    public ForgotPasswordClickListener(ActivityLogIn login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        ActivityLogIn login = this.login;
        login.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://account-portal.example/login/remind")));
    }
}
