package com.obtenex.jdbcado;

/**
 * Tokenizer for the inside of the date escape "{d 'yyyy-mm-dd'}": the literal is written back
 * quoted with the connection's date/time quote, e.g. #yyyy-mm-dd# for Jet.
 */
class EscDTokenizer implements ITokenizer
{
    EscDTokenizer(char dateTimeQuote, EndTokenizer endTokenizer)
    {
	this.dateTimeQuote = dateTimeQuote;
	this.endTokenizer = endTokenizer;
    }

    /** The escape's keyword. */
    String keyword()
    {
	return "d";
    }

    public boolean parse(ParseContext toParse, KWToken keyword, KWManager kwManager)
    {
	if (keyword != null)
	    return false;
	ParseContext context = new ParseContext(toParse);
	context.string.skipWhiteChars();
	int i = 0;
	while (i < context.string.length() && KWToken.isKWChar(context.string.charAt(i)))
	    ++i;
	if (!context.string.left(i).equalsIgnoreCase(keyword()))
	    return false;
	context.string.push(i);
	context.string.skipWhiteChars();
	if (context.string.length() < 2 || context.string.charAt(0) != '\'')
	    return false;
	int end = 1;
	while (end < context.string.length() && context.string.charAt(end) != '\'')
	    ++end;
	if (end == context.string.length())
	    return false;
	String value = context.string.left(end).substring(1);
	context.string.push(end + 1);
	if (!endTokenizer.parse(context, null, kwManager))
	    return false;
	context.tokens.add(new OdbcEscToken(value, dateTimeQuote));
	toParse.updateFrom(context);
	return true;
    }

    final char dateTimeQuote;
    final EndTokenizer endTokenizer;
}
