package com.mirorex.shakespeare.ui.play;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.StudyMenuWebViewClient;

/* DebugWebViewClient                                               */
/* Debugging web view client to see what's going on on              */
/* the screen ...                                                   */
public final class DebugWebViewClient extends WebViewClient
{
	@Override
	public void onPageFinished(WebView view, String url) 
	{
	}

	/**
	 * This setting is static and applies to every WebView in the process. It is set again at each
	 * page start, following the app's debuggable flag, so a released build keeps it off.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		WebView.setWebContentsDebuggingEnabled(StudyMenuWebViewClient.isDebuggable(view));
	}
}
