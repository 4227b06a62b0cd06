/*
 * Offers page script a current-line callback that does nothing.
 */
package com.mirorex.shakespeare.ui.play;

import android.webkit.JavascriptInterface;

public final class LineJsBridge
{
  @JavascriptInterface
  public void onCurrentLineReceived(String paramString)
  {
  }
}
