/*
 * Rewrites ODBC brace sequences in SQL. The static parse repeatedly runs one shared Parser over
 * the remaining text with the tree from createParseTree, and appends each formatted token vector
 * to the output. Each pass of the instance parse takes one chunk. A chunk is either plain text up
 * to the next '{', or a balanced {...} group. A group's content is parsed again with innerRoot,
 * which tries the timestamp, date and time escape tokenizers and this tokenizer again. Any failure
 * makes the static parse return the input unchanged.
 */
package com.obtenex.jdbcado;

/**
 * Tokenizer parsing ODBC sequences "{ odbcKeyword ... }".
 *
 */

class OdbcTokenizer implements ITokenizer
{
    /**
     * One Parser, including its keyword manager, is shared by every call.
     */
    static Parser parser = new Parser();

    public static String parse(String sql, char getQuote, char getDateTimeQuote)
    {
	// getQuote configures the escape tokenizers, while getDateTimeQuote becomes the context quote
	// character used by the scan below.
	TokenizerNode root = createParseTree(parser, getQuote);
	StringToParse toParse = new StringToParse(sql);
	StringBuffer out = new StringBuffer();
	while (! toParse.isEnd()) {
	    TokenVector vector = parser.parse(toParse, root, getDateTimeQuote);
	    // A null vector means no tokenizer accepted the text at the current position.
	    if (vector != null) {
		vector.format(out);
	    } else {
		//
		// Failed to process some part - give back the original string.
		//
		return sql;
	    }
	}
	return out.toString();
    }

    public static TokenizerNode createParseTree(Parser parser, char getQuote)
    {
	//
	// Create outer parse tree
	//
	TokenizerNode leaf = new TokenizerNode(parser.endTokenizer);
	TokenizerNode root = new TokenizerNode(parser.pseudoTokenizer, leaf);
	TokenizerNode odbcNode = new TokenizerNode(
			new OdbcTokenizer(parser, getQuote), leaf);
	// The self-link lets one chunk be followed by another, so plain text and brace groups can
	// alternate.
	odbcNode.addNode(odbcNode);
	root.addNode(odbcNode);
	return root;
    }

    TokenizerNode innerRoot;

    /**
     * Tokenizer constructor
     */

    OdbcTokenizer(Parser parser, char getQuote)
    {
	//
	// Create leaf node with End Tokenizer and root node with Pseudo Tokenizer
	//
	TokenizerNode leaf = new TokenizerNode(parser.endTokenizer);
	innerRoot = new TokenizerNode(parser.pseudoTokenizer, leaf);
	//
	// Create node using this tokenizer again, for nested or following parts
	//
	TokenizerNode spaceNode = new TokenizerNode(this, leaf);
	// Each escape tokenizer ends at the parser's end tokenizer, so it must consume the whole inner
	// text.
	TokenizerNode tsNode = new TokenizerNode(
	    new EscTSTokenizer(getQuote, parser.endTokenizer));
	TokenizerNode dNode = new TokenizerNode(
	    new EscDTokenizer(getQuote, parser.endTokenizer));
	TokenizerNode tNode = new TokenizerNode(
	    new EscTTokenizer(getQuote, parser.endTokenizer));
	spaceNode.addNode(tsNode);
	spaceNode.addNode(dNode);
	spaceNode.addNode(tNode);
	spaceNode.addNode(spaceNode);
	innerRoot.addNode(dNode);
	innerRoot.addNode(tsNode);
	innerRoot.addNode(tNode);
	innerRoot.addNode(spaceNode);
    }

    /**
     * Only handles text that does not begin with a registered keyword. It works on a copy and
     * updates toParse only on success.
     */
    public boolean parse(ParseContext toParse, KWToken keword,
			 KWManager kwManager)
    {
	if (keword != null)
	    return false;
	ParseContext context = new ParseContext(toParse);
	context.string.skipWhiteChars();
	if (context.string.length() == 0)
	    return false;
	//
	// check if pattern matches: \s*{
	//
	boolean curlyBracesFound = (context.string.charAt(0) == '{');
	if (curlyBracesFound) {
	    context.string.push(1);
	    context.string.skipWhiteChars();
	}

	//
	// search for '{' '\'' '}' and quoted identifier (quoted by quoteChar)
	//
	boolean nameQuoted = false;
	boolean apostrophe = false;
	int i;
	// The level starts at 1. With a brace the loop stops once the matching '}' brings it to 0, and
	// i is then one past that '}'.
	int nestedCurlyLevel = 1;
	for (i = 0; (nestedCurlyLevel > 0) && (i < context.string.length());
	     ++i) {
	    switch (context.string.charAt(i)) {
	    case '{':
		if ((! nameQuoted) && (! apostrophe)) {
		    if (curlyBracesFound) {
			++nestedCurlyLevel;
		    } else {
			// Without a leading brace, a '{' ends the chunk: stepping i back and the loop's ++i
			// leave i at the '{'. For example, "ab {x}" yields "ab " with i=3.
			--i;
			--nestedCurlyLevel;
		    }
		}
		break;
	    case '}':
		if ((! nameQuoted) && (! apostrophe)) {
		    if (curlyBracesFound) {
			--nestedCurlyLevel;
		    } else {
			// A '}' with no opening brace in this chunk rejects the text.
			return false;
		    }
		}
		break;
	    case '\'':
		if (! nameQuoted) {
		    if (! apostrophe) {
			apostrophe = true;
		    } else {
			// Inside a string literal, a doubled apostrophe is skipped as an escaped apostrophe,
			// and a single one closes the literal. Braces inside the literal are ignored.
			if (context.string.length() == i+1) {
			    apostrophe = false;
			} else {
			    if (context.string.charAt(i+1) == '\'') {
				++i;
			    } else {
				apostrophe = false;
			    }
			}
		    }
		}
		break;
	    default:
		// Quoted names are tracked only outside string literals, with the same doubling rule for
		// the quote character.
		if ((context.quoteChar == context.string.charAt(i))
		    && (! apostrophe)) {
		    if (! nameQuoted) {
			nameQuoted = true;
		    } else {
			if (context.string.length() == i+1) {
			    nameQuoted = false;
			} else {
			    if (context.string.charAt(i+1) == context.quoteChar){
				++i;
			    } else {
				nameQuoted = false;
			    }
			}
		    }
		}
	    }
	}

	//
	// check if pattern matches: }
	//
	if (curlyBracesFound) {
	    // Unbalanced braces reject the text.
	    if (nestedCurlyLevel > 0)
		return false;
	    // left(i-1) drops the closing '}'. For "x 'a'} b" (after the '{'), i=6, the inner text is
	    // "x 'a'", and push(6) leaves " b".
	    ParseContext insideTokenizer = new ParseContext(
		new StringToParse(context.string.left(i-1)),
		context.quoteChar);

	    //
	    // process inner part and add a new token, returning its description.
	    //

	    if (! innerRoot.parse(insideTokenizer, kwManager.findAtBegin(insideTokenizer.string), kwManager)) {
		return false;
	    }
	    context.tokens.add(new OdbcToken(insideTokenizer.tokens));
	} else {
	    // Plain text before the next '{', or the whole remainder when no '{' follows, becomes a
	    // SimpleToken.
	    context.tokens.add(new SimpleToken(context.string.left(i)));
	}
	//
	// Update character pointer
	//
	context.string.push(i);
	toParse.updateFrom(context);
	return true;
    }
}
