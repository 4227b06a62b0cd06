/*
 * Receives a word and its id from page script through a JavaScript interface and logs both.
 */
package com.mirorex.shakespeare.ui.play;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.sidesheet.SideSheetTask;

public final class WordJsBridge
{
    public final ActivityScene.SceneLoadTask owner;

    public WordJsBridge(ActivityScene.SceneLoadTask owner) {
        this.owner = owner;
    }
  @JavascriptInterface
  public void onWordReceived(final String wordValue, final int wordId)
  {
    Log.e("#DEBUG", "   onWordReceived:  wordValue: " + wordValue + "  wordId: " + wordId);
    // With glossary highlighting off, the word is ignored; otherwise SideSheetTask kind 1 runs on
    // the scene's UI thread with the id.
    if (!this.owner.scene.highlightGlossaryWords) {
      return;
    }
    this.owner.scene.runOnUiThread(new SideSheetTask(WordJsBridge.this, wordId, 1));
    Log.e("DTS", "w: " + wordValue + " id: " + wordId);
  }
}
