/*
 * Holds one parsed poem: its titles, stanzas of numbered lines, and its dedication and latin
 * lines.
 */
package model;

import java.util.ArrayList;

public class Poem {
    public String id = "";
    public String title = "";
    public String subtitle = "";
    public ArrayList<PoemStanza> stanzas = new ArrayList<>();
    public ArrayList<String> dedication = new ArrayList<>();
    public ArrayList<String> latin = new ArrayList<>();
    /**
     * ShakespeareData.entryIndexForPoem matches this against the end of each entry's assetPath.
     */
    public String fileName = "";
    public String imagePath = "";
}
