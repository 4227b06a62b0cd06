package model;

import java.util.ArrayList;

/** A persona of a play or a scene. */
public class Persona {
    public String gender = "";
    public String abbreviation = "";
    public String name = "";
    // stays null when the persona has no id
    public String id;
    public String description = "";
    public ArrayList<CharacterModel> characters = new ArrayList<>();
    public int color;
}
