/*
 * Holds the lines of one sonnet block in a mutable list.
 */
package model;

import java.util.ArrayList;

public class SonnetBlock {
    public ArrayList<Line> lines = new ArrayList<>();
}
