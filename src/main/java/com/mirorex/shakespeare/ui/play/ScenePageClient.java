/*
 * Reacts only to the end of a page load in the owning task's WebView; page starts are ignored.
 */
package com.mirorex.shakespeare.ui.play;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ScenePageClient extends WebViewClient
{
  public final ActivityScene.SceneLoadTask owner;

  public ScenePageClient(ActivityScene.SceneLoadTask owner) {
    this.owner = owner;
  }
  
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    // Half a second after the page finishes, ReaderUiRunnable kind 12 runs on the main thread for
    // this client.
    new Handler(Looper.getMainLooper()).postDelayed(new app.runnables.ReaderUiRunnable(this, 12), 500L);
  }

  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
  }
}
