/*
 * Root node over the whole token list; setRuleList makes the stylesheet the parent of its rule
 * list.
 */
package com.evvalio.css.shallowCSSParser;

public class Stylesheet extends StylesheetTree {
	private RuleList ruleList;

	public Stylesheet(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);
	}
	public void setRuleList(RuleList ruleList) {
		ruleList.setParent(this);
		this.ruleList = ruleList;
	}
	public RuleList getRuleList() {
		return ruleList;
	}

}
