/*
 * Logs the user out on click. It overwrites the stored user name and id, opens the login screen
 * with a slide animation, and finishes the passport screen so it leaves the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.mirorex.shakespeare.ActivityLogIn;
import com.mirorex.shakespeare.ActivityRequestPassport;
import com.mirorex.shakespeare.R;

import app.prefs.AppSettings;

public final class LogoutClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityRequestPassport activity;

    public LogoutClickListener(@NonNull ActivityRequestPassport activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityRequestPassport activity = this.activity;
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        // Writes the four-letter string "null", not a Java null, so the key stays present after
        // logout.
        editor.putString("USER_NAME", "null");
        editor.apply();
        // The id goes through its own edit and apply round; each apply() commits asynchronously.
        editor = AppSettings.prefs.edit();
        editor.putString("USER_Id", "null");
        editor.apply();
        Intent intent = new Intent(activity, ActivityLogIn.class);
        Bundle options = ActivityOptionsCompat.makeCustomAnimation(activity
                , R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        ContextCompat.startActivity(activity, intent, options);
        // finish() runs after the login screen has started, so pressing back from login does not
        // return here.
        activity.finish();
    }

}
