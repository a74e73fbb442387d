/*
 * Orders stylesheet levels, TEMPLATE highest then FORM and PAGE, each with a display name.
 */
package com.evvalio.ufs.designer.client.styleSheet.selection;

public enum StyleSheetSelectionLevel {

	TEMPLATE("Template"),
	FORM("Form"),
	PAGE("Page");
	
	private String name;
	
	private StyleSheetSelectionLevel(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSameLevel(StyleSheetSelectionLevel otherLevel){
		return this == otherLevel;
	}
	
	/**
	 * PAGE is below FORM and TEMPLATE, FORM only below TEMPLATE; never true for equal levels.
	 */
	public boolean isLowerLevelThan(StyleSheetSelectionLevel otherLevel){
		return (otherLevel == TEMPLATE && this != TEMPLATE) || (otherLevel == FORM && this == PAGE);		
	}
	
}
