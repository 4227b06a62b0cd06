/*
 * Opens About and Help from the home screen's navigation drawer. It checks the title, the local
 * HTML page each WebView loads and, for About, that the loading dialog closes once the page
 * reports full progress. The two static helpers are used to reach a screen from the drawer and to
 * read an asset file as one string.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirorex.shakespeare.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import model.ShakespeareData;

/** Issue 4 jobs 4-5: About (drawer row 6) and Help & Feedback (drawer row 9). */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    @Before
    public void fresh() {
        // Clearing the data singleton and the stored settings gives each test the same starting
        // state for the home screen.
        ShakespeareData.instance = null;
        TestPro.resetSettings();
    }

    /**
     * Opens the home screen, clicks the given drawer row, and returns the screen of the given
     * class that the click started, found through MenuActivityTest.follow.
     */
    static <T extends android.app.Activity> T openFromDrawer(int row, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen's queued work finish before the drawer is used.
        TestPro.settle();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // The row position doubles as the item id of the click.
        drawer.performItemClick(drawer, row, row);
        return MenuActivityTest.follow(home, screen);
    }

    static String asset(android.content.Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            // The \A delimiter makes next() return the whole stream in one piece. An empty file
            // would make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aboutShowsItsPageAndClosesTheLoadingDialog() throws Exception {
        ActivityAbout about = openFromDrawer(6, ActivityAbout.class);
        assertEquals("About", ((TextView) about.findViewById(R.id.tvWorks)).getText().toString());
        WebView web = about.findViewById(R.id.wvAbout);
        assertEquals("file:///android_asset/about_offline/about_offline.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(asset(about, "about_offline/about_offline.html").contains("<h1>About</h1>"));

        // The latest dialog is the loading dialog that About shows while its page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The WebView reports the finished load to its chrome client.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());
    }

    @Test
    public void helpShowsItsPage() throws Exception {
        ActivityHelp help = openFromDrawer(9, ActivityHelp.class);
        assertEquals("Help", ((TextView) help.findViewById(R.id.tvWorks)).getText().toString());
        WebView web = help.findViewById(R.id.wvAbout);
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());
        // Help turns JavaScript on in its WebView.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(asset(help, "help/help.html").contains("Help &amp; Feedback"));
    }
}
