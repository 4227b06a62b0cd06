/*
 * Pairs a speaker's name with the lines spoken, both starting empty.
 */
package model;

import java.util.ArrayList;

public class Speech {
    public String speaker = "";
    public ArrayList<Line> lines = new ArrayList<>();
}
