/*
 * Deferred action whose kind tag selects what run does with the stored target and int argument.
 * Kind 0 sets a SideSheetBehavior to the argument state, which is how StateSetter uses it. Kind 1
 * and every other value treat the argument as a word id and open GlossaryActivityDetail2 from the
 * bridge of a scene or a sonnet.
 */
package app.sidesheet;

import android.content.Intent;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.play.WordJsBridge;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.sonnet.JsWordBridge;

/**
 * Runnable shared by three call-sites, chosen by the kind tag: settling a
 * SideSheetBehavior, or opening a glossary word from a scene or a sonnet.
 */
public final class SideSheetTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int argument;

    /**
     * The target's runtime type must match kind, because run casts it without a check; a mismatch
     * throws ClassCastException, but only when run executes.
     */
    public SideSheetTask(Object target, int argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                behavior.setState(argument);
                break;
            }
            case 1: {
                WordJsBridge host = (WordJsBridge) target;
                ActivityScene.SceneLoadTask owner = host.owner;
                Intent detail = new Intent(owner.scene, GlossaryActivityDetail2.class);
                // The id travels as an int extra under wordId, and the owning activity, not the
                // bridge, starts the detail screen.
                detail.putExtra("wordId", argument);
                ActivityScene scene = owner.scene;
                scene.startActivity(detail);
                scene.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }
            default: {
                // Any kind other than 0 or 1 lands here, so such a target must be a JsWordBridge.
                JsWordBridge host = (JsWordBridge) target;
                ActivitySonnet.SonnetLoadTask owner = host.holder;
                Intent detail = new Intent(owner.activitySonnet, GlossaryActivityDetail2.class);
                detail.putExtra("wordId", argument);
                ActivitySonnet sonnet = owner.activitySonnet;
                sonnet.startActivity(detail);
                sonnet.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);
                break;
            }
        }
    }
}
