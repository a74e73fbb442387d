/*
 * Base type for the nodes a RuleList holds; StyleRule extends it.
 */
package com.evvalio.css.shallowCSSParser;

public class Rule extends StylesheetTree {

	public Rule(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);
	}

}
