package h0;

import android.view.View;

/**
 * An accessibility action's command, performed on the view it is registered on
 * (app.sidesheet.StateSetter).
 */
public interface m_2 {

    boolean a(View view);
}
