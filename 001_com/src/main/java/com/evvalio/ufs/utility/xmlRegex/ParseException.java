package com.evvalio.ufs.utility.xmlRegex;

/**
 * A regular expression that cannot be parsed; the location is the index in the expression where
 * the fault was found.
 */
public class ParseException extends RuntimeException {

    private int location;

    public ParseException(String message, int location) {
        super(message);
        this.location = location;
    }

    public int getLocation() {
        return location;
    }
}
