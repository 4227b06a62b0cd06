/*
 * Routes a click to one of the poem screen's actions, chosen by the mode given at construction: 0
 * shows the previous poem, 1 the next, 2 leaves the screen, and any other value plays the current
 * line in the embedded web view.
 */
package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

public final class PoemControlClickListener implements View.OnClickListener {
    public final int mode; // selects the action run by onClick
    public final ActivityPoemScript script;

    public PoemControlClickListener(ActivityPoemScript script, int i) {
        super();
        this.mode = i;
        this.script = script;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.script.showPreviousPoem();
                return;
            }
            case 1: {
                this.script.showNextPoem();
                return;
            }
            case 2: {
                this.script.exitScreen();
                return;
            }
            default: {
                // The play request runs as a javascript: URL inside the screen's web view.
                this.script.insideWebView.loadUrl("javascript:sendMePlayCurrentLine()");
            }
        }
    }
}
