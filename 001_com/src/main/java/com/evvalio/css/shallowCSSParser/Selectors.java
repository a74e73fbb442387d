/*
 * Tree node for a rule's selector text, spanning a single token.
 */
package com.evvalio.css.shallowCSSParser;

public class Selectors extends StylesheetTree {
	public Selectors(Token token) {
		super(token, token);
	}
}
