package com.obtenex.jdbcado;

/**
 * Succeeds only at the end of the input, after any white space.
 */
class EndTokenizer implements ITokenizer
{
    public boolean parse(ParseContext context, KWToken keyword, KWManager kwManager)
    {
	context.string.skipWhiteChars();
	return context.string.isEnd();
    }
}
