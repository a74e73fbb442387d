/*
 * Represents a font-face rule whose child is a declarations block; setting the block makes this
 * rule its parent before storing it.
 */
package com.evvalio.css.shallowCSSParser;

public class FontFaceRule extends Rule
{
    private Declarations declarations;

    public FontFaceRule(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    public Declarations getDeclarations() { return declarations; }
    public void setDeclarations(Declarations declarations) { declarations.setParent(this); this.declarations=declarations; }
}
