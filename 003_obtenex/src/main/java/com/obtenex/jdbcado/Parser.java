package com.obtenex.jdbcado;

/**
 * Parses SQL statements into tokens by walking a tree of tokenizers.
 */

class Parser
{




    /**
     * Keywords go into the one kwManager shared by every tokenizer of this parser.
     */
    KWToken registerKeyword(String keyword) throws KWToken.Invalid
    {
	return kwManager.addOrFind(keyword);
    }

    /**
     * Parses a part of an SQL statement.
     * @param statement SQL statement to parse
     * @param root root node of the tokenizer tree
     * @param quoteChar identifier quote character
     * @return vector holding the objects describing each token; null if
     *   statement cannot be processed
     */

    TokenVector parse(StringToParse statement, TokenizerNode root, char quoteChar)
    {
	// The keyword found at the start is handed to the root; failure yields null, success the
	// collected tokens.
	ParseContext context = new ParseContext(statement, quoteChar);
	return root.parse(context, kwManager.findAtBegin(context.string), kwManager) ?
	    context.tokens : null;
    }

    final KWManager kwManager = new KWManager();

    final EndTokenizer endTokenizer = new EndTokenizer();

    /**
     * Consumes nothing and always reports success.
     */
    final ITokenizer pseudoTokenizer = new ITokenizer() {
	    public boolean parse(ParseContext ctx, KWToken kw, KWManager kwManager)
	    {
		return true;
	    }
	};
}
