/*
 * Checks that an MSIE user agent whose version token ends in a parenthesis, not a semicolon, is
 * classed as IE with version 7.
 */
package com.evvalio.ufs.presentation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BrowserAttributesTest
{
    @Test
    public void ieVersionIsReadWithoutSemicolonAfterIt()
    {
        BrowserAttributes attributes = new BrowserAttributes();
        attributes.setBrowserType("Mozilla/4.0 (compatible; MSIE 7.0)");

        assertEquals(BrowserAttributes.BROWSER_TYPE_IE, attributes.getBrowserType());
        assertEquals(7, attributes.getIEVersion());
    }
}
