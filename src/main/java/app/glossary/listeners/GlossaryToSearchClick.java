/*
 * Click handler that opens the search screen over GlossaryActivity2 without finishing it and
 * without adding extras.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

/**
 * Start ActivitySearch from GlossaryActivity2.
 */
public final class GlossaryToSearchClick implements View.OnClickListener {
    public final GlossaryActivity2 activity;

    public GlossaryToSearchClick(GlossaryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivity2 a = activity;
        a.startActivity(new Intent(a, ActivitySearch.class));
        // Must run after startActivity so the push-up pair overrides the default launch animation.
        a.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
