package com.evvalio.ufs.printing.style;

/** 
 * Defines the style state of a control: a local style and the name of one
 * of the styles from the library.
 */
public class StyleState {
	/** Local style */
	Style _style = null;

	/** Name of style in library */
	String _libraryStyleName = null;

	/** Getter for local style */
	public Style getStyle() {
		// Both fields start null and are independent; callers must handle either one being unset.
		return _style;
	}

	/** Setter for local style */
	public void setStyle(Style style) {
		_style = style;
	}

	/** Getter for library style name */
	public String getLibraryStyleName() {
		return _libraryStyleName;
	}

	/** Setter for library style name */
	public void setLibraryStyleName(String libraryStyleName) {
		_libraryStyleName = libraryStyleName;
	}

}
