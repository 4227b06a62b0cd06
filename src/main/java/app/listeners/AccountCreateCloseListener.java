/*
 * Closes the account-creation screen when its view is clicked by finishing the activity, then
 * swaps in a left-slide animation for the exit.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityCreateNewAccount;
import com.mirorex.shakespeare.R;

public final class AccountCreateCloseListener implements View.OnClickListener {

    @NonNull
    public final ActivityCreateNewAccount account;

    public AccountCreateCloseListener(@NonNull ActivityCreateNewAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.account;
        activity.finish();
        // This must follow finish(); the override replaces the default transition for the close
        // that finish() just requested.
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

}
