/*
 * Recognizes one literal enclosed in the configured quote character, where a doubled quote is an
 * escape. It adds a QuotedToken holding the text between the delimiters with any doubled quotes
 * kept.
 */
package com.obtenex.jdbcado;

/**
 * Tokenizer recognizing quoted sequences, i.e '...'
 *
 */

class QuoteTokenizer implements ITokenizer
{
    QuoteTokenizer(char quoteChar)
    {
	this.quote = quoteChar;
    }

    char quote;

    public boolean parse(ParseContext toParse, KWToken keword,
			 KWManager kwManager)
    {
	// Rejects text that starts with a keyword or does not start with the quote after blanks.
	if (keword != null)
	    return false;
	ParseContext context = new ParseContext(toParse);
	context.string.skipWhiteChars();
	if (context.string.charAt(0) != quote)
	    return false;
	context.string.push(1);
	int i;
	for (i = 0; i < context.string.length(); ++i) {
	    if (context.string.charAt(i) == quote) {
		if ((i == context.string.length()-1)
		    || (context.string.charAt(i+1) != quote)) {
		    break;
		}
		// For example, "'it''s' x" skips the doubled quote at index 2 and stops at index 5, giving
		// "it''s". push(6) leaves " x".
		++i;
	    }
	}
	// Reaching the end without a closing quote rejects the text, and toParse stays untouched.
	if (i == context.string.length())
	    return false;
	context.tokens.add(new QuotedToken(context.string.left(i), quote));
	//
	// Update character pointer
	//
	context.string.push(i + 1);
	toParse.updateFrom(context);
	return true;
    }
 }
