package com.evvalio.css.shallowCSSParser;

/**
 * The value part of a declaration. Its last token alone decides isImportant.
 */
public class Expression extends StylesheetTree
{
    public Expression(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    // 8 is the token type of "!important"
    public boolean isImportant() { return lastToken.getTokenType()== 8; }
}
