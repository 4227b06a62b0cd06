/*
 * Click handler on the login screen that opens the account-creation screen with a right-to-left
 * slide, leaving the login activity on the back stack.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.ActivityCreateNewAccount;
import com.mirorex.shakespeare.ActivityLogIn;
import com.mirorex.shakespeare.R;

public final class CreateAccountClickListener implements View.OnClickListener {

    public final ActivityLogIn login;

    public CreateAccountClickListener(ActivityLogIn login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        ActivityLogIn ala = this.login;
        Context context = ala.getApplicationContext();
        ala.startActivity(new Intent(context, ActivityCreateNewAccount.class));
        // Must follow startActivity so the slide replaces the default transition for this launch.
        ala.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }
}
