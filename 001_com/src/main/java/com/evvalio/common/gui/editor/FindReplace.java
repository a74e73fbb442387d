package com.evvalio.common.gui.editor;

import com.evvalio.common.gui.editor.syntax.SyntaxDocument;

import java.awt.Component;
import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

public class FindReplace
{
	private FindReplaceInfo info = new FindReplaceInfo();

	private JTextComponent textComponent;
	private Editor editor;
	private Component owner;
	private JDialog currentDlg;


	public FindReplace(Editor editor, Component owner)
	{
		textComponent = editor.getEditorPane();
		this.editor = editor;
		this.owner = owner;
	}

	public void doFindDialog()
	{
		// The type of dialog has changed from Replace to Find so 
		// dispose of the old one
		if (!(currentDlg instanceof FindDialog))
		{
			disposeDialog();
		}

		// A dialog of the right type is kept and reused, so only a change of type recreates it.
		if (currentDlg == null)
		{
			currentDlg = FindDialog.showDialog(owner, editor, info);
		}
     	currentDlg.setVisible(true);
	}

	public void doReplaceDialog()
	{
		// The type of dialog has changed from Find to Replace so 
		// dispose of the old one
		if (!(currentDlg instanceof ReplaceDialog))
		{
			disposeDialog();
		}

		if (currentDlg == null)
		{
			currentDlg = ReplaceDialog.showDialog(owner, editor, info);
		}
     	currentDlg.setVisible(true);
	}
	
	// Hides and disposes of the current dialog, if any
	public void disposeDialog()
	{
		if (currentDlg != null)
		{
			currentDlg.setVisible(false);
			currentDlg.dispose();
			// Clearing the field makes the next request build a new dialog.
			currentDlg = null;
		}
	}

    public boolean findNext()
    {
		return find(false);
	}

    public boolean findPrevious()
    {
		return find(true);
	}

	/**
	 * Performs the find operation. Delegates the actual find to <code>find(start, end, found)</code>.
	 */
	public boolean find(boolean previous)
	{
		// This is going to be the outcome
		boolean bFound = false;

		// The current found bounds
		Found found = new Found();
	
		// Work out where we are in the document
		Document doc = textComponent.getDocument();

		int scopeStart = 0;
		int scopeEnd = doc.getLength();
		
		int previousStart = textComponent.getSelectionStart();
		int previousEnd = textComponent.getSelectionEnd();
		
		// Forward runs from the selection end to the document end, and backward runs from the
		// selection start to 0, so the current match is not found again. For example, with
		// selection 5..8 in a 20-char document, forward searches 8..20 and backward searches 5..0.
		int startFrom = (previous) ? previousStart : previousEnd ;
		int endAt = (previous) ? scopeStart : scopeEnd ;

		// startFrom greater than endAt makes the search run backwards.
		bFound = find(startFrom, endAt, found);
		
		if (bFound)
		{
			editor.select(found.start, found.end);
		}
		else
		{
			// Emit a message to the user telling them we could not find
			// the text
			String message = "Cannot find '" + info.getFindTxt() + "'.";
			JOptionPane.showMessageDialog(owner, message, "Text not found", JOptionPane.INFORMATION_MESSAGE);
		}
		return bFound;
	}


	/**
	 * Checks if the current selection contains the find txt
	 *  - if yes, replace it
	 *  - no, then do find from selection end to end of text
	 */
	public void replaceOrFindNext()
	{
		int selstart = textComponent.getSelectionStart();
		int selend = textComponent.getSelectionEnd();

		boolean bFound;
		
		// First find, but don't move the caret
		Found found = new Found();
		// Searches only between the selection bounds, without moving the caret. If nothing matches
		// there, find next runs from the selection end.
		bFound = find(selstart, selend, found);
		
		if (bFound)
		{
			replaceSelectedText();
		}
		else
		{
			find(false);
		}
	}

	/**
	 * Performs the replace operation. 
	 */
	public boolean replaceNext()
	{
		if (findNext())
		{
			// Relies on findNext leaving the match selected.
			replaceSelectedText();
			return true;
		}
		else
		{
			// Returning false ends replaceAll. By then find has already shown the not-found
			// message.
			return false;
		}			
	}
	
	// This keeps replacing while the replace returns successful
	public void replaceAll()
	{
		while (replaceNext());
	}

	/**
	 *	
	 * @return true if a match found.
	 */
	private boolean find(int startFrom, int endAt, Found found)
	{
		try
		{
			// Null or empty find text never searches and counts as not found.
			if ((info.getFindTxt() != null) && (info.getFindTxt().length() > 0))
			{
	           	return find(textComponent.getDocument(), startFrom, endAt, found,
						info.getFindTxt(), info.isCaseSensitive(), info.isWholeWord(), info.isRegex());
			}
		}
		catch (BadLocationException e) {}

		// A BadLocationException from the range also ends as not found.
		return false;
	}

	/**
	 * Replaces the selected text with the replace text and selects the result
	 */	
	private void replaceSelectedText()
	{
		int selstart = textComponent.getSelectionStart();
		int selend = textComponent.getSelectionEnd();

		try
		{
			String toReplace = info.getReplaceTxt();
			textComponent.getDocument().remove(selstart, selend - selstart);
			textComponent.getDocument().insertString(selstart, toReplace, null);
			// Selecting the inserted text makes the next find next start after it, so it never
			// matches inside the replacement. The replace text must not be null, because its
			// length is taken here.
			textComponent.select(selstart, selstart + toReplace.length());			
		}
		catch(BadLocationException e) {}
	}	


	/**
	 * Output of find. start and end are document offsets with end exclusive, and both are -1 when
	 * nothing matched.
	 */
	public static final class Found {
		public int start;
		public int end;
	}


	/**
	 * Finds the next occurrence of <code>findText</code> in <code>document</code>.<p>
	 * The search is restricted between <code>fromIndex</code> and <code>toIndex</code>.
	 * If <code> from < to </code> the find operation will start from position <code>from</code> forward.
	 * If <code> from > to </code> the find operation will start from position <code> from </code> backwards.
	 *
	 * @param document the text document
	 * @param fromIndex the posisition (in document coordinates) to begin the search
	 * @param toIndex the posisition (in document coordinates) to end the search
	 * @param found a Found object containing start and end positions of match
	 * @param findText text to find
	 * @param caseSensitive match case
	 * @param wholeWord match whole word
	 * @param regex treat findText as a regular expression
	 * @return true if a match found in between the search constraints
	 * @exception BadLocationException incorrect position in document
	 */
	public static boolean find(Document document, int fromIndex, int toIndex, Found found,
		String findText, boolean caseSensitive, boolean wholeWord, boolean regex) throws BadLocationException
	{
		char[] toFind = findText.toCharArray();

		if (document instanceof SyntaxDocument)
		{
			((SyntaxDocument)document).prepareForFind();
		}

		// Direction comes from argument order. Equal indexes search forward over an empty range.
		boolean backwards = fromIndex > toIndex;

		int docStart = backwards ? toIndex : fromIndex;
		int docEnd = backwards ? fromIndex : toIndex;

		// Include one extra character either side for the whole word checks
		int endWholeWordOffset = ((wholeWord) && !regex && (docEnd<document.getLength())) ? 1 : 0;
		// One extra character on each side lets the whole-word test see the neighbours of a match
		// at the range edges. None is added at the document ends or for regex. For example, range
		// 10..20 in a 50-char document is fetched as 9..21. The searches then start at 1 or stop
		// at count-1 so the extra characters are not matched.
		int startWholeWordOffset = ((wholeWord) && !regex && (docStart > 0)) ? 1 : 0;

		docEnd += endWholeWordOffset;
		docStart -= startWholeWordOffset;

		Segment txtSegment = new Segment();
		// Without partial return, getText delivers the whole range in one array, copying if it
		// must.
		txtSegment.setPartialReturn(false);

		document.getText(docStart, docEnd - docStart, txtSegment);

		// found is an output parameter
		found.start = -1;
		// found may be reused, so both fields are reset before searching.
		found.end = -1;
		if (!regex)
		{
			if (!backwards)
			{
				// toFind should contain the text to find. As a pre condition,
				// toFind's legth should be less than or equal to the length of
				// the txtSegment being searched.
				found.start = indexOf(txtSegment.array, txtSegment.offset, txtSegment.count,
					toFind, 0, toFind.length, startWholeWordOffset, caseSensitive, wholeWord);
			}
			else
			{
				// toFind should contain the text to find. As a pre condition,
				// toFind's legth should be less than or equal to the length of
				// the txtSegment being searched.
				found.start = lastIndexOf(txtSegment.array, txtSegment.offset, txtSegment.count,
					toFind, 0, toFind.length, txtSegment.count - endWholeWordOffset, caseSensitive, wholeWord);
			}
			// When nothing matched, end is not meaningful here; it is reset to -1 below.
			found.end = found.start + toFind.length;
		}
		else
		{
			// Create a character buffer containing the segment data
	        CharBuffer buffer = CharBuffer.wrap(txtSegment.array, txtSegment.offset, txtSegment.count);

	        // Create a CharSequence backed by that buffer. Pattern.matcher requires
	        // a CharSequence object.
	        CharBuffer charSequence = buffer.asReadOnlyBuffer();

			// Create a compiled regular expression with the appropriate flags
	        int flag = (caseSensitive) ? 0 : Pattern.CASE_INSENSITIVE;
	        // A malformed pattern throws PatternSyntaxException out of this method.
	        Pattern p = Pattern.compile(findText, flag);

            // Create a matcher backed by the character sequence
	        Matcher m = p.matcher(charSequence);
	        
	        // The pattern sees only the fetched range, so ^ and $ match at its edges.
	        if (!backwards)
	        {
	        	// Search from the beginning up until the first match 
	        	if (m.find(0))
	        	{
	        		found.start = m.start();
	        		found.end = m.end();
	        	}
	        }
	        else
	        {
	        	// Searching backwards, keep going until there is no more
	        	// of the string to search
	        	while (m.find(found.start + 1))
	        	{
	        		// found.start begins at -1, so the first find starts at 0. Each later find
	        		// starts one past the previous match, which leaves the last match in the
	        		// range. For example, "ab" in "abab" ends as 2..4.
	        		found.start = m.start();
	        		found.end = m.end();
	        	}
	        }	        
		}

		if (found.start == -1)
		{
			found.end = -1;
			return false;
		}

		// Match offsets are relative to the fetched text, which begins at docStart. For example,
		// docStart 9 and a match at 3 give document offset 12.
		found.start += docStart;
		found.end += docStart;

		return true;
	} // find


	private static boolean areCharsEqual(char one, char two, boolean caseSensitive)
	{
		if (caseSensitive)
		{
			return one == two;
		}
		else
		{
			return (Character.toLowerCase(one) == Character.toLowerCase(two));
		}
	}

	/**
	 * Returns the index within this character array of the first occurrence of the specified character array,
	 * starting at the specified index.
	 * <p>
	 * The returned index is the smallest value k for which:
	 * <blockquote><pre>
	 * k >= Math.min(fromIndex, sourceCount) && areCharsEqual(source[k], target[0], ..)
	 * && ... && areCharsEqual(source[k+targetCount-1], target[targetOffset+targetCount-1], ..)
	 * </pre></blockquote></p>
	 * <p>
	 * There is no <i>k&nbsp;</i> value for which the above condition is true;
	 * return -1 as specified in java.lang.String.indexOf.
	 * <p>
	 *  This is an extension (well, actually a copy) of the indexOf method from java.lang.String,
	 *  because we need the ability to search on a char array (from a segment)
	 *  This method has been modified to also find whole words
	 * 
	 * @param source the characters being searched.
	 * @param sourceOffset the offset in <code>source</code> to begin searching from.
	 * @param sourceCount the count of characters to consider when searching.
	 * @param target the characters being searched for.
	 * @param targetOffset the offset in <code>target</code> to being searching for.
	 * @param targetCount the count of characters to search for.
	 * @param wholeWord match whole words only
	 * @param fromIndex the index to begin searching from (remember, the start of this char array might not really be the start).
	 * @return the index within <code>source</code> of the first occurrence of <code>target</code>, -1 if not found.
	 * 
     * @see     java.lang.String#indexOf(java.lang.String)
     * @see     java.lang.String#indexOf(int)
     * @see     java.lang.String#indexOf(int, int)
     * @see     java.lang.String#indexOf(java.lang.String, int)
	 */
	
	private static int indexOf(char[] source, int sourceOffset,
		int sourceCount, char[] target, int targetOffset, int targetCount, int fromIndex, boolean caseSensitive, boolean wholeWord)
	{
		if (fromIndex >= sourceCount)
		{
			return (targetCount == 0 ? sourceCount : -1);
		}
		if (fromIndex < 0)
		{
			fromIndex = 0;
		}
		if (targetCount == 0)
		{
			return fromIndex;
		}
		
		char first = target[targetOffset];

		int i = sourceOffset + fromIndex;
		// i and max are absolute array indexes, and max is the last start where the whole target
		// still fits. For example, offset 4, count 10 and target length 3 give max 11.
		int max = sourceOffset + (sourceCount - targetCount);

		startSearchForFirstChar:
		while (true)
        {
		    /* Look for first character. */
            while ((i <= max) && !(areCharsEqual(source[i], first, caseSensitive)))
            {
				i++;
			}
			
			if (i > max)
			{
				return -1;
			}
			
			// we found what might be the first char.  see if whole word rules apply
			// if met, if so then test for the rest of the word, otherwise, start search over again

			// The lengths of the strings are known, so only need to check the character before the match
			// and the last character of the match, to test for whole word

			if ((wholeWord) && (i > sourceOffset) && !isWordBreak(source[i-1]))
			{
				// found first, but not at a valid word-break point
				i++;
				// A match must start after a word break. The preceding char is only checked when
				// it lies inside the range, which is why find fetches one extra char before it.
				continue;  // go back up
			}

			// At this point, source[i] should be equal to target[targetOffset]
			
			/* Found first character, now look at the rest of v2 */
			int j = i + 1;
			// end is one past the last char of the candidate. The loop compares target[1..] with
			// the chars after i.
			int end = j + targetCount - 1;
			int k = targetOffset + 1;
			while (j < end)
			{
				if (!(areCharsEqual(source[j++], target[k++], caseSensitive)))
				{
					// start over again after this first match
					i++;
					/* Look for str's first char again. */
					continue startSearchForFirstChar;
				}
			}

			/*
			 * Here, the curretn character has been found. Check boundary condition for whole word,
			 * and if Ok, return the position of the match
			 */
			if (!wholeWord || (j >= sourceOffset + sourceCount) || isWordBreak(source[j]))
			{
				// The char after the match must also be a break, unless the range ends there. The
				// result is relative to sourceOffset.
				return i - sourceOffset;
			}

			// carry on looking at the next possible match
			i++;
	    } // end while
	} // indexOf

	/**
	 * Checks to see if the input char is a "word-break" – something not alphanumeric or a digit ie. A-z, 0-9
	 */
	private static boolean isWordBreak(char ch)
	{
		// Anything that is not a letter or digit, including underscore and punctuation, counts as
		// a break.
		return Character.isWhitespace(ch) || !Character.isLetterOrDigit(ch);
	}
	
	/**
	 * Returns the index within this character array of the last occurrence of the specified character array,
	 * starting from the specified index and searching backwards.
	 * <p>
	 * If there is no match, then -1 is returned.
	 * <p>
	 * Again, this method is just a duplication of the same method from java.lang.String, with a few changes
	 * to allow for matching whole words
	 *
	 * @param      source the characters being searched.
	 * @param      sourceOffset offset of the source string.
	 * @param      sourceCount count of the source string.
	 * @param      target the characters being searched for.
	 * @param      targetOffset offset of the target string.
	 * @param      targetCount count of the target string.
	 * @param      wholeWord match whole words
	 * @param      fromIndex the index to begin searching from.
	 * @return the index within <code>source</code> of the last occurrence of <code>target</code>, or
	 *          <code>-1</code> if not found.
	 * 
     * @see     java.lang.String#lastIndexOf(java.lang.String)
     * @see     java.lang.String#lastIndexOf(java.lang.String, int)
	 */
	private static int lastIndexOf(char source[], int sourceOffset, int sourceCount,
                                   char target[], int targetOffset, int targetCount,
                                    int fromIndex, boolean caseSensitive, boolean wholeWord)
    {
		/*
		 * Check arguments; return immediately where possible. For consistency, don't check for null str.
		 */
		int rightIndex = sourceCount - targetCount;
		if (fromIndex < 0)
		{
			return -1;
		}
		// fromIndex is the highest start allowed, relative to sourceOffset, and it is clamped so
		// the target fits. For example, count 10 and target length 3 give 7.
		if (fromIndex > rightIndex)
		{
			fromIndex = rightIndex;
		}
		
		/* Empty string always matches. */
		if (targetCount == 0)
		{
			return fromIndex;
		}
		
		int strLastIndex = targetOffset + targetCount - 1;
		char strLastChar = target[strLastIndex];
		
		int min = sourceOffset + targetCount - 1;
		// min is the lowest index the target's last char can occupy, and i starts on the last char
		// of a match beginning at fromIndex. For example, offset 0, target length 3 and fromIndex
		// 7 give min 2 and i 9.
		int i = min + fromIndex;

find_last_char:
		while (true)
		{
			while ((i >= min) && !(areCharsEqual(source[i], strLastChar, caseSensitive)))
			{
				i--;
			}
			
			if (i < min)
			{
				return -1;
			}
			
			// we found what might be the last char.  see if whole word rules apply
			// if met, if so then test for the rest of the word, otherwise, start search over again

			if ((wholeWord) && (i + 1 < sourceOffset + sourceCount) && !isWordBreak(source[i+1]))
			{
				// found last, but not at a valid word-break point
				i--;
				// A match must end before a word break. The following char is only checked inside
				// the range.
				continue;  // go back up
			}

			// At this point, source[i] should be equal to target[strLastIndex]
			
			int j = i - 1;
			// start is one before the candidate's first char, so after the loop j sits on the char
			// that precedes the match.
			int start = j - (targetCount - 1);
			int k = strLastIndex - 1;
			
			while (j > start)
			{
				if (!(areCharsEqual(source[j--], target[k--], caseSensitive)))
				{
					// start over again after this last match
					i--;
					/* Look for str's last char again. */
					continue find_last_char;
				}
			}

			/*
			 * Here, the current character has been found. Check boundary condition for whole word,
			 * and if Ok, return the position of the match
			 */
			if (!wholeWord || (j < sourceOffset) || isWordBreak(source[j]))
			{
				// Converts back to the match's first char, relative to sourceOffset.
				return start - sourceOffset + 1;
			}
			
			// carry on looking at the next possible match
			i--;
		} // end while
	} // lastIndexOf()
}
