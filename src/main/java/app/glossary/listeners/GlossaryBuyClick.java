/*
 * Click handler that sends the user from GlossaryActivity2 to the menu screen with a boolean
 * BuyGlossary extra set to true, then finishes GlossaryActivity2.
 */
package app.glossary.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;

/**
 * Launch MenuActivity with a "BuyGlossary" extra flag and finish GlossaryActivity2.
 */
public final class GlossaryBuyClick implements View.OnClickListener {
    public final GlossaryActivity2 activity;

    public GlossaryBuyClick(GlossaryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GlossaryActivity2 a = activity;
        Intent buy = new Intent(a, MenuActivity.class);
        // This key is the only extra on the intent, so the true flag by itself is what separates
        // this launch from a plain menu launch.
        buy.putExtra("BuyGlossary", true);
        a.startActivity(buy);
        a.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
        // Finishing after the start removes this screen, while the transition set just before
        // still applies to the switch.
        a.finish();
    }
}
