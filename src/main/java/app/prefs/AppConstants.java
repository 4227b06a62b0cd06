/*
 * Holds app-wide constants and two mutable global flags. A regex checks email-shaped input, three
 * arrays supply colours for backgrounds, text and highlights, and settingsChanged is raised by the
 * settings listeners. The static initializer sets both flags to false when the class loads.
 */
package app.prefs;

import android.util.Log;

import com.mirorex.shakespeare.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class AppConstants {

    public static final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    /**
     * Holds resource ids, not colour values, so each must be resolved through the resources before
     * drawing.
     */
    public static final int[] BACKGROUND_COLORS = new int[] {R.color.act_color_background_1,
            R.color.act_color_background_2, R.color.act_color_background_3,
            R.color.act_color_background_5};

    public static final int[] TEXT_COLORS =
            new int[] {R.color.act_color_text_1, R.color.act_color_text_2, R.color.act_color_text_3,
            R.color.act_color_text_4, R.color.act_color_text_5, R.color.act_color_text_6, R.color.act_color_text_7,
            R.color.act_color_text_8};
    /**
     * Raw colour ints rather than resource ids, usable directly without resolving; there are nine
     * entries.
     */
    public static final int[] HIGHLIGHT_COLORS = new int[] {-1318788, -9383544, -2182273,
            -3175757, -2188389, -7960886, -1983043, -4072819, -8234115};
    /**
     * Static and unsynchronized; shared by every screen in the process until reset.
     */
    public static boolean settingsChanged;
    /**
     * Set to false in the static block below and not changed anywhere else in this class.
     */
    public static boolean titleMapReady;

    static {
        // The title map is filled here but not kept anywhere
        HashMap<String, String> titleMap = new HashMap<>();
        settingsChanged = false;
        titleMapReady = false;
        titleMap.put("Comedy of Errors", "The Comedy of Errors");
        titleMap.put("Merchant of Venice", "The Merchant of Venice");
        titleMap.put("Merry Wives of Windsor", "The Merry Wives of Windsor");
        titleMap.put("Midsummer Night Dream", "A Midsummer Night's Dream");
        titleMap.put("Taming of the Shrew", "The Taming of the Shrew");
        titleMap.put("Two Gentlemen of Verona", "The Two Gentlemen of Verona");
        titleMap.put("Two Noble Kinsmen", "The Two Noble Kinsmen");
        titleMap.put("Winter Tale", "The Winter's Tale");
        Log.d("SHAKESV", "Data inserted to updateTItleMap in static block.");
    }

}
