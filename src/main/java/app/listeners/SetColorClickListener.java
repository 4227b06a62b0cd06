/*
 * Nothing is stored on this tap; the colour that comes back is only saved when the Apply listener
 * runs.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.ActivitySetColor;
import com.mirorex.shakespeare.ActivitySetting;

/*
 * Opens the colour screen; its choice comes back to ActivitySetting.onActivityResult (request 1)
 * */
public final class SetColorClickListener implements View.OnClickListener {

    public final ActivitySetting setting;

    public SetColorClickListener(ActivitySetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {
        ActivitySetting setting = this.setting;
        // startActivityForResult keeps the settings screen open underneath the colour screen.
        setting.startActivityForResult(new Intent(setting, ActivitySetColor.class), 1);
    }
}
