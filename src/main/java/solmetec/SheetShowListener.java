package solmetec;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Opens a bottom sheet fully once it shows. Kind 0 is the personae sheet, 1 the settings sheet and
 * 2 the search sheet; all three expand the same way.
 */
public final class SheetShowListener implements DialogInterface.OnShowListener {
    public final Object sheet;
    public final int kind;

    public SheetShowListener(Object sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ((BottomSheetDialog) dialogInterface).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
