/*
 * Table model that lists every local text of a component at once, one row per DesignerFormText in
 * displayTexts. It has five columns: id, type, language, text and HTML flag. Compared with the
 * base model it drops the description column and lets the user rename the id. Edits are written
 * straight into the text objects and set the inherited changed flag. The dialog is then told about
 * them so that the area text panels redraw. refreshDisplayTexts reloads the row list from the
 * dialog's local texts.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import com.evvalio.ufs.designer.client.texts.DesignerFormText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class supplies data for all the texts in a particular
 * component when all the texts are to be displayed at the
 * same time.
 * 
 */
@SuppressWarnings("serial")
public class AllComponentTextsModel extends ComponentTextsModel 
{

    /**
     * These indices are local to this model and differ from the base class constants (TEXT is 3
     * here but 4 in ComponentTextsModel). columnHeaders, columnClasses and every switch must be
     * kept in step.
     */
    public final static int TEXT_ID = 0;
    public final static int TEXT_NS = 1;
    public final static int LANGUAGE = 2;
    public final static int TEXT = 3;
    public final static int HTML = 4;
    public final static String[] columnHeaders = {"Id", "Type", "Language", "Text", "Contains HTML"};
    public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    /**
     * Boolean.class for the HTML column makes a JTable show it as a check box.
     */
    public final static Class[] columnClasses = 
    {
		String.class,
		String.class,
		String.class,
		String.class,
		Boolean.class
    };
 
    public AllComponentTextsModel(ComponentTextsDialog dialog, ArrayList displayTexts)
    {
    	this(dialog, displayTexts, null);
    }
    
    public AllComponentTextsModel (ComponentTextsDialog dialog, ArrayList displayTexts, ArrayList linkedTextIds)
    {
   		super(dialog, displayTexts, linkedTextIds);
    }
    
    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }

	public int getRowCount() {
		return displayTexts.size();
	}

	/**
	 * A column index outside 0 to 4 returns null.
	 */
	public Object getValueAt(int row, int col) {
		DesignerFormText dft = 
			(DesignerFormText)displayTexts.get(row);
		switch(col)
		{
	    	case TEXT_ID :
	    		return dft.getTextId();
	       	case TEXT_NS :
	       		return dft.getTextNs();
	       	case LANGUAGE :
	       		return dft.getLanguage();
			case TEXT :
	   	    	return dft.getText();
	   	    case HTML :
	   	    	return dft.isHtml();
	    }
	    return null;
	    
	}
    
    /**
     * Only the id, text and HTML cells can be edited, and only when the text itself reports
     * editable; type and language are always read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
		DesignerFormText dft = 
			(DesignerFormText)displayTexts.get(row);
    	switch (col)
    	{
    		case TEXT_ID :
    			return dft.isEditable();
    		case TEXT :
        		return dft.isEditable();
    		case HTML :
        		return dft.isEditable();
   			default :
    			return false;
    	}
    }
    
	private boolean isValidRowSelection(int row)
    {
        boolean ret;
        ret = (row == -1 | row >= displayTexts.size());
        if (ret) return false;
        else return true;
    }
    
	public void setValueAt(Object value, int row, int col) {
        DesignerFormText dft = 
        	(DesignerFormText)displayTexts.get(row);
        switch (col)
        {
            case TEXT_ID:
            {
                // The new id is trimmed and upper-cased, so " abc " becomes "ABC". The rename
                // happens only if this differs from the current id and the dialog accepts it;
                // otherwise the edit is dropped without a message.
                String newTextId = ((String)value).trim().toUpperCase();
                if (!dft.getTextId().equals(newTextId) &&
                    dialog.validateTextIdRename(dft.getTextId(),newTextId))
                {
                    // The dialog is told about the rename before setTextId runs, because it still
                    // needs the old id from dft to find the text.
                    dialog.renameText(dft.getTextId(),newTextId);
                    dft.setTextId(newTextId);
                    dft.setTextrefChanged(true);
                    changed = true;
                    // Need to refresh section texts.
                    dialog.refreshAreaTextsDisplay();
                }
            }
            break;

			case TEXT:
			{
				String newText = (String)value;
				// Re-entering the same text sets no flags and triggers no refresh.
				if (!dft.getText().equals(newText))
				{
		        	dft.setText(newText);
		        	dft.setTextChanged(true);
		        	changed = true;
		        	updateLanguageText(dft);
				}
			}
			break;

			case HTML:
			{
				boolean html = (Boolean)value;
		        // The flag is applied to every row sharing this id and type, so the whole table is
		        // refreshed, not just one cell.
		        setHtmlForText(dft,html);

                fireTableDataChanged();
                
		        // Set even when the check box value did not change.
		        changed = true;
			}
			break;
        }
    }
    
	/**
	 * Returns the column width for the specified column.
	 * 
	 * @param col
	 *            Column number
	 * @return Width in pixels
	 */
	public int getColumnWidth(int col) 
	{
		// Fixed pixel widths; TEXT gets 900, for example, and unknown columns get 80.
		switch (col) {
			case TEXT_ID: 
				return 150;
			case TEXT_NS: 
				return 60;
			case LANGUAGE: 
				return 90;
			case TEXT: 
				return 900;
			case HTML: 
				return 130;
			default: 
				return 80;
		}
	}

    /**
     * Reloading the list before firing lets the table pick up texts that were added or removed in
     * the dialog.
     */
    public void fireTableDataHasBeenChanged()
    {
    	refreshDisplayTexts();
		fireTableDataChanged();
    }
    
    public void refreshDisplayTexts()
    {
    	// Replaces the list reference with the dialog's list instead of copying into the old one.
    	displayTexts = dialog.getAllLocalTexts();
    }
    
    protected void refreshTextsDisplayPanels()
    {
   		// Redirects the base refresh so that edits here redraw the area text panels instead of the
   		// all-texts panels.
   		dialog.refreshAreaTextsDisplay();
    }
    
    /**
     * Every row whose id matches is marked inserted and added to the current selection without
     * clearing it. The counter i holds each row's list position, and a missing id leaves both
     * flags and selection untouched.
     */
    public void selectAndmarkTextAsInserted(String textId)
    {
        Iterator iter = displayTexts.iterator();
        int i = 0;
        while (iter.hasNext())
        {
            DesignerFormText dft =  (DesignerFormText)iter.next();
            if (dft.getTextId().equals(textId))
            {
                dft.setInserted(true);
                dialog.allLocalTextsTable.getSelectionModel().addSelectionInterval(i,i);
            }
            i++;
        }
    }
    
}
