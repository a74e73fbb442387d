/*
 * Purchase-order address bean that pairs a person's first and last name with the same seven
 * address fields as the customer Address. It holds nine independent Strings with getters and
 * setters and no checks. PurchaseOrder holds two of these, one for shipping and one for billing,
 * and they may be the same object.
 */
package com.evvalio.ufs.ws.po;

/**
 * A named ship-to or bill-to address of a purchase order.
 */
public class AddressDetail {

    private String firstName;
    private String lastName;
    private String line1;
    private String line2;
    private String line3;
    private String line4;
    private String county;
    private String postcode;
    private String country;

    /**
     * Leaves all nine fields null for callers that fill it through the setters.
     */
    public AddressDetail() {
    }

    /**
     * Nine String arguments in a fixed order: the names first, then four lines, county, postcode
     * and country; swapped arguments still compile.
     */
    public AddressDetail(String firstName, String lastName, String line1, String line2,
                         String line3, String line4, String county, String postcode, String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.county = county;
        this.postcode = postcode;
        this.country = country;
    }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getLine1() { return line1; }
    public void setLine1(String line1) { this.line1 = line1; }
    public String getLine2() { return line2; }
    public void setLine2(String line2) { this.line2 = line2; }
    public String getLine3() { return line3; }
    public void setLine3(String line3) { this.line3 = line3; }
    public String getLine4() { return line4; }
    public void setLine4(String line4) { this.line4 = line4; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
}
