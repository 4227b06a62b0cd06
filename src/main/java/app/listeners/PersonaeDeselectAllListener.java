/*
 * Clears every character's highlight on click: for each row in personaeContainer it unticks the
 * checkbox and clears that index's played flag in AppSettings.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityPersonaeList;
import com.mirorex.shakespeare.R;

import app.prefs.AppSettings;

public final class PersonaeDeselectAllListener implements View.OnClickListener {

    @NonNull
    public final ActivityPersonaeList list;

    public PersonaeDeselectAllListener(@NonNull ActivityPersonaeList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {

        int i = 0;
        do {

            ActivityPersonaeList list = this.list;
            // The child count is re-read on each pass and the loop breaks at the first index past
            // the last row, so an empty container does no work.
            if (i >= list.personaeContainer.getChildCount()) {
                break;
            }

            View itemView = list.personaeContainer.getChildAt(i);
            ((CheckBox) itemView.findViewById(R.id.cbPerSel))
                    .setChecked(false);

            // Uses the row position as the character index, so row 2 clears character 2.
            AppSettings.clearCharacterPlayed(list.playIndex, i);
            i++;

        } while (true);
    }

}
