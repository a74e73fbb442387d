package com.evvalio.ufs.utility.xmlRegex;

import java.io.Serializable;

/**
 * A regular expression in the XML Schema dialect (option "X"), or in the Perl-like dialect with
 * other options, as the Xerces regular expression engine reads it. A pattern matches only the whole
 * text.
 */
public class RegularExpression implements Serializable {

    private org.apache.xerces.impl.xpath.regex.RegularExpression regex;

    /**
     * @param options Xerces option letters, e.g. "X" for XML Schema regular expressions
     * @throws ParseException when the expression is not valid
     */
    public RegularExpression(String regex, String options) throws ParseException {
        try {
            this.regex = new org.apache.xerces.impl.xpath.regex.RegularExpression(regex, options);
            if (options == null || options.indexOf('X') < 0) {
                // Perl-like dialect searches inside the text; anchor the pattern to the whole text
                this.regex = new org.apache.xerces.impl.xpath.regex.RegularExpression(
                        "\\A(?:" + regex + ")\\z", options);
            }
        } catch (org.apache.xerces.impl.xpath.regex.ParseException e) {
            throw new ParseException(e.getMessage(), e.getLocation());
        }
    }

    public boolean matches(String text) {
        return regex.matches(text);
    }
}
