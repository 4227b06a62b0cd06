/*
 * Holds static helpers for play files and for restoring scroll positions. checkFirstFolioExists
 * maps a play file name to its folio or quarto file name and opens that file under first_folios in
 * the assets. The two restore methods schedule a task on a new Timer that runs 500 ms later. That
 * task posts a runnable to the UI thread, which scrolls the view vertically to the saved position.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class FolioUtils {

    public static void checkFirstFolioExists(final Context ct, final String fileName) {
        String folioFile;

        // Each branch drops the last four characters, the ".xml" extension, before adding its
        // suffix. For example, hamlet.xml becomes hamlet_FF.xml and pericles.xml becomes
        // pericles_F3.xml. A name shorter than four characters throws.
        if (fileName.equalsIgnoreCase("pericles.xml"))
            folioFile = fileName.substring(0, fileName.length() - 4) + "_F3.xml";
        else if (fileName.equalsIgnoreCase("edward_iii.xml"))
            folioFile = fileName.substring(0, fileName.length() - 4) + "_Q1.xml";
        else if (fileName.equalsIgnoreCase("two_noble_kinsmen.xml"))
            folioFile = fileName.substring(0, fileName.length() - 4) + "_Q1.xml";
        else if (fileName.equalsIgnoreCase("troilus_and_cressida.xml"))
            folioFile = "troilus_cressida_FF.xml";
        else
            folioFile = fileName.substring(0, fileName.length() - 4) + "_FF.xml";

        final AssetManager assets = ct.getResources().getAssets();
        InputStream xmlInputStream = null;

        try {
            // A missing asset throws IOException, which is swallowed, so the stream stays null and
            // nothing is closed.
            xmlInputStream = assets.open("first_folios/" + folioFile);
        } catch (IOException e) {

        } finally {
            if (xmlInputStream != null)
                try {
                    xmlInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    public static void restoreWebScroll(final Activity activity, final WebView wv, final int scrollY) {
        final TimerTask task = new WebViewScrollTask(activity, wv, scrollY);
        final Timer timer = new Timer();
        // The 500 ms delay gives the page time to lay out before scrolling; the timer's thread
        // cannot touch views, so the task hands off to the UI thread.
        timer.schedule(task, 500);
    }

    public static void restoreNestedScroll(final Activity activity, final NestedScrollView wv, final int scrollY) {
        final TimerTask task = new NestedScrollTask(activity, wv, scrollY);
        final Timer timer = new Timer();
        timer.schedule(task, 500);
    }
}
