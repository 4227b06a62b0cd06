/*
 * Returns true for every long press, so the press is consumed and no later long-click handling
 * runs.
 */
package app.listeners;

import android.view.View;

public final class LongClickConsumer implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
