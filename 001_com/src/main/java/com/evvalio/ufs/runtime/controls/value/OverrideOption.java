/*
 * Describes one source choice for an attribute: its display text, its source-type character and
 * its icon.
 */
package com.evvalio.ufs.runtime.controls.value;

import javax.swing.Icon;

public class OverrideOption {
	private String description;
	private char type;
	private boolean includeValueWord;
	private Icon icon;
	
	public OverrideOption(String description, char type, Icon icon) {
		this.description = description;
		this.type = type;
		this.icon = icon;
	}
	
	public char getType() {
		return type;
	}
	
	@Override
	public String toString() {
		// Example: description "Local" gives "Local value" once setIncludeValueWord(true) has been
		// called.
		return description + (includeValueWord ? " value" : "");
	}
	
	public void setIncludeValueWord(boolean includeValueWord) {
		this.includeValueWord = includeValueWord;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	private static final String VALUE_WORD = " value";
}
