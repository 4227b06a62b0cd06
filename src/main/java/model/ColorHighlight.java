package model;

/** A highlight colour chosen for one character of a play. */
public class ColorHighlight {
    public String charId;
    public String color;

    public ColorHighlight(String charId, String color) {
        this.charId = charId;
        this.color = color;
    }
}
