/*
 * Reads and writes the app's saved settings in the default SharedPreferences and keeps a few
 * in-memory values. The constructor stores the preferences in the static prefs field, and every
 * static getter and setter reads that field. So at least one instance must be built, usually
 * through getInstance, before any static method is called; until then prefs is null and those
 * calls throw. Per-play values use keys built from the book and play ids. The list of recent
 * countries is saved as a single comma-joined string.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import util.PageHelpers;

import java.util.ArrayList;

public final class AppSettings {

    // Shared Preferences
    public static SharedPreferences prefs;

    public static boolean prefsReady = false;

    // the context from where this instance created
    public final Context context;


    /**
     * Held in memory only; nothing in this class saves these fields.
     */
    public String countryCode = "";
    public String deviceId = "";

    public String userName = "";
    public String lastName = "";
    public ArrayList<String> recentCountries;

    /**
     * Folio stylesheet text cached by getXslFolios; an empty string means it has not been read
     * yet.
     */
    public String xslCache = "";
    public String xslPlay = "";
    public String xslBreakdown = "";
    public String sonnetsXsl = "";

    /**
     * Reassigns the shared static prefs on every construction, so a later instance replaces the
     * preferences the static methods read.
     */
    public AppSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        recentCountries = new ArrayList<String>();
    }


    /**
     * With bookId 3 and playId 7 the key is "PLAY_3_CHARACTER_7"; an unset key reads as false.
     */
    public static boolean isCharacterPlayed(int bookId, int playId) {
        return prefs.getBoolean("PLAY_" + bookId + "_CHARACTER_" + playId, false);
    }

    public static int getPersonae(int bookId, int playId) {
        // Returns 99999999 when no count has been stored for this book and play.
        return prefs.getInt("PLAY_" + bookId + "_PERSONAE_" + playId, 99999999);
    }

    public static int getCharacterColor(int id) {
        return prefs.getInt("CHAR_COLOR_" + id, 0);
    }

    public static Boolean isFullNameEnabled() {
        return prefs.getBoolean("FULL_NAME", false);
    }

    /**
     * Only the first call's context is kept; contexts passed in later calls are ignored once the
     * instance exists.
     */
    public static AppSettings getInstance(Context context) {
        // created once, then reused
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public static boolean isGlossaryEnabled() {
        return prefs.getBoolean("GLOSSARY_ENABLED", false);
    }

    public static boolean isLineNumbersEnabled() {
        return prefs.getBoolean("LINE_NUMBERS_ENABLED", false);
    }

    // Per-feature purchases of older versions. Their keys are not known, so none is recorded:
    // each reads as not purchased, and only the Pro purchase unlocks.
    public boolean isPurchasedLineNumbers() {
        return false;
    }

    public boolean isPurchasedBookmark() {
        return false;
    }

    public boolean isPurchasedSearch() {
        return false;
    }

    public boolean isPurchasedFirstFolio() {
        return false;
    }

    public boolean isPurchasedGlossary() {
        return false;
    }

    public static boolean isModernCoversEnabled() {
        return prefs.getBoolean("USE_MODERN_COVERS", true);
    }

    public static int getPlayActIndex(String playId) {
        // Returns -2 when no act has been saved for this play.
        return prefs.getInt("play_act_" + playId, -2);
    }

    public static Boolean isPurchasedPro() {
        return prefs.getBoolean("IS_PURCHASED_PRO", false);
    }

    public static int getSelectedColor() {
        return prefs.getInt("selectedColor", 0);
    }

    public static int getTextSize() {
        return prefs.getInt("TEXT_SIZE", 18);
    }

    public static String getUserId() {
        // When unset this returns the four-letter string "null", not a null reference, so callers
        // must compare the text.
        return prefs.getString("USER_Id", "null");
    }

    public static String getUserName() {
        return prefs.getString("USER_NAME", "null");
    }

    /**
     * Removing the key makes isCharacterPlayed read false again, and AppConstants.titleMapReady is
     * set to true as well.
     */
    public static void clearCharacterPlayed(int bookId, int playId) {
        AppConstants.titleMapReady = true;
        Editor editor = prefs.edit();
        editor.remove("PLAY_" + bookId + "_CHARACTER_" + playId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads already see the change.
        editor.apply();
    }

    public static void markCharacterPlayed(int bookId, int playId) {
        Editor editor = prefs.edit();

        AppConstants.titleMapReady = true;
        editor.putBoolean("PLAY_" + bookId + "_CHARACTER_" + playId, true);
        editor.apply();
    }

    public static void setPersonae(int bookId, int playId, int num) {
        Editor editor = prefs.edit();
        editor.putInt("PLAY_" + bookId + "_PERSONAE_" + playId, num);
        editor.apply();
    }

    public static void setPurchasedPro() {
        Editor editor = prefs.edit();
        editor.putBoolean("IS_PURCHASED_PRO", true);
        editor.apply();
    }

    public static void setSelectedColor(int color) {
        // Sets AppConstants.settingsChanged before saving the colour.
        AppConstants.settingsChanged = true;
        Editor editor = prefs.edit();
        editor.putInt("selectedColor", color);
        editor.apply();
    }

    public static AppSettings instance = null;

    public ArrayList<String> loadRecentCountries() {
        Log.v("SHAKESV", "getRecentCountries()");
        // "-1" is the marker for nothing stored yet; the loop below then adds no entries, so the
        // list stays empty.
        String stored = prefs.getString("string_recent_countries", "-1");
        recentCountries.clear();
        // Worked example: the stored value "France,Spain" splits into France and Spain, and they
        // are added in that order. A name that contains a comma would come back as two entries.
        String[] names = stored.split(",");
        for (int i = 0; i < names.length && !stored.equals("-1"); i++) {
            recentCountries.add(names[i]);
            Log.v("", i + "." + recentCountries.get(i));
        }

        return recentCountries;
    }

    public String getXslFolios() {
        // Reads the asset only while the cache is empty, so later calls return the cached text.
        if (xslCache.isEmpty())
            xslCache = PageHelpers.readAsset(context, "xsl/folios-and-quartos.xsl");
        return xslCache;
    }

    public void addRecentCountry(String countryName) {

        // An empty in-memory list is first filled from preferences, so older saved countries are
        // kept and not overwritten.
        if (recentCountries.size() == 0)
            recentCountries = loadRecentCountries();
        // Removing an existing entry before adding moves it to the end: [France, Spain] plus
        // France gives [Spain, France], with no duplicates.
        if (recentCountries.contains(countryName))
            recentCountries.remove(countryName);
        recentCountries.add(countryName);
        String countries = "";
        // Joins the entries with commas and no leading comma, the same format loadRecentCountries
        // splits.
        for (int i = 0; i < recentCountries.size(); i++) {
            if (i == 0) {
                countries = recentCountries.get(i);
            } else {
                countries = countries + "," + recentCountries.get(i);
            }
        }

        Editor editor = prefs.edit();
        editor.putString("string_recent_countries", countries);
        editor.apply();

    }

}
