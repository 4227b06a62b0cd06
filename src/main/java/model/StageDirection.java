/*
 * Holds three strings, type, text and offset, each starting empty.
 */
package model;

public class StageDirection {
    public String type = "";
    public String text = "";
    public String offset = "";
}
