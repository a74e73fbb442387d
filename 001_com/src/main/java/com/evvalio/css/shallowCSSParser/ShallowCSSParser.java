/*
 * Static entry points that lex a string and parse it as a whole stylesheet, a declaration block or
 * a single expression, plus two validity checks on selector and value text.
 */
package com.evvalio.css.shallowCSSParser;

import com.evvalio.common.StringUtil;

public class ShallowCSSParser {
	public static Stylesheet parseStylesheet(String text) {
		Lexer lexer = new Lexer(text);
		lexer.tokenizeStylesheet();
		return new Parser(lexer.getTokens()).parseStylesheet();
	}

	public static Declarations parseDeclarations(String text) {
		Lexer lexer = new Lexer(text);
		Tokens tokens = lexer.tokenizeDeclarations();
		// Returns null unless the first token is an opening brace, since Parser.parseDeclarations
		// throws otherwise.
		if (tokens.testFirstTokenType(Types.L_BRACE)) {
			return new Parser(lexer.getTokens()).parseDeclarations();			
		} else {
			return null;			
		}
	}

	public static Expression parseExpression(String text) {
		Lexer lexer = new Lexer(text);
		Tokens tokens = lexer.tokenizeExpression();
		if (tokens.testFirstTokenType(Types.EXPRESSION)) {
			return new Parser(lexer.getTokens()).parseExpression();			
		} else {
			return null;			
		}
	}

	public static boolean testSelectorText(String selector) {
		for (int i = 0; i < selector.length(); i++) {
			char c = selector.charAt(i);
			// Check for and ignore escaped characters.
			if (c == '\\') {
				// The extra step skips the escaped char, so "a\{b" passes while "a{b" fails.
				i++;
			}
			if (c == '{' || c == '}') {
				return false;
			}
		}
		return true;
	}
	
	public static boolean testExpressionText(String propertyValue) {
		// A null or empty value counts as valid; otherwise all text outside the parsed expression
		// must be whitespace.
		if (!StringUtil.isStringNullOrEmpty(propertyValue)) {
			Expression exp = ShallowCSSParser.parseExpression(propertyValue);
			return (exp != null && exp.isWholeExpression());
		}
		return true;
	}
}
