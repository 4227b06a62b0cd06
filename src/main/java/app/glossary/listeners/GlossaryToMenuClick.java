/*
 * Click handler that opens the menu screen over GlossaryActivity2 and leaves it running, unlike
 * GlossaryBuyClick, which finishes it.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;

/**
 * Start MenuActivity from GlossaryActivity2.
 */
public final class GlossaryToMenuClick implements View.OnClickListener {
    public final GlossaryActivity2 activity;

    public GlossaryToMenuClick(GlossaryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivity2 a = activity;
        a.startActivity(new Intent(a, MenuActivity.class));
        // Called after startActivity so push_up_in animates the menu in and push_up_out moves this
        // screen out.
        a.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
