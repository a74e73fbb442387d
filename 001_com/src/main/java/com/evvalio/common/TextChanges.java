package com.evvalio.common;

import java.util.ArrayList;

/**
 * Helper class to describe a set of text change data.
 */
public class TextChanges
{
	private ArrayList<TextChange> changes;

	public TextChanges()
	{
		changes = new ArrayList<TextChange>();
	}
	
	public void add(TextChange change)
	{
		changes.add(change);
	}

	/**
	 * @return the changes for this doc
	 */
	public ArrayList<TextChange> getChanges()
	{
		// Returns the live list, so edits by the caller change this set.
		return changes;
	}
}
