package com.evvalio.common.gui.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that will handle overwrites.
 */
public class OverwriteDocFilter extends DocumentFilter {

	private boolean overwrite = false;

	/**
	 * Set the overwrite state.
	 * 
	 * @param overwrite
	 *            the new overwrite state.
	 */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * Perform the replace.
	 */
	public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
			String text, AttributeSet attrs) throws BadLocationException {
		// With overwrite off this is a plain replace.
		if (overwrite) {
			int docLength = fb.getDocument().getLength();
			// Overwrites only when a character exists at offset and no selection is being
			// replaced.
			if ((offset < docLength) && (length == 0)) {
				String nextChars = fb.getDocument().getText(offset, 1);
				// If in overwrite mode, rather than letting the text before the
				// caret shove it's way to the right, it becomes a removal of
				// the character to the right of the cursor at the same time as
				// the insert of the character to the left.
				// Disadvantages of this method:
				// 1. The delete operation will need to be hard coded to not
				// simply
				// delete the character at the caret position, since this may
				// be a carriage return or newline
				// 2. The document will take a performance hit, since what should
				// be a single insert now has to be handled as an insert AND a
				// delete
				if ((nextChars.charAt(0) != '\r')
						&& (nextChars.charAt(0) != '\n')) {
					// Removed at the same offset before the insert, so the new text takes its
					// place. Line breaks are kept, so typing at a line end extends the line rather
					// than joining lines.
					fb.remove(offset, 1);
				}
			}
		}
		super.replace(fb, offset, length, text, attrs);
	}

}
