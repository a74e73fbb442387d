/*
 * Ordered token list over one input text; each added token links back to it and finds its
 * neighbours by index.
 */
package com.evvalio.css.shallowCSSParser;

import java.util.ArrayList;

public class Tokens {
	private String text;
	private ArrayList<Token> tokens = new ArrayList<Token>();
	public Tokens(String text) {
		this.text = text;
	}
	public void add(Token token) {
		// The index is the token's list position, so the third added token gets 2 and neighbour
		// lookup is plain index arithmetic.
		token.tokens = this;
		token.tokenIndex = tokens.size();
		tokens.add(token);
	}
	public String getText() {
		return text;
	}
	public ArrayList<Token> getTokens() {
		return tokens;
	}
	public Token getToken(int index) {
		return tokens.get(index);
	}

	public boolean hasTokens() {
		return !tokens.isEmpty();
	}
	public int tokenCount() {
		return tokens.size();
	}
	public boolean testFirstTokenType(int type) {
		Token first = firstToken();
		return first != null && first.getTokenType() == type;
	}
	public Token firstToken() {
		// Null on an empty list; testFirstTokenType covers that case before reading the type.
		return tokens.isEmpty() ? null : tokens.get(0);
	}
	public Token lastToken() {
		return tokens.isEmpty() ? null : tokens.get(tokens.size()-1);
	}
	public Token nextToken(Token token) {
		// An identity check against the ends returns null instead of indexing out of range.
		if (token == lastToken()) return null;
		return getToken(token.tokenIndex +1);
	}
	public Token previousToken(Token token) {
		if (token == firstToken()) return null;
		return getToken(token.tokenIndex -1);
	}
}
