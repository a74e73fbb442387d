package com.evvalio.ufs.designer.client.printing.framework;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The IntegerDocument class is used in conjunction with an IntegerField
 * class to only allow integer values to be entered into a text field.
 *
 */
public class IntegerDocument extends PlainDocument {

	/**
	 * Upper bound only; no lower bound is checked.
	 */
	int _maxInt;

	/**
	 * Constructor
	 *
	 */
	public IntegerDocument() {
		_maxInt = Integer.MAX_VALUE;
	}

	/**
	 * Inserts a string at the specified position unless it is not an
	 * integer value.
	 *
	 * @param offset
	 * @param string string to insert
	 * @param attributes document attributes
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString( int offset, String string, AttributeSet attributes )
	throws BadLocationException {
		// When the content is exactly "0" the typed text replaces it, e.g. typing 5 gives "5", not
		// "05" or "50".
		boolean removeZero = false;
		if (string == null) {
			return;
		}
		int length = getLength();
		String newValue;
		if (length == 0) {
			newValue = string;
		} else {
			String currentContent = getText( 0, length );
			if (currentContent.equals("0")) {
				removeZero = true;
				newValue = new String(string);
			} else {
				StringBuffer currentBuffer =
					new StringBuffer(currentContent);
				currentBuffer.insert(offset, string);
				newValue = currentBuffer.toString();
			}
		}
		try {
			// Parses the whole resulting text, so a lone "-", an empty string, letters or values
			// beyond int range beep and change nothing.
			int iValue = Integer.parseInt(newValue);
			if (iValue > _maxInt) {
				Toolkit.getDefaultToolkit().beep();
				return;
			} else {
				if (removeZero) {
					super.remove( 0, 1 );
					super.insertString(0, string, attributes);
				} else {
					super.insertString(offset, string, attributes);
				}
			}
			// Strips leading zeros parseInt accepted, e.g. "007" parses to 7, so the first two
			// characters are removed.
			if (!(""+iValue).equals(newValue)) {
				int startIndex = newValue.indexOf(""+iValue);
				super.remove(0, startIndex);
			}
		} catch( NumberFormatException exception ) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Removes the specified range of characters.
	 *
	 * @param offs starting location
	 * @param len number of characters to remove
	 * @see javax.swing.text.PlainDocument#remove(int, int)
	 */
	public void remove( int offs, int len ) throws BadLocationException {
		AttributeSet attrs = getDefaultRootElement().getAttributes();
		super.remove( offs, len );
		// The document is never left empty: removing the last character puts "0" back.
		if (getLength() == 0) {
			insertString( 0, "0", attrs );
		}
	}

	/**
	 * Forces this document to blank without calling insertString,
	 * ignoring the effect of inserting back a '0' if it is empty.
	 *
	 */
	public void forceBlank() {
		try {
			super.remove( 0, getLength() );
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the maximum size of this value.
	 *
	 * @param maxInt max size of field
	 */
	public void setMaxInt( int maxInt ) {
		_maxInt = maxInt;
	}

} // End IntegerDocument
