package com.obtenex.jdbcado;

/**
 * Tokenizer for the inside of the time escape "{t 'hh:mm:ss'}".
 */
class EscTTokenizer extends EscDTokenizer
{
    EscTTokenizer(char dateTimeQuote, EndTokenizer endTokenizer)
    {
	super(dateTimeQuote, endTokenizer);
    }

    String keyword()
    {
	return "t";
    }
}
