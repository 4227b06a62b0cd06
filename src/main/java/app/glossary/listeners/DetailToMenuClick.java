/*
 * Click handler that opens the menu screen from the held GlossaryActivityDetail, which stays open
 * underneath.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail;

/**
 * Start MenuActivity from GlossaryActivityDetail.
 */
public final class DetailToMenuClick implements View.OnClickListener {
    public final GlossaryActivityDetail detail;

    public DetailToMenuClick(GlossaryActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivityDetail d = detail;
        d.startActivity(new Intent(d, MenuActivity.class));
        // Applied after startActivity so push_up_in animates the arriving menu and push_up_out the
        // covered detail screen.
        d.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
