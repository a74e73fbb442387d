/*
 * Table model over the dialog's row list, shown in four fixed columns of which only the text is
 * editable. Edits change the row object in place and set the inherited changed flag when a text
 * really differs. SystemTextsDialog reads that flag on OK to decide whether to save.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.DesignerState;

import java.util.ArrayList;

public class SystemTextsModel extends TextsModel
{
	private SystemTextsDialog dialog;
	private ArrayList displayTexts;
	
	/**
	 * Column indexes follow the order of columnHeaders; change both together.
	 */
	public static final int TEXT_ID = 0;
	public static final int LANGUAGE = 1;
	public static final int DESCRIPTION = 2;
	public static final int TEXT = 3;
	
	public static final String[] columnHeaders =
	{
		"Id",
		"Language",
		"Description",
		"Text" };
	
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
	public static final Class[] columnClasses = { String.class, String.class, String.class, String.class };
	
	public SystemTextsModel(SystemTextsDialog dialog, ArrayList displayTexts)
	{
		this.dialog = dialog;
		// The list passed in is kept as is, so it is the same row list the dialog later saves
		// from.
		this.displayTexts = displayTexts;
	}
	public Class getColumnClass(int col)
	{
		return columnClasses[col];
	}
	public int getColumnCount()
	{
		return columnHeaders.length;
	}
	public String getColumnName(int col)
	{
		return columnHeaders[col];
	}
	public int getRowCount()
	{
		return displayTexts.size();
	}
	public Object getValueAt(int row, int col)
	{
		DesignerFormText value = (DesignerFormText)displayTexts.get(row);
		switch(col)
		{
			case TEXT_ID: return value.getTextId();
			// The stored language id is shown as its display text.
			case LANGUAGE: return DesignerState.inst().getLanguageTextFromId(value.getLanguage());
			case DESCRIPTION: return value.getDescription();
			case TEXT: return value.getText();
			default: return null;
		}
	}
	
	public boolean isCellEditable(int row, int col)
	{
		switch(col)
		{
			case TEXT: 
                // Text cells are editable only while the dialog holds write access; all other
                // columns are read-only.
                return dialog.isWriteAuthorised();
			default: 
                return false;
		}
	}
	
	private boolean isValidRowSelection(int row)
	{
		// Rejects -1, meaning no selection, and rows past the end of the list.
		if((row == -1) | (row >= displayTexts.size()))
			return false;
		else
			return true;
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		// Dont go on if invaid row selection
		if(!isValidRowSelection(row))
			return;
		
		// Get the text entity
		DesignerFormText di = (DesignerFormText)displayTexts.get(row);
		
		// Set the value according to column (assuming new text)
		switch(col)
		{
			case TEXT:
				String newText = (String)value;
				// An edit that leaves the text unchanged does not set changed, so OK skips the
				// server update.
				if(!di.getText().equals(newText))
				{
					di.setText(newText);
					changed = true;
				}
				break;
		}
	}
	
	/**
	 * Preferred pixel widths, applied by the dialog; unknown columns get 80.
	 */
	public int getColumnWidth(int col)
	{
		switch(col)
		{
			case TEXT_ID: return 40;
			case LANGUAGE: return 80;
			case DESCRIPTION: return 400;
			case TEXT: return 400;
			default: return 80;
		}
	}
}
