/*
 * Lets page script report the current line. The line is stored on the owning task's scene, and
 * trackCurrentLine then runs on that scene's UI thread.
 */
package com.mirorex.shakespeare.ui.play;

import android.util.Log;
import android.webkit.JavascriptInterface;

public final class SceneLineJsBridge
{
    public final ActivityScene.SceneLoadTask owner;

    public SceneLineJsBridge(ActivityScene.SceneLoadTask owner) {
        this.owner = owner;
    }
    
  @JavascriptInterface
  public void onCurrentLineReceived(final String line)
  {
      final ActivityScene scene = owner.scene;
      scene.currentLine = line;
      // JavaScript interface calls arrive off the UI thread, so the follow-up work is posted to
      // it.
      scene.runOnUiThread(
        new Runnable()
        {
          public void run()
          {
        	  SceneLineJsBridge.this.owner.scene.trackCurrentLine();
          }
        });
      Log.e("DTS", "Line: " + this.owner.scene.currentLine);
  }
}
