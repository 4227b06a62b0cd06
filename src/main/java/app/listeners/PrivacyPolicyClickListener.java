/*
 * Opens the privacy policy web page on click by firing an ACTION_VIEW intent from the
 * account-creation activity; the system picks the app that shows it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityCreateNewAccount;

public final class PrivacyPolicyClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityCreateNewAccount account;

    public PrivacyPolicyClickListener(@NonNull ActivityCreateNewAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        Intent browserIntent = new Intent(
                "android.intent.action.VIEW"
                , Uri.parse("http://theatre-app.example/privacy-policy")
        );
        // Starting from an activity context means no FLAG_ACTIVITY_NEW_TASK is required.
        Context context = this.account;
        context.startActivity(browserIntent);
    }

}
