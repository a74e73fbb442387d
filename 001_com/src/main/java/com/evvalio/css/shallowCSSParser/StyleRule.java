/*
 * Style rule node holding a selector and a declaration block that stays null until set; each
 * setter makes this rule the child's parent before storing it, so a null argument throws a
 * NullPointerException.
 */
package com.evvalio.css.shallowCSSParser;

public class StyleRule extends Rule {
	private Selectors selectors;
	private Declarations declarations;

	public StyleRule(Token firstToken, Token lastToken) {
		super(firstToken, lastToken);
	}
	public Selectors getSelectors() {
		return selectors;
	}
	public void setSelectors(Selectors selectors) {
		selectors.setParent(this);
		this.selectors = selectors;
	}
	public Declarations getDeclarations() {
		return declarations;
	}
	public void setDeclarations(Declarations declarations) {
		declarations.setParent(this);
		this.declarations = declarations;
	}

}
