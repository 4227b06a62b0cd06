/*
 * Base screen for asset loading: onCreate builds the presenter over a MultiModeHolder and sets
 * itself as the view, and onDestroy disposes the presenter's subscriptions. Progress is one
 * non-cancelable dialog, built on first use and then reused. Each single-kind completion releases
 * pendingCallback once and clears it. onAllLoaded does nothing unless a subclass overrides it.
 */
package app.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mirorex.shakespeare.R;

import model.ShakespeareData;
import app.prefs.AppSettings;
import billing.MultiModeHolder;

public abstract class LoadingActivity extends AppCompatActivity implements LoadingView {
    public AssetsLoadingPresenter presenter;
    public AlertDialog progressDialog;
    /**
     * Must be set before a single-kind load completes, because each completion callback calls
     * release on it without a null test.
     */
    public Callback pendingCallback;

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UpdateDialogStyle);
            // Back presses and outside taps cannot close the dialog; only hideProgress dismisses
            // it.
            builder.setCancelable(false);
            builder.setView(R.layout.progress);
            progressDialog = builder.create();
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShakespeareData shakespeareData = ShakespeareData.getInstance(getApplicationContext());
        presenter = new AssetsLoadingPresenter(new MultiModeHolder(8, shakespeareData, getApplicationContext()));
        // Set before any load starts, since the step actions call view methods without a null
        // test.
        presenter.view = this;
        AppSettings.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // A load still running reports to no destroyed screen.
        presenter.subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public final void onPlaysLoaded() {
        pendingCallback.release();
        pendingCallback = null;
    }

    @Override
    public final void onSonnetsLoaded() {
        pendingCallback.release();
        pendingCallback = null;
    }

    @Override
    public final void onWorksLoaded() {
        pendingCallback.release();
        pendingCallback = null;
    }

    @Override
    public final void onTalesLoaded() {
        pendingCallback.release();
        pendingCallback = null;
    }

    @Override
    public void onAllLoaded() {
    }

    @Override
    public void showToast(final String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public interface Callback {
        void release();
    }
}
