package app.base;

import android.os.Bundle;
import android.widget.Toast;

import com.mirorex.shakespeare.R;

import app.data.ShakespeareData;
import app.prefs.AppSettings;
import billing.MultiModeHolder;
import compat.CompatActivity;

/**
 * Subclasses set pendingCallback before a load starts. Each per-kind completion releases and
 * clears it. onAllLoaded is the hook left open for subclasses to override.
 */
public abstract class LoadingActivity extends CompatActivity implements LoadingView {
    public AssetsLoadingPresenter presenter;
    public androidx.appcompat.app.b_2 progressDialog;
    public Callback pendingCallback;

    @Override
    public void showProgress() {
        // The dialog is built on first use and reused for every later load.
        if (progressDialog == null) {
            final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this, R.style.UpdateDialogStyle);
            builder.a.k = false;
            builder.a.q = null;
            builder.a.p = R.layout.progress;
            progressDialog = builder.a();
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress has never run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShakespeareData shakespeareData = ShakespeareData.load(getApplicationContext());
        presenter = new AssetsLoadingPresenter(new MultiModeHolder(8, shakespeareData, getApplicationContext()));
        presenter.view = this;
        AppSettings.getInstance(getApplicationContext());
    }

    @Override
    public final void onPlaysLoaded() {
        // pendingCallback must be set when a load completes. Because it is cleared, a second
        // completion without a new callback throws NullPointerException.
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
