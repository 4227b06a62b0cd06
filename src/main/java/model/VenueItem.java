/*
 * Holds one venue's listing as plain strings, including contact details, coordinates and a logo
 * flag, all starting empty.
 */
package model;

public class VenueItem {
    public String imageUrl = "";
    public String title = "";
    public String passportOfferDesc = "";
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String postcode = "";
    public String state = "";
    public String email = "";
    public String telephone = "";
    public String website = "";
    /**
     * Latitude and longitude are kept as text, so callers must parse them before doing arithmetic.
     */
    public String latitude = "";
    public String longitude = "";
    public String hasStaLogo = "";
}
