/*
 * Click handler that opens the search screen above the held GlossaryActivityDetail2, leaving the
 * detail screen open beneath it because it is never finished.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

/**
 * Start ActivitySearch from GlossaryActivityDetail2.
 */
public final class Detail2ToSearchClick implements View.OnClickListener {
    public final GlossaryActivityDetail2 detail;

    public Detail2ToSearchClick(GlossaryActivityDetail2 detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivityDetail2 d = detail;
        d.startActivity(new Intent(d, ActivitySearch.class));
        // Follows startActivity so the push-up pair replaces the default launch transition for
        // this move.
        d.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
