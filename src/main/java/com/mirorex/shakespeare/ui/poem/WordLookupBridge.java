/*
 * JavaScript bridge that opens the glossary detail screen for a tapped word, passing its id as the
 * "wordId" extra. It does nothing while the activity's glossary is disabled.
 */
package com.mirorex.shakespeare.ui.poem;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;

public final class WordLookupBridge {

    // reference
    public final ActivityPoemScript.PoemRenderTask outer;

    // constructor
    public WordLookupBridge(ActivityPoemScript.PoemRenderTask ref) {
        outer = ref;
    }

    @JavascriptInterface
    public void onWordReceived(final String word, final int wordId) {

        // When the glossary is disabled, the method returns before the launch and before the log
        // line.
        if (!outer.activity.glossaryEnabled) {
            // blocked
            return;
        }
        // The bridge is called off the UI thread, so starting the activity and setting its
        // slide-up transition are posted to the UI thread.
        outer.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(outer.activity, GlossaryActivityDetail2.class);
                intent.putExtra("wordId", wordId);
                outer.activity.startActivity(intent);
                outer.activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_down);

            }
        });


        // This log runs right away, possibly before the posted launch has happened.
        Log.e("DTS", "w: " + word + " id: " + wordId);

    }
}
