/*
 * Ordered rules of a stylesheet or media block; addRule makes this list the parent of each rule it
 * adds.
 */
package com.evvalio.css.shallowCSSParser;

import java.util.ArrayList;

public class RuleList extends StylesheetTree {
	private ArrayList<Rule> rules = new ArrayList<Rule>();

	public RuleList(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);

	}
	public void addRule(Rule rule) {
		rule.setParent(this);
		rules.add(rule);
	}
	public ArrayList<Rule> getRules() {
		return rules;
	}

}
