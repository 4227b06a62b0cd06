/*
 * Runs one UI step for the scene load task on that task's scene: index 0 makes the changeColor
 * image visible, and any other index shows a long "An Error Occurred" toast. Both touch the UI, so
 * it must run on the main thread.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class SceneUiRunnable implements Runnable {
    public final int index;
    public final ActivityScene.SceneLoadTask owner;

    public SceneUiRunnable(ActivityScene.SceneLoadTask task, int index) {
        this.index = index;
        owner = task;
    }

    @Override
    public void run() {
        switch (index) {
            case 0:
                ((ImageView) owner.scene.findViewById(R.id.changeColor)).setVisibility(View.VISIBLE);
                break;
            default:
                Toast.makeText(owner.scene, "An Error Occurred", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
