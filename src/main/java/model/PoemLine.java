/*
 * One line of a poem, with its text and number both kept as strings.
 */
package model;

public class PoemLine {
    public String text = "";
    public String number = "";
}
