package app.web;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

/*
 * Lets a WebView darken its page when the app is in night mode
 * */
public final class WebDarkModeHelper {

    public static void applyDarkMode(WebSettings settings, boolean darkMode) {
        try {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, darkMode);
        } catch (UnsupportedOperationException e) {
            // The feature check passes on the framework's API level alone; a WebView package
            // without the feature (or none at all, as on the JVM) leaves the page as it is.
        }
    }
}
