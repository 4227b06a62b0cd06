/*
 * Caches a row's title text and delete button, so a recycled row skips repeated view lookups.
 */
package app.bookmark;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirorex.shakespeare.R;

public final class BookmarkViewHolder {
    public final TextView title;
    public final Button deleteButton;

    public BookmarkViewHolder(View itemView) {
        title = itemView.findViewById(R.id.tv_edit_bm_title);
        deleteButton = itemView.findViewById(R.id.b_edit_bm_delete);
    }
}
