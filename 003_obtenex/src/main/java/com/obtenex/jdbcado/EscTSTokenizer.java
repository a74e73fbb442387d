package com.obtenex.jdbcado;

/**
 * Tokenizer for the inside of the timestamp escape "{ts 'yyyy-mm-dd hh:mm:ss'}".
 */
class EscTSTokenizer extends EscDTokenizer
{
    EscTSTokenizer(char dateTimeQuote, EndTokenizer endTokenizer)
    {
	super(dateTimeQuote, endTokenizer);
    }

    String keyword()
    {
	return "ts";
    }
}
