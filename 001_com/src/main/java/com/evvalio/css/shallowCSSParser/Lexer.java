/*
 * Splits stylesheet text into a flat list of typed character-range tokens in one forward pass,
 * without building a tree. A single cursor, charIndex, is advanced by every method. The top-level
 * loop dispatches to at-rule, qualified-rule or stray '}' handling, and those descend into
 * declaration and expression scanning, most of which goes through tokenizeDelimitedByChar.
 * Comments are skipped, quoted strings and url(...) are consumed whole inside values, and a
 * backslash keeps the next character from ending a token. The end of text reads as '\0', which
 * every scan loop treats as a stop.
 */
package com.evvalio.css.shallowCSSParser;

public class Lexer
{
    // main driver routine
    public static Tokens tokenizeStylesheet(String text)
    {
        // A fresh Lexer is needed for each text because charIndex is never reset; a second run on
        // the same instance would resume at the end.
        Lexer lex = new Lexer(text); lex.tokenizeStylesheet();

        return lex.tokens;
    }

    /**
     * A start and end marker pair; eat uses it to consume a whole comment, string or url(...)
     * span.
     */
    private static class BoundsDelimiter
    {
        private BoundsDelimiter(String startDelimiter, String endDelimiter) { this.startDelimiter=startDelimiter; this.endDelimiter=endDelimiter; }
        String startDelimiter;
        String endDelimiter;
    }

    private String text;
    private Tokens tokens;
    private int charIndex=0;

    public static final String WHITESPACE_CHARS = " \t";
    public static final String NEWLINE_CHARS = "\n\r";
    public static final String WHITESPACE_AND_NEWLINE_CHARS = " \n\r\t";

    public static final char   LBRACE = '{';
    public static final char   RBRACE = '}';
    public static final char   SEMI = ';';
    public static final char   COLON = ':';

    public static final String BRACES_AND_COLONS = "{};:";

    public static final String IMPORTANT = "!important";

    private static final BoundsDelimiter commentDelimiter = new BoundsDelimiter("/*", "*/");
    /**
     * The comment delimiter wrapped in an array, for the parameters of tokenizeDelimitedByChar
     * that take arrays.
     */
    private static final BoundsDelimiter[] commentDelimiter_ = new BoundsDelimiter[]{commentDelimiter};
    private static final BoundsDelimiter urlDelimiter = new BoundsDelimiter("url(", ")");
    private static final BoundsDelimiter stringDelimiter1 = new BoundsDelimiter("\"", "\"");
    private static final BoundsDelimiter stringDelimiter2 = new BoundsDelimiter("'", "'");

    /**
     * Spans inside which delimiter characters such as ';' or '}' do not end a value token, so
     * "url(a;b)" stays a single token.
     */
    private static final BoundsDelimiter[] expressionDelimiters = new BoundsDelimiter[]{urlDelimiter, stringDelimiter1, stringDelimiter2};

    public Lexer(String txt) {text = txt; tokens = new Tokens(txt);}

    public Tokens getTokens() {return tokens;}

    // MAIN

    public Tokens tokenizeStylesheet()
    {
        // Each branch leaves charIndex on the character that ended its construct ('}', ';', '{' or
        // similar), which the moveNextChar call below consumes before the next pass. The loop ends
        // only when the end of text is reached.
        while(true) // tokenize rules
        {
            // at completion of rule look for another AtRule or qualified rule
            eat_WS_NL_Comments();
            char ch = currentChar();

            if (ch == '\0')
                break;

            if (ch == '@')
                tokenizeAtRule();
            else if (ch == RBRACE)
                tokens.add(new Token(5, charIndex, charIndex));
            else
                tokenizeRule();

            moveNextChar(); // eat the closing delimiter
        }

        return tokens;
    }

    // AT RULES
    //
    //  @charset
    //  @import
    //  @media
    //  @page
    //  @font-face

    public Tokens tokenizeAtRule()
    {
        // Keyword matching is case-insensitive and leaves charIndex past the keyword, so each
        // keyword token covers '@' through the last keyword letter. For @media, only the prelude
        // and a type-4 token at '{' are produced here; the nested rules and the closing '}' are
        // tokenized by later passes of the main loop.
        int startIndex = charIndex; moveNextChar(); // eat @

        if (peekChars("charset", true, true))
        {
            addToken(new Token(9, startIndex, charIndex - 1));
            tokenizeDelimitedByChar(10, ";{", expressionDelimiters, commentDelimiter_, true);
        }
        else if (peekChars("import", true, true))
        {
            addToken(new Token(11, startIndex, charIndex - 1));
            tokenizeDelimitedByChar(12, ";{", expressionDelimiters, commentDelimiter_, true);
        }
        else if (peekChars("media", true, true))
        {
            addToken(new Token(13, startIndex, charIndex - 1));
            tokenizeDelimitedByChar(14, "{", expressionDelimiters, commentDelimiter_, true);

            tokens.add(new Token(4, charIndex, charIndex)); // charIndex is on the '{' delimiter
        }
        else if (peekChars("page", true, false))
             addToken(new Token(15, startIndex, charIndex));
        else if (peekChars("font-face", true, true))
        {
            addToken(new Token(16, startIndex, charIndex - 1));
            skipToCharacter("{");

            tokenizeDeclarations();
        }
        else
            skipToCharacter(";{");

        return tokens;
    }

    // QUALIFIED RULE: general grammar

    public Tokens tokenizeRule()
    {
        // The prelude runs up to '{' or '}' and becomes a type-3 token; a block is tokenized only
        // when the scan actually stopped on '{'.
        tokenizeDelimitedByChar(3, "{}", null, commentDelimiter_, true);

        if (currentChar() == LBRACE)
            tokenizeDeclarations();

        return tokens;
    }

    // Declarations

    public Tokens tokenizeDeclarations()
    {
        // Expects charIndex on '{'. On return charIndex rests on the closing '}', or at the end of
        // text when no '}' is found, in which case no closing token is added.
        tokens.add(new Token(4, charIndex, charIndex));

        moveNextChar(true); // eat `{`
        boolean isRBrace;

        while (true)
        {
            // Consumes one separating ';' and any whitespace or comments after it, so "a:1; ; b:2"
            // still advances through both empty separators over successive passes.
            if (currentChar() == SEMI) moveNextChar(true); // eat `;`

            isRBrace = currentChar() == RBRACE;

            if (isRBrace || EOF()) break;

            tokenizeDeclaration();
        }

        if (isRBrace) tokens.add(new Token(5, charIndex, charIndex));

        return tokens;
    }

    // DECLARATION

    public Tokens tokenizeDeclaration()
    {
        // A declaration with no ':' (for example "foo;") still yields its name token, but no
        // expression is scanned.
        tokenizeDelimitedByChar(6, ":;}", null, commentDelimiter_, true);

        if (currentChar() == COLON)
        {
            moveNextChar();
            tokenizeExpression();
        }

        return tokens;
    }

    // EXPRESSION

    public Tokens tokenizeExpression()
    {
        eat_WS_NL_Comments();
        // The value stops at '!', ';' or '}' outside strings and url(...). A following
        // "!important" becomes a type-8 token covering exactly its ten characters, and the rest up
        // to ';' or '}' is skipped.
        tokenizeDelimitedByChar(7, "!;}", expressionDelimiters, commentDelimiter_, true);

        int startImportant = charIndex;

        if (peekChars(IMPORTANT, true, true))
        {
            addToken(new Token(8, startImportant, charIndex-1)); // char index indexes to one char after 't' of important
            skipToCharacter(";}");
        }

        return tokens;
    }

    /// HELPER METHODS

    private void skipToCharacter(String delimitChars)
    {
        tokenizeDelimitedByChar(-1, delimitChars, null, commentDelimiter_, false);
    }

    /**
     * Scans from charIndex until an unescaped delimiter character or the end of text. With trim
     * set, leading whitespace and comments are skipped first and the token ends at the last
     * non-whitespace character. For "a b  {" starting at 0, the scan stops at index 5 and the
     * token spans 0 to 2. Excluded spans such as comments never extend the token, so trailing
     * comments are trimmed too. A negative type, or nothing scanned, adds no token and returns
     * null.
     */
    private Token tokenizeDelimitedByChar(int tokenType, String delimitChars, BoundsDelimiter[] includes, BoundsDelimiter[] excludes, boolean trim)
    {
        if (trim) eat_WS_Delimiter(true, excludes);

        int startIndex = charIndex;
        int lastNonWhitespaceCharIndex=charIndex;
        boolean hasLength=false;

        while (true)
        {
            boolean isExcludeIgnore = excludes != null && eat(excludes);

            if (isExcludeIgnore)
                continue;

            boolean isIncludeIgnore = includes != null && eat(includes);

            if (isIncludeIgnore)
            {
                hasLength=true;
                // An include span has just been consumed, so the character before charIndex is its
                // end delimiter; the token must extend through it.
                lastNonWhitespaceCharIndex=charIndex-1; // get include back into token
                continue;
            }

            boolean escaped = isEscape();
            char ch = currentChar();

            if (!escaped && isOneOf(ch, delimitChars, true))
                break;

            // Steps past the backslash so the escaped character is the one recorded and consumed
            // below, so it can never act as a delimiter.
            if (escaped) charIndex++; // skip following char
            if (trim && (escaped || !isWhitespaceOrNL(ch))) lastNonWhitespaceCharIndex = charIndex; // note: since passing escaped char we shouldn't test ws here

            hasLength=true;

            moveNextChar();
        }

        if (!hasLength || tokenType <=-1) return null;

        Token token = new Token(tokenType, startIndex, trim?lastNonWhitespaceCharIndex:charIndex);

        addToken(token);

        return token;
    }

    private boolean EOF(int index)
    {
        return index >= text.length();
    }

    private boolean EOF()
    {
        return EOF(charIndex);
    }

    private char currentChar()
    {
        // Reading past the end yields '\0' rather than throwing, which lets every scan loop use
        // '\0' as its stop condition.
        if (EOF()) return '\0';

        return text.charAt(charIndex);
    }

    private void moveNextChar(int count)
    {
        for(int i=0; i<count; i++) moveNextChar(false);
    }

    private void moveNextChar()
    {
        moveNextChar(false);
    }

    private void moveNextChar(boolean eatIgnores)
    {
        if (!EOF()) charIndex++;
        if (eatIgnores) eat_WS_NL_Comments();
    }

    private Token addToken(Token token)
    {
        tokens.add(token);

        return token;
    }

    private void eat_WS_NL_Comments()
    {
        eat_WS_Delimiter(true, commentDelimiter);
    }

    private void eat_WS_Delimiter(boolean whitespaceAndNL, BoundsDelimiter ... skipDelimiters)
    {
        while ((whitespaceAndNL && eatWhitespaceAndNL())
                ||
               (skipDelimiters != null && eat(skipDelimiters))) ;
    }

    private boolean eatWhitespaceAndNL()
    {
        boolean found = false;
        while (true)
        {
            char ch = currentChar();

            if (ch == '\0' || !isWhitespaceOrNL(ch))
                return found;

            found = true;

            moveNextChar();
        }
    }

    private boolean isEscape()
    {
        return currentChar() == '\\';
    }

    private boolean eat(BoundsDelimiter[] delimiters)
    {
        for (BoundsDelimiter delimiter : delimiters)
            if (eat(delimiter))
                return true;

        return false;
    }

    private boolean eat(BoundsDelimiter delimiter)
    {
        // Returns true once the start marker matches, even if the end marker is never found; in
        // that case everything up to the end of text is consumed.
        if (!peekChars(delimiter.startDelimiter, true, true))
            return false;

        while (true)
        {
            char ch = currentChar();

            if (ch =='\0' || peekChars(delimiter.endDelimiter, true, true))
                return true;

            moveNextChar();
        }
    }

    private boolean peekChars(String match, boolean moveIfMatch, boolean moveAfter)
    {
        // Case-insensitive lookahead from charIndex. When moveIfMatch is set, moveAfter leaves
        // charIndex just past the match; otherwise it rests on the match's last character.
        if (charIndex+match.length() >= text.length())
            return false;

        for (int i = 0; i < match.length(); i++)
        {
            char inputChar = text.charAt(i + charIndex);

            inputChar = Character.toLowerCase(inputChar);

            char matchChar = match.charAt(i);

            matchChar = Character.toLowerCase(matchChar);

            if (inputChar != matchChar)
                return false;
        }

        if (moveIfMatch) if (moveAfter) moveNextChar(match.length()); else moveNextChar(match.length() - 1);

        return true;
    }

    public static boolean isWhitespace(char ch) {return isOneOf(ch, WHITESPACE_CHARS, false);}

    public static boolean isNewline(char ch) {return isOneOf(ch, NEWLINE_CHARS, false);}

    public static boolean isWhitespaceOrNL(char ch) {return isOneOf(ch, WHITESPACE_AND_NEWLINE_CHARS, false);}

    /**
     * With testZero set, '\0' counts as a delimiter, so delimiter scans also stop at the end of
     * text.
     */
    public static boolean isOneOf(char c, String chs, boolean testZero)
    {
        if (testZero && c == '\0') return true;

        int last = chs.length();

        for (int i = 0; i < last; i++)
            if (chs.charAt(i) == c) return true;
        return false;
    }
}
