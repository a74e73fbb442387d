package com.evvalio.css.shallowCSSParser;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TextRange;

/**
 * Node covering an inclusive char range from firstToken's start to lastToken's end. A null
 * firstToken means the start of the text; a null lastToken means its end.
 */
public class StylesheetTree {
	Token firstToken;
	Token lastToken;
	StylesheetTree parent;
	
	
	public StylesheetTree(Token firstToken, Token lastToken) {
		this.firstToken = firstToken;
		this.lastToken = lastToken;
	}

	public StylesheetTree getParent() {
		return parent;
	}

	public void setParent(StylesheetTree parent) {
		this.parent = parent;
	}

	public String toString() {
		// Stop index is inclusive while substring's end is exclusive, hence the +1.
		return inputText().substring(getStartCharIndex(), getStopCharIndex()+1);
	}

	public String getText() {
		return toString();
	}
	
	public int getStartCharIndex() {
		if (firstToken == null) return 0;
		return firstToken.getStartCharIndex();
	}

	public int getStopCharIndex() {
		if (lastToken == null) return inputText().length()-1;
		return lastToken.getEndCharIndex();
	}

	/**
	 * True when this node's range contains the whole of startIndex..endIndex.
	 */
	public boolean isAtCharIndexRange(int startIndex, int endIndex) {
		return getStopCharIndex() >= endIndex &&
			   getStartCharIndex() <= startIndex;
	}

	public Tokens getTokens() {
		// Either token may be null, so fall back to lastToken's list.
		return firstToken!=null ? firstToken.tokens : lastToken.tokens;
	}
	
	public String inputText() {
		return getTokens().getText();
	}

	/**
	 * Range to cut when removing this element, including surrounding blanks. If the element stands
	 * alone on its line, the range runs from just after the preceding newline (or text start) and
	 * takes following blank lines with it.
	 */
	public TextRange getNaturalBoundaries() {
		String inputText = inputText();

		int startCharIndex = getStartCharIndex();
		int stopCharIndex = getStopCharIndex();

		String precedingIgnores = getPreceedingNaturalBoundariesIgnoreChars();
		String succeedingIgnores = getSuceedingNaturalBoundariesIgnoreChars();
			
		// Find the significant chars in front of and after this element,
		// skipping over the ignorable (space or tab) chars.
		// If both are a \0 (text boundary) or a newline char, then
		// the element occupies its own line.
		int prevCharIndex = StringUtil.prevCharIndex(inputText, startCharIndex -1, precedingIgnores);
		int nextCharIndex = StringUtil.nextCharIndex(inputText, stopCharIndex + 1, succeedingIgnores);
		// A search result of -1 means no significant char exists, which is recorded as char 0, the
		// text boundary.
		char prevChar = prevCharIndex == -1 ? 0 : inputText.charAt(prevCharIndex);
		char nextChar = nextCharIndex == -1 ? 0 : inputText.charAt(nextCharIndex);

		boolean isOnOwnLine =   (prevChar == 0 || Lexer.isNewline(prevChar))
							&&  (nextChar == 0 || Lexer.isNewline(nextChar));

		if (isOnOwnLine) {
			// The element is on its own line, so the range covers the whole
			// line, up to the last line break before the next significant char.

			int start = 0;
			int end = stopCharIndex;

			if (prevChar != 0) {
				start = prevCharIndex + 1;
			}
			if (nextChar != 0) {
				int nextRealCharIndex = StringUtil.nextCharIndex(inputText, nextCharIndex, succeedingIgnores + "\n\r");

				// Should always find a non-ignore char, but just in case
				if (nextRealCharIndex == -1) nextRealCharIndex = inputText.length();

				end = StringUtil.findPrevOneOf(inputText, nextRealCharIndex-1, "\n\r");
			}

			return new TextRange(start,end);
		} else {
			// Extend the range over the ignorable chars that follow the element
			int endCharIndex = (nextCharIndex == -1) ? inputText.length()-1 : nextCharIndex - 1;
			return new TextRange(startCharIndex, endCharIndex);
		}
	}

	/**
	 * Package-level hooks; a subclass in this package can change which chars count as ignorable on
	 * either side.
	 */
	String getPreceedingNaturalBoundariesIgnoreChars() {
		return " \t";
	}

	String getSuceedingNaturalBoundariesIgnoreChars() {
		return " \t";
	}

	/**
	 * Walks up the parent chain only, so a node is never its own descendant.
	 */
	public boolean isDescendentOf(StylesheetTree other) {
		StylesheetTree node = this;
		while (node != null)  {
			node = node.parent;
			if (node == other) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only whitespace and newlines may lie outside this node's range.
	 */
	public boolean isWholeExpression() {
		int start = getStartCharIndex();
		int end = getStopCharIndex();
		
		String txt = inputText();
		for (int i = 0; i < txt.length(); i++) {
			if ((i < start || i > end) && !Lexer.isWhitespaceOrNL(txt.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
