/*
 * Finishing without setResult leaves RESULT_CANCELED for any caller that started the settings
 * screen for a result.
 */
package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivitySetting;

/*
 * Closes the old settings screen without storing anything
 * */
public final class CancelClickListener implements View.OnClickListener {

    public final ActivitySetting setting;

    public CancelClickListener(ActivitySetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {
        this.setting.finish();
    }
}
