package com.obtenex.jdbcado;

/**
 * Base class for manipulating context during parsing. Holds current state of
 * parsing process.
 */
class ParseContext
{
    final StringToParse string;
    final char quoteChar;
    final TokenVector tokens;

    ParseContext(StringToParse string, char quoteChar)
    {
	this.string = string;
	this.tokens = new TokenVector();
	this.quoteChar = quoteChar;
    }

    /**
     * Builds new StringToParse and TokenVector objects from the given ones so a tokenizer can try
     * a match and commit it only through updateFrom.
     */
    ParseContext(ParseContext context)
    {
	this.string = new StringToParse(context.string);
	this.tokens = new TokenVector(context.tokens);
	this.quoteChar = context.quoteChar;
    }

    void updateFrom(ParseContext context)
    {
	string.updateFrom(context.string);
	tokens.updateFrom(context.tokens);
    }
}
