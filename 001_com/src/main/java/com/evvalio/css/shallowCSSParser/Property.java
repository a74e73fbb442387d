/*
 * Tree node for a declaration's property, spanning its single PROPERTY token.
 */
package com.evvalio.css.shallowCSSParser;

public class Property extends StylesheetTree {

	public Property(Token token) {
		super(token, token);
	}

}
