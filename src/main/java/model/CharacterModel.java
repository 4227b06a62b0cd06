/*
 * Holds a character's id string, which the constructor sets.
 */
package model;

public class CharacterModel {
    public String id = "";

    public CharacterModel(String id) {
        this.id = id;
    }
}
