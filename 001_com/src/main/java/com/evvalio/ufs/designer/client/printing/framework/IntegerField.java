package com.evvalio.ufs.designer.client.printing.framework;

import javax.swing.JTextField;

/**
 * The IntegerField class represents a text field that can only have integer 
 * values typed into it.
 *
 */
public class IntegerField extends JTextField {

	/**
	 * Field initializers run after the super constructor, so this already sees the IntegerDocument
	 * every constructor passes in.
	 */
	private IntegerDocument _document = (IntegerDocument)getDocument();

	/**
	 * Basic constructor that sets the default size to 3
	 */
	public IntegerField() {
		this(null, 3);
	}

	/**
	 * Sets the default size to the specified value.
	 *
	 * @param columns default size
	 */
	public IntegerField( int columns ) {
		this(null, columns);
	}

	/**
	 * Constructor
	 *
	 * @param text
	 * @param columns default width of text field
	 * @see javax.swing.JTextField#JTextField(javax.swing.text.Document, java.lang.String, int)
	 */
	public IntegerField( String text, int columns ) {
		// A null text inserts nothing, so the no-argument constructors start blank rather than
		// "0".
		super( new IntegerDocument(), text, columns );
	}

	/**
	 * Constructor
	 *
	 * @param integer
	 * @param columns default width of text field
	 * @see javax.swing.JTextField#JTextField(javax.swing.text.Document, java.lang.String, int)
	 */
	public IntegerField( int integer, int columns ) {
		this( ""+integer, columns);
	}

	/**
	 * Returns the int value of this field.
	 *
	 * @return int value of this field
	 */
	public int getInt() {
		if(getText() != null && !getText().equals("")) {
			return Integer.parseInt( getText() );
		}
		// A blank field, e.g. after forceBlank, returns -1, the same as a stored -1.
		return -1;
	}

	/**
	 * Sets the int value of this field.
	 *
	 * @param value int value to set
	 */
	public void setInt( int value ) {
		// Goes through remove and insertString, so a value above the maximum beeps and is not
		// inserted.
		setText( ""+value );
	}
	
	/**
	 * Sets the maximum value for this integer field.
	 * @param maxInt
	 */
	public void setMaxInt( int maxInt ) {
		_document.setMaxInt( maxInt );
	}
	
	/**
	 * Empties this field without a '0' being inserted back.
	 */
	public void forceBlank() {
		_document.forceBlank();
	}
} // End IntegerField
