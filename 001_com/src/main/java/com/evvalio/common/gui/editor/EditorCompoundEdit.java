package com.evvalio.common.gui.editor;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Lumps edits into one compound edit.
 * Also allows the text of the edit to be over-ridden
 */

public class EditorCompoundEdit extends CompoundEdit
{
	private int lastOffset;
	private int lastLength;
	private String editText;
		
	public EditorCompoundEdit()
	{
		super();
	}
		

	/**
	 * Text set here replaces the first edit's name in toString.
	 */
	public void setEditText(String text)
	{
		this.editText = text;
	}
	 // This allows two undo/redoable actions to be
	 // considered one undoable action
    public boolean isInProgress()
    {
    	// Never reporting itself in progress lets undo and redo act on this edit at once, without
    	// end() being called, so the grouped edits undo and redo as one step.
    	return false;
    }

   // Edits are only added through reallyAddEdit
	public boolean addEdit(UndoableEdit anEdit)
	{
		// Refusing here means an UndoManager holding this edit records later edits separately
		// instead of merging them in.
		return false;
	}
	
	public boolean reallyAddEdit(UndoableEdit anEdit)
	{
		return super.addEdit(anEdit);
	}
	
	/**
	 *  Override the default string if one has been set
	 */
	public String toString()
	{
		if (editText != null)
		{
			return editText;
		}
		else
		{
			// With no edits and no text set, the name is empty rather than failing on get(0).
			return (edits.size() == 0) ? "" : edits.get(0).getPresentationName();
		}
	}

	/**
	 * @return Returns the lastOffset.
	 */
	public int getLastOffset() {
		return lastOffset;
	}

	/**
	 * @param lastOffset The lastOffset to set.
	 */
	public void setLastOffset(int lastOffset) {
		this.lastOffset = lastOffset;
	}

	/**
	 * @return Returns the lastLength.
	 */
	public int getLastLength() {
		return lastLength;
	}

	/**
	 * @param lastLength The lastLength to set.
	 */
	public void setLastLength(int lastLength) {
		this.lastLength = lastLength;
	}
}
