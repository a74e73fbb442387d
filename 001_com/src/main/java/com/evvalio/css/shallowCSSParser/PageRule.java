/*
 * Represents a page rule with a selectors part and a declarations block; each setter makes this
 * rule the child's parent before storing the child.
 */
package com.evvalio.css.shallowCSSParser;

public class PageRule extends Rule
{
    private Selectors   selectors;
    private Declarations declarations;

    public PageRule(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    public Selectors getSelectors() {return selectors;}
    public void setSelectors(Selectors selectors) {selectors.setParent(this); this.selectors=selectors;}

    public Declarations getDeclarations() {return declarations;}
    public void setDeclarations(Declarations declarations) {declarations.setParent(this); this.declarations = declarations;}
}
