package com.evvalio.css.shallowCSSParser;

public class Declaration extends StylesheetTree
{
    private Property   property;
    private Expression expression;

    public Declaration(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    public Property getProperty()  { return property; }
    /**
     * Both setters link the child back to this node first, so a null argument throws
     * NullPointerException before the field changes.
     */
    public void     setProperty(Property property) { property.setParent(this); this.property=property; }

    public Expression getExpression() { return expression; }
    public void       setExpression(Expression expression) { expression.setParent(this); this.expression=expression; }

    /**
     * Adds ':' and ';' to the characters the superclass reports, so the colon of a declaration
     * without a value and a declaration's trailing semicolon count with its boundaries.
     */
    String getSuceedingNaturalBoundariesIgnoreChars() { return super.getSuceedingNaturalBoundariesIgnoreChars()+":;";/*delete colon (:) and semi-colon (;) if necessary*/ }
}
