/*
 * Keeps the lines of one stanza of a poem in order.
 */
package model;

import java.util.ArrayList;

public class PoemStanza {
    public ArrayList<PoemLine> lines = new ArrayList<>();
}
