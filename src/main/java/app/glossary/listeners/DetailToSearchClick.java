/*
 * Click handler that launches the search screen from the held GlossaryActivityDetail without
 * finishing it or adding any extras.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

/**
 * Start ActivitySearch from GlossaryActivityDetail.
 */
public final class DetailToSearchClick implements View.OnClickListener {
    public final GlossaryActivityDetail detail;

    public DetailToSearchClick(GlossaryActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivityDetail d = detail;
        d.startActivity(new Intent(d, ActivitySearch.class));
        // Must follow startActivity so this push-up pair replaces the default transition for the
        // launch just made.
        d.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
