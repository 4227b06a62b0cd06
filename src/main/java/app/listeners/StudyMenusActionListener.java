/*
 * Forwards any click on its view to the study-menus activity's onMenuButtonClicked. The clicked
 * view is ignored, so every view sharing this listener triggers the same action.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityLoadStudyMenus;

public final class StudyMenusActionListener implements View.OnClickListener {

    @NonNull
    public final ActivityLoadStudyMenus menus;

    public StudyMenusActionListener(@NonNull ActivityLoadStudyMenus menus) {
        this.menus = menus;
    }

    @Override
    public final void onClick(View view) {
        menus.onMenuButtonClicked();
    }

}
