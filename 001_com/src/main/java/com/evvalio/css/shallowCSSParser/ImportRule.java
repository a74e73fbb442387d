/*
 * Represents an import rule as a span between its first and last tokens, with no children.
 */
package com.evvalio.css.shallowCSSParser;

public class ImportRule extends Rule
{
    public ImportRule(Token firstToken, Token lastToken) { super(firstToken, lastToken); }
}
