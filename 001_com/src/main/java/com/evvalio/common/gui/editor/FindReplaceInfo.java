package com.evvalio.common.gui.editor;

/**
 * JavaBean to store the current search parameters.
 *
 */
public class FindReplaceInfo
{
	// The text to find
	private String findTxt;
	
	// The text to replace
	private String replaceTxt;
	
	// Whether case sensitive, whole word and regular expression find is used
	private boolean caseSensitive = false; 
	private boolean wholeWord = false;
	private boolean regex = false;

	/**
	 * One instance is held by FindReplace and given to both dialogs, so text and options carry
	 * over between them.
	 */
	public FindReplaceInfo() {}
	
	public String getFindTxt()
	{
		// Null until set. FindReplace treats null as nothing to search.
		return findTxt;
	} // end of getFindTxt()
	
	public void setFindTxt(String txt)
	{
		findTxt = txt;
	} // end of setFindTxt()

	public String getReplaceTxt()
	{
		// Null until set, and replacing needs a non-null value.
		return replaceTxt;
	} // end of getReplaceTxt()
	
	public void setReplaceTxt(String txt)
	{
		replaceTxt = txt;
	} // end of setReplaceTxt()

public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean curCaseSensitive) {
		caseSensitive = curCaseSensitive;
	}
	public boolean isWholeWord() {
		return wholeWord;
	}
	public void setWholeWord(boolean curWholeWord) {
		wholeWord = curWholeWord;
	}

	public boolean isRegex() {
		return regex;
	}
	public void setRegex(boolean curRegex) {
		regex = curRegex;
	}
} // end of class FindReplaceInfo
