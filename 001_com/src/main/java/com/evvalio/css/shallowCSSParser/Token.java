/*
 * One lexed span of the input, with inclusive start and end char indexes, linked to its Tokens
 * list for text and neighbour lookup.
 */
package com.evvalio.css.shallowCSSParser;

public class Token {
	int tokenType;
	int startCharIndex;
	int endCharIndex;

	/**
	 * Both are set by Tokens.add, which toString, nextToken and previousToken rely on.
	 */
	Tokens tokens;
	int tokenIndex;

	public Token(int tokenType, int startCharIndex, int endCharIndex) {
		this.tokenType = tokenType;
		this.startCharIndex = startCharIndex;
		this.endCharIndex = endCharIndex;
	}

	public int getTokenType() {
		return tokenType;
	}

	public static boolean testTokenType(Token token, int testType) {
		return token != null && token.getTokenType() == testType;
	}

	public int getStartCharIndex() {
		return startCharIndex;
	}

	public int getEndCharIndex() {
		return endCharIndex;
	}

	/**
	 * The end index is inclusive, so a token spanning 2..4 yields three chars.
	 */
	public String toString() {
		return tokens.getText().substring(startCharIndex, endCharIndex+1);
	}

	public Token nextToken() {
		return tokens.nextToken(this);
	}

	public Token previousToken() {
		return tokens.previousToken(this);
	}
}
