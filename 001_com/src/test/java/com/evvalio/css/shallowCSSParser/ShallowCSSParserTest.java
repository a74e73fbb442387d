/*
 * Feeds the parser incomplete or malformed style sheets and checks that it still returns the
 * expected rules.
 */
package com.evvalio.css.shallowCSSParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Style sheets as a user types them into the code view, parsed whole.
 */
public class ShallowCSSParserTest
{
	/**
	 * The timeout turns a parser that loops on the stray quote into a failure; the rule after the
	 * quote must still be found, giving two rules.
	 */
	@Test(timeout = 10000)
	public void quoteWhereAPropertyIsExpectedIsParsed()
	{
		Stylesheet ss = ShallowCSSParser.parseStylesheet("p { color: red; 'x: 1 }\nh1 { margin: 0 }");
		assertEquals(2, ss.getRuleList().getRules().size());
	}

	@Test
	public void sheetEndingInAnAtRuleKeywordIsParsed()
	{
		assertTrue(ShallowCSSParser.parseStylesheet("@page ").getRuleList().getRules().get(0) instanceof PageRule);
		assertTrue(ShallowCSSParser.parseStylesheet("@charset ").getRuleList().getRules().get(0) instanceof CharsetRule);
		assertTrue(ShallowCSSParser.parseStylesheet("@import ").getRuleList().getRules().get(0) instanceof ImportRule);
	}
}
