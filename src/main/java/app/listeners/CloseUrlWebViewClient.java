/*
 * Intercepts every navigation in a WebView hosted by the grid activity, and treats any URL
 * containing the close marker as a request to go back.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.FullGridActivity;

import org.apache.http.util.TextUtils;

public final class CloseUrlWebViewClient extends WebViewClient {

    @NonNull
    public final FullGridActivity activity;


    public CloseUrlWebViewClient(@NonNull FullGridActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !TextUtils.isEmpty(url)
                && url.contains("close://localhost")) {
            activity.onBackPressed();
        }
        // Returning true for every URL means the WebView never loads a navigation itself, whether
        // or not the URL matched the close marker.
        return true;
    }

}
