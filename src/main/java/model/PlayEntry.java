/*
 * Plain holder for one works-list entry. ShakespeareData.setWorks fills each field from the JSON
 * key of the same name, with an empty string when the key is absent.
 */
package model;

import java.util.ArrayList;

/** One work of the home list, from works.json. */
public class PlayEntry {
    public String title = "";
    public String category = "";
    public String brief = "";
    public String assetPath = "";
    /**
     * Stays empty when the entry has no titles array.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public String coverPath = "";
    public String modernCoverPath = "";
    public String folioPath = "";
    public String altFolioPath = "";
    public String lastFolioPath = "";
}
