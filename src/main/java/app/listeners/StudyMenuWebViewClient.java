/*
 * Web view client for the study menu pages that intercepts every link instead of letting the web
 * view load it. A buy link starts the pro purchase, image links open a full-screen image viewer,
 * opengrid HTML links open a grid screen, and other URLs go out through an ACTION_VIEW intent.
 * WebView remote debugging is enabled only when the app is debuggable.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirorex.shakespeare.ActivityLoadStudyMenus;
import com.mirorex.shakespeare.FullGridActivity;
import com.mirorex.shakespeare.FullScreenImageActivity;

import org.apache.http.util.TextUtils;

/*
 * Routes links clicked in the study menu pages
 * */
public final class StudyMenuWebViewClient extends WebViewClient {

    public final ActivityLoadStudyMenus menus;

    public StudyMenuWebViewClient(ActivityLoadStudyMenus menus) {
        this.menus = menus;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
        // Applied on each page start and each link click, so debugging always follows the app's
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled(isDebuggable(view));
    }

    public static boolean isDebuggable(WebView view) {
        return (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView.setWebContentsDebuggingEnabled(isDebuggable(view));
        ActivityLoadStudyMenus ct = this.menus;
        // Checked first, so a buy link that also ends in ".png" still starts the purchase.
        if (url != null && !TextUtils.isEmpty(url) && url.contains("buy://full-shakespeare")) {
            ct.startProPurchase();
        } else {
            if (url != null) {
                try {
                    Intent intent = null;
                    if (url.endsWith(".jpg") || url.endsWith(".png")) {
                        intent = new Intent(ct, FullScreenImageActivity.class).putExtra("imageUrl", url.replace("shstudyimg://", ""));
                    } else if (url.endsWith(".html") && url.contains("opengrid")) {
                        intent = new Intent(ct, FullGridActivity.class).putExtra("loadURL", url.replace("opengrid://file:///android_asset/", ""));
                    } else {
                        // Returns early because the intent variable stays null on this branch.
                        ct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    ct.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Every path returns true, so the web view itself never navigates, even for a null url.
        return true;
    }
}
