package model;

import java.util.ArrayList;

/**
 * One parsed play (PlayParser). fileName and imagePath are set by the loader.
 */
public class Play {
    public String title = "";
    public String genre = "";
    public String numberOfScenes = "";
    public String numberOfCharacters = "";
    public String abbrev = "";
    public String shortTitle = "";
    public ArrayList<Persona> personae = new ArrayList<>();
    public ArrayList<Act> acts = new ArrayList<>();
    public String fileName = "";
    public String imagePath = "";

    /** The act whose title equals the given one, or null. */
    public Act findAct(String actTitle) {
        for (Act act : acts) {
            if (act.title.equals(actTitle)) {
                return act;
            }
        }
        return null;
    }

    /** The full title, or the short title when there is one and the full name is not wanted. */
    public String buildTitle(String[] parts, boolean fullName) {
        StringBuilder sb = new StringBuilder((fullName || shortTitle.isEmpty()) ? title : shortTitle);
        for (String part : parts) {
            sb.append(" ").append(part);
        }
        return sb.toString();
    }
}
