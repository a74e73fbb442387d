/*
 * Each test parses a one-rule style sheet, builds edits with Modifications, and applies them to
 * the original text with StringUtil.applyTextChanges.
 */
package com.evvalio.common;

import static org.junit.Assert.assertEquals;

import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.css.shallowCSSParser.StyleRule;

import org.junit.Test;

/**
 * Style sheet edits are made as text changes over parser token ranges, whose end index is part of
 * the range.
 */
public class TextChangesTest
{
	private static StyleRule firstRule(String css)
	{
		return (StyleRule) ShallowCSSParser.parseStylesheet(css).getRuleList().getRules().get(0);
	}

	@Test
	public void setPropertyReplacesTheLastDeclarationsValue()
	{
		// Only the value "red" changes; the spacing and the other declaration stay as they were.
		String css = "p { color: red; margin: 0 }";
		TextChanges changes = Modifications.makeSetPropertyTextChanges(firstRule(css).getDeclarations(), "color", "blue");
		assertEquals("p { color: blue; margin: 0 }", StringUtil.applyTextChanges(css, changes));
	}

	@Test
	public void clearingAPropertyDeletesItsImportantMarker()
	{
		// An empty value removes the whole declaration, its "!important" and the space after it.
		String css = "p { color: red !important; margin: 0 }";
		TextChanges changes = Modifications.makeSetPropertyTextChanges(firstRule(css).getDeclarations(), "color", "");
		assertEquals("p { margin: 0 }", StringUtil.applyTextChanges(css, changes));
	}

	@Test
	public void setPropertyWhoseDeclarationHasNoValue()
	{
		// A declaration with an empty value gets the new value written straight after the colon,
		// and the space before "}" becomes a newline.
		String css = "p { margin: 0; color: ; }";
		TextChanges changes = Modifications.makeSetPropertyTextChanges(firstRule(css).getDeclarations(), "color", "blue");
		assertEquals("p { margin: 0; color:blue;\n}", StringUtil.applyTextChanges(css, changes));
	}

	@Test
	public void setSelectorReplacesTheWholeSelector()
	{
		String css = "h1, h2 { color: red }";
		TextChanges changes = Modifications.makeSetSelectorTextChanges(firstRule(css), "div.x");
		assertEquals("div.x { color: red }", StringUtil.applyTextChanges(css, changes));
	}

	@Test
	public void deleteAndReplaceIncludeTheEndIndex()
	{
		// TextRange(1, 2) covers indices 1 and 2, "bc", so deleting it gives "adef" and its length
		// is 2.
		assertEquals("adef", StringUtil.delete("abcdef", new TextRange(1, 2)));
		assertEquals("aXdef", StringUtil.replace("abcdef", "X", new TextRange(1, 2)));
		assertEquals(2, new TextRange(1, 2).getLength());
	}
}
