/*
 * Builds a shallow tree of stylesheet nodes from a token list by recursive descent over one shared
 * cursor, currentToken. parseStylesheet calls parseRuleList, which dispatches on each token's type
 * to a rule parser. Rule parsers call parseDeclarations, which calls parseDeclaration and
 * parseExpression, and parseMediaRule recurses into parseRuleList for its body. Apart from
 * parseStylesheet and parseRuleList, the parse methods throw a RuntimeException unless
 * currentToken has their opening type. They return with currentToken on the last token they
 * consumed or on the token that stopped them, and record it as the node's lastToken.
 */
package com.evvalio.css.shallowCSSParser;

public class Parser {
	private Tokens tokens;
	/**
	 * Cursor shared by all parse methods; it becomes null once stepping passes the last token.
	 */
	private Token currentToken;

	public Parser(Tokens tokens) {
		this.tokens = tokens;
		// Null for an empty list, in which case parseStylesheet yields an empty rule list spanning
		// no tokens.
		this.currentToken = tokens.firstToken();
	}

	public Stylesheet parseStylesheet() {
		Stylesheet ss = new Stylesheet(currentToken, tokens.lastToken());
		ss.setRuleList(parseRuleList());
		return ss;
	}

	public RuleList parseRuleList() {
		RuleList rulelist = new RuleList(currentToken, null);
		boolean doBreak = false;
		// Each rule parser leaves currentToken on its rule's last token, so the step at the bottom
		// of the loop moves onto the next rule's first token.
		while (doBreak == false && currentToken != null) {
			int currentTokenType = 	currentToken.getTokenType();
			switch (currentTokenType) {
				case	Types.CHARSET:				rulelist.addRule(parseCharsetRule()); break;
				case	Types.IMPORT:				rulelist.addRule(parseImportRule()); break;
				case	Types.FONT_FACE:			rulelist.addRule(parseFontFace()); break;
				case	Types.PAGE:					rulelist.addRule(parsePageRule()); break;
				case	Types.SELECTOR:				rulelist.addRule(parseStyleRule()); break;
				case	Types.MEDIA:				rulelist.addRule(parseMediaRule()); break;
				// The stopping token is not consumed, so a caller such as parseMediaRule still
				// sees it as currentToken.
				default: doBreak = true;
			}
			
			if (doBreak == false && currentToken != null) {
					currentToken = currentToken.nextToken();
			}
		}
		// The list ends at the token before the one that stopped it, or at the last token when the
		// input ran out.
		rulelist.lastToken = currentToken == null
				? tokens.lastToken()
				: currentToken.previousToken();

		return rulelist;
	}
	
	public CharsetRule parseCharsetRule() {
		if (currentToken.getTokenType() != Types.CHARSET) {
			throw new RuntimeException("Current Token is not Types.CHARSET");
		}
		Token charsetToken = currentToken;
		Token nextToken = currentToken.nextToken();
		// The value token is optional; without it the rule spans only the keyword token.
		if (nextToken != null && nextToken.getTokenType() == Types.CHARSET_VALUE) {
			currentToken = nextToken;
		}	
		return new CharsetRule(charsetToken, currentToken);
	}
	
	public ImportRule parseImportRule() {
		if (currentToken.getTokenType() != Types.IMPORT) {
			throw new RuntimeException("Current Token is not Types.IMPORT");
		}
		Token importToken = currentToken;
		Token nextToken = currentToken.nextToken();
		if (nextToken != null && nextToken.getTokenType() == Types.IMPORT_VALUE) {
			currentToken = nextToken;
		}	
		return new ImportRule(importToken, currentToken);
	}
		
	public FontFaceRule parseFontFace() {
		if (currentToken.getTokenType() != Types.FONT_FACE) {
			throw new RuntimeException("Current Token is not Types.FONT_FACE");
		}
		FontFaceRule rule = new FontFaceRule(currentToken, null);
		currentToken = currentToken.nextToken();
		if (currentToken != null && currentToken.getTokenType() == Types.L_BRACE) {
			Declarations declarations = parseDeclarations();
			rule.setDeclarations(declarations);	
		}
		// With a body this is the token that ended the declarations; without one it is the token
		// after the keyword, which the enclosing rule list then steps past.
		rule.lastToken = currentToken;
		return rule;
	}

	public PageRule parsePageRule() {
		if (currentToken.getTokenType() != Types.PAGE) {
			throw new RuntimeException("Current Token is not Types.PAGE");
		}
		PageRule rule = new PageRule(currentToken, null);
		currentToken = currentToken.nextToken();
		// A page selector is optional and is taken as a single SELECTOR token.
		if (currentToken != null && currentToken.getTokenType() == Types.SELECTOR) {
			Selectors selectors = new Selectors(currentToken);
			rule.setSelectors(selectors);
			currentToken = currentToken.nextToken();
		}

		if (currentToken != null 
				&& currentToken.getTokenType() == Types.L_BRACE) {
			Declarations declarations = parseDeclarations();
			rule.setDeclarations(declarations);	
		}
		rule.lastToken = currentToken;
		return rule;
	}

	public MediaRule parseMediaRule() {
		if (currentToken.getTokenType() != Types.MEDIA) {
			throw new RuntimeException("Current Token is not Types.MEDIA");
		}

		MediaRule mediaRule = new MediaRule(currentToken, null);
		Token nextToken = currentToken.nextToken();
		if (nextToken != null && nextToken.getTokenType() == Types.MEDIA_VALUE) {
			currentToken = nextToken;
		}

		// Looks past the keyword or its value; if a brace follows, the nested rule list starts at
		// the token after that brace.
		nextToken = currentToken.nextToken();
		if (nextToken != null && nextToken.getTokenType() == Types.L_BRACE) {
			currentToken = nextToken.nextToken();
			mediaRule.setRuleList(parseRuleList());
		}

		// This is the token that stopped the nested list, or null when the input ran out, which
		// the tree reads as running to the end of the text.
		mediaRule.lastToken = currentToken;
		return mediaRule;
	}

	public StyleRule parseStyleRule() {
		if (currentToken.getTokenType() != Types.SELECTOR) {
			throw new RuntimeException("Current Token is not Types.SELECTOR");
		}

		StyleRule rule = new StyleRule(currentToken, null);
		Selectors selectors = new Selectors(currentToken);
		rule.setSelectors(selectors);
		currentToken = currentToken.nextToken();

		if (currentToken != null && currentToken.getTokenType() == Types.L_BRACE) {
			Declarations declarations = parseDeclarations();
			rule.setDeclarations(declarations);
		}

		rule.lastToken = currentToken;
		return rule;
	}

	public Declarations parseDeclarations() {
		if (currentToken.getTokenType() != Types.L_BRACE) {
			throw new RuntimeException("Current Token is not Types.DECLS_START");
		}

		Declarations declarations = new Declarations(currentToken, null);

		// The first token after the brace starts the declarations; each loop pass parses one
		// PROPERTY and steps past the declaration's last token.
		currentToken = currentToken.nextToken();
		while (currentToken != null && currentToken.getTokenType() == Types.PROPERTY) {
			Declaration declaration = parseDeclaration();
			declarations.addDeclaration(declaration);
			
			currentToken = currentToken.nextToken();
		}
		
		// The first token that is not a PROPERTY ends the span, or null when the input ran out.
		declarations.lastToken = currentToken;
		return declarations;

	}

	public Declaration parseDeclaration() {
		if (currentToken.getTokenType() != Types.PROPERTY) {
			throw new RuntimeException("Current Token is not Types.PROPERTY");
		}

		Token exprToken = currentToken.nextToken();
		// The declaration ends at the property unless an expression follows, in which case it ends
		// at the expression's last token.
		Declaration declaration = new Declaration(currentToken, currentToken);
		Property property = new Property(currentToken);
		declaration.setProperty(property);
		
		if (exprToken != null && exprToken.getTokenType() == Types.EXPRESSION) {
			currentToken = exprToken;
			Expression expr = parseExpression();
			declaration.setExpression(expr);
			declaration.lastToken = currentToken;
		}
		return declaration;
	}

	public Expression parseExpression() {
		Token startToken = currentToken;
		if (startToken.getTokenType() != Types.EXPRESSION) {
			throw new RuntimeException("Current Token is not Types.Expression");
		}
		Token lastToken = currentToken;
		
		// An IMPORTANT token right after the expression is folded into it, so EXPRESSION followed
		// by IMPORTANT yields one Expression over both tokens.
		if (Token.testTokenType(currentToken.nextToken(), Types.IMPORTANT)) {
			currentToken = currentToken.nextToken();
			lastToken = currentToken;
		} 
		
		return new Expression(startToken, lastToken);
	}

}
