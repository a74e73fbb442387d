/*
 * Holds a block's declarations in parse order; adding one first sets this block as its parent,
 * then appends it.
 */
package com.evvalio.css.shallowCSSParser;

import java.util.ArrayList;

public class Declarations extends StylesheetTree
{
    private ArrayList<Declaration> decls = new ArrayList<Declaration>();

    public Declarations(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    public void addDeclaration(Declaration declaration) { declaration.setParent(this); decls.add(declaration); }
    public ArrayList<Declaration> getDeclarations() { return decls; }
}
