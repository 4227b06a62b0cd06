/*
 * Accessibility command that moves a side sheet to one fixed state and rejects the two transient
 * states. When the host's parent has a layout pending and the host is attached, the change is
 * posted as a kind-0 SideSheetTask; otherwise it runs at once. Every path that does not throw
 * returns true.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import util.StringUtils;

/**
 * Command that moves a SideSheetBehavior to a fixed state, posting the settle
 * to the sheet view if its parent is mid-layout.
 */
public final class StateSetter implements AccessibilityViewCommand {
    public final SideSheetBehavior sheet;
    public final int state;

    public StateSetter(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean perform(View host, AccessibilityViewCommand.CommandArguments arguments) {
        SideSheetBehavior behavior = sheet;
        // Only resting states are allowed; STATE_DRAGGING or STATE_SETTLING throws, with the
        // message naming which of the two was passed.
        if (state == SideSheetBehavior.STATE_DRAGGING || state == SideSheetBehavior.STATE_SETTLING) {
            throw new IllegalArgumentException(StringUtils.concat(new StringBuilder("STATE_"), (state == SideSheetBehavior.STATE_DRAGGING) ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        View sheetView = host;
        if (sheetView != null) {
            SideSheetTask task = new SideSheetTask(behavior, state, 0);
            ViewParent parent = sheetView.getParent();
            boolean layoutRequested = parent != null && parent.isLayoutRequested();
            if (layoutRequested) {
                // Posting needs both a pending layout and an attached view; if either check fails,
                // the task runs immediately below.
                if (ViewCompat.isAttachedToWindow(sheetView)) {
                    sheetView.post(task);
                    return true;
                }
            }
            task.run();
        } else {
            behavior.setState(state);
        }
        return true;
    }
}
