package app.search.ui;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

public final class BillingSetupListener implements billing.BillingSetupListener {
	public final SearchBottomSheetDialog dialog;

	public BillingSetupListener(SearchBottomSheetDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Both callbacks only log. A setup result whose response code is not 0 produces no output at all.
	 */
	@Override
	public final void onBillingSetupFinished(BillingResult result) {
		if (result.getResponseCode() == 0) {
			Log.d("Billing", "onBillingSetupFinished");
		}
	}

	@Override
	public final void onBillingServiceDisconnected() {
		Log.d("Billing", "onBillingServiceDisconnected");
	}
}
