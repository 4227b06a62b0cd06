/*
 * Records the chapter and scene picked in ActivitySceneList and closes that list. The caller reads
 * the position from the shared repository, not from an activity result.
 */
package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivitySceneList;

public final class ChapterPickClickListener implements View.OnClickListener {

    public final ActivitySceneList activity;
    public final int chapter;
    public final int scene;

    /**
     * Both values are stored as given, with no range check here or on click.
     */
    public ChapterPickClickListener(ActivitySceneList activity, int chapter, int scene) {
        this.activity = activity;
        this.chapter = chapter;
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        ActivitySceneList asl = this.activity;
        // The choice goes on the shared repository before closing. No result intent is set.
        asl.repository.actIndex = chapter;
        // A listener built with scene 3 leaves sceneIndex at 3.
        asl.repository.sceneIndex = scene;
        asl.finish();
    }
}
