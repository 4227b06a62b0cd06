/*
 * Handles a click by opening MenuActivity with the BuySearch extra set to true, playing a
 * right-to-left slide animation, and then dismissing the search bottom sheet's dialog.
 */
package app.search.ui;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

public final class BuySearchClickListener implements View.OnClickListener {
	public final SearchBottomSheetDialog dialog;

	public BuySearchClickListener(SearchBottomSheetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		SearchBottomSheetDialog dialog = this.dialog;
		Intent intent = new Intent(dialog.getActivity(), MenuActivity.class);
		intent.putExtra("BuySearch", true);
		dialog.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply to this launch.
		dialog.getActivity().overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
		dialog.getDialog().dismiss();
	}
}
