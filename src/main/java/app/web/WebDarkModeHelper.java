package app.web;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

/*
 * Lets a WebView darken its page when the app is in night mode
 * */
public final class WebDarkModeHelper {

    public static void applyDarkMode(WebSettings settings, boolean darkMode) {
        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, darkMode);
    }
}
