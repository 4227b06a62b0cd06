/*
 * Pairs a country name with its iso2 code; both default to empty strings.
 */
package model;

public class Country {
    public String name = "";
    public String iso2 = "";
}
