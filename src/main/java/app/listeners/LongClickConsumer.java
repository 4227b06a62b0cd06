package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class LongClickConsumer implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        int flag = ActivityScene.SceneLoadTask.loaderFlag;
        // Returning true marks the long press as handled, so nothing further acts on it.
        return true;
    }
}
