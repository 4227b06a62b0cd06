/*
 * Long-click handler that reports the gesture as handled, so no further long-press handling runs
 * for the view it is set on.
 */
package app.listeners;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    /**
     * Stored from the constructor, but no value of it changes the result.
     */
    public final int mode;

    public ConsumeLongClickListener(int i) {
        super();
        this.mode = i;
    }

    // always consumes the long click
    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
