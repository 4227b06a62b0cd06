/*
 * Keeps the settings sheet's billingReady flag in step with the billing connection: true after a
 * setup reply with code 0, false after a disconnect.
 */
package solmetec;

import com.android.billingclient.api.BillingResult;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

/** Marks the sheet's billing client ready once it is connected. */
public final class BillingSetupListener implements billing.BillingSetupListener {
    public final SettingsBottomSheetFragment fragment;

    public BillingSetupListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup leaves the flag as it was instead of clearing it.
        if (billingResult.getResponseCode() == 0) {
            fragment.billingReady = true;
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        fragment.billingReady = false;
    }
}
