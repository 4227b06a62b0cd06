package app.runnables;

import com.mirorex.shakespeare.ui.play.ActivityPlay;
import com.mirorex.shakespeare.ui.play.ActivityScene;

/**
 * UI steps posted by the play screens, chosen by kind: 7 shows the act list once the play is
 * parsed, 8 starts the first page load of a scene screen.
 */
public final class PlayUiRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PlayUiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                ActivityPlay play = (ActivityPlay) target;
                play.setupHeader();
                play.populateActs();
                play.loadingDialog.dismiss();
                break;
            }
            default: {
                ActivityScene scene = (ActivityScene) target;
                scene.new SceneLoadTask().execute();
                break;
            }
        }
    }
}
