/*
 * Passes a click to the study-menus activity's onMenuButtonClicked and ignores which view was
 * clicked, which matches what StudyMenusActionListener does.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityLoadStudyMenus;

public final class StudyMenusClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityLoadStudyMenus menus;

    public StudyMenusClickListener(@NonNull ActivityLoadStudyMenus menus) {
        this.menus = menus;
    }

    @Override
    public final void onClick(View view) {
        this.menus.onMenuButtonClicked();
    }

}
