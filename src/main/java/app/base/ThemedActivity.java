/*
 * Base activity that, on creation, sets up views for non-drawer subclasses and offers shared
 * helpers: a short toast, a modal progress dialog built on first use, and activity switches with
 * custom enter and exit animations. Subclasses supply initViews, but drawer subclasses are skipped
 * here, so they must trigger their own view setup.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.mirorex.shakespeare.R;

import app.drawer.DrawerActivity;

public abstract class ThemedActivity extends LoadingActivity {

    /**
     * Reference to this activity, used where a Context is needed, such as the dialog builder
     * below.
     */
    public final ThemedActivity self = this;
    /**
     * Built on the first showProgress call and reused after that; it stays null until then, which
     * hideProgress checks before dismissing.
     */
    public AlertDialog progressDialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this);
        PreferenceManager.getDefaultSharedPreferences(self);
        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();
        if(!(this instanceof DrawerActivity)) {
            initViews();
        }
    }

    @Override
    public final void showToast(String string) {
        Toast.makeText(this.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showProgress() {
        if (progressDialog2 == null) {
            // The dialog is not cancelable, so back presses and outside taps leave it open and
            // only hideProgress closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(self, R.style.UpdateDialogStyle);
            builder.setCancelable(false);
            builder.setView(R.layout.progress);
            AlertDialog dialog = builder.create();
            progressDialog2 = dialog;
        }
        progressDialog2.show();
    }

    @Override
    public final void hideProgress() {
        if(progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    public final void startActivityWithTransition(Intent intent, boolean finish){
        // The options bundle carries the push-up animations into the start call.
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.push_up_in, R.anim.push_up_out).toBundle();
        ContextCompat.startActivity(this, intent, bundle);
        // When finish is true, the current activity is closed after the new one starts, so it
        // drops off the back stack.
        if(finish){
            finish();
        }
    }

    /**
     * Sets up the views; called from onCreate unless this is a DrawerActivity
     */
    public abstract void initViews();

    public final void finishWithSlide() {
        finish();
        // Called after finish so that the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
