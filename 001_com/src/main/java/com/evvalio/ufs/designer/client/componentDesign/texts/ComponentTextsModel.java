/*
 * Base table model for the texts of a component: six columns, with a read-only description first,
 * and rows backed by the displayTexts list the dialog supplies. Text and HTML edits update the
 * DesignerFormText and set the inherited changed flag. They are also passed back to the dialog,
 * and the other panels are then redrawn through refreshTextsDisplayPanels, which subclasses
 * redirect. fireTableDataHasBeenChanged first calls the refreshDisplayTexts hook, empty here, so
 * subclasses that reload their list show fresh rows.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import com.evvalio.ufs.designer.client.texts.DesignerFormText;
import com.evvalio.ufs.designer.client.texts.TextsModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class supplies data for the texts in a particular component
 * 
 */
public class ComponentTextsModel extends TextsModel
{

    /**
     * The dialog receives every edit callback; displayTexts gives the rows, in list order.
     */
    protected ComponentTextsDialog dialog;
    protected ArrayList displayTexts;

    public final static int DESCRIPTION = 0;
    public final static int TEXT_ID = 1;
    public final static int TEXT_NS = 2;
    public final static int LANGUAGE = 3;
    public final static int TEXT = 4;
    public final static int HTML = 5;
    public final static String[] columnHeaders = {"Description", "Id", "Type", "Language", "Text", "Contains HTML"};
    public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    public final static Class[] columnClasses = 
    {
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		Boolean.class
    };
 
    public ComponentTextsModel (ComponentTextsDialog dialog, ArrayList displayTexts)
    {
    	this(dialog, displayTexts, null);
    }
    
    /**
     * The list is kept by reference, so changes the dialog makes to it show up on the next table
     * refresh.
     */
    public ComponentTextsModel (ComponentTextsDialog dialog, ArrayList displayTexts, ArrayList linkedTextIds)
    {
   		this.dialog = dialog;
    	this.displayTexts = displayTexts;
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

	public int getRowCount() 
	{
		return displayTexts.size();
	}

	/**
	 * A column index outside 0 to 5 returns null.
	 */
	public Object getValueAt(int row, int col) 
	{
		DesignerFormText dft = 
			(DesignerFormText)displayTexts.get(row);
		switch(col)
		{
	    	case DESCRIPTION :
	    		return dft.getDescription();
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
     * Only the text and HTML cells can be edited, and only for texts that report editable.
     */
    public boolean isCellEditable(int row, int col)
    {
		DesignerFormText dft = 
			(DesignerFormText)displayTexts.get(row);
    	switch (col)
    	{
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
    
	public void setValueAt(Object value, int row, int col) 
	{
        DesignerFormText dft = 
        	(DesignerFormText)displayTexts.get(row);
        switch (col)
        {
			case TEXT:
			{
				String newText = (String)value;
				// getText is called on the stored text, so a text object must hold a non-null text
				// before it is edited.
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
		        setHtmlForText(dft,html);
                // The whole table is refreshed because setHtmlForText can change several rows.
                fireTableDataChanged();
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
		// Fixed pixel widths; unknown columns fall back to 80.
		switch (col) 
		{
			case DESCRIPTION: 
				return 250;
			case TEXT_ID: 
				return 120;
			case TEXT_NS: 
				return 60;
			case LANGUAGE: 
				return 100;
			case TEXT: 
				return 900;
			case HTML: 
				return 150;
			default: 
				return 80;
		}
	}

    public void fireTableDataHasBeenChanged()
    {
    	refreshDisplayTexts();
		fireTableDataChanged();
    }
    
    /**
     * Hook for subclasses that reload their rows from the dialog; here it does nothing, so only
     * the change event fires.
     */
    protected void refreshDisplayTexts()
    {
    }
    
    public void updateLanguageText(DesignerFormText dft)
    {
    	// The dialog is updated before the panels redraw, so they show the new text.
    	dialog.updateLanguageText(dft);
   		refreshTextsDisplayPanels();
    }
    
    protected void refreshTextsDisplayPanels()
    {
   		dialog.refreshAllTextsDisplay();
    }
    
    protected void setHtmlForText(DesignerFormText dft, boolean html)
    {
        // Every row with the same id and type, such as the same text in several languages, gets
        // the new flag, but only the edited object is marked html-changed. After that the dialog
        // receives the edited text and the panels redraw.
        Iterator iter = displayTexts.iterator();
        while (iter.hasNext())
        {
            DesignerFormText dft1 =  (DesignerFormText)iter.next();
            if (dft.getTextId().equals(dft1.getTextId()) &&
            	dft.getTextNs().equals(dft1.getTextNs()))
            {
                dft1.setHtml(html);
                dft.setHtmlChanged(true);
            }
        }
        
	    dialog.updateHtmlText(dft);
        refreshTextsDisplayPanels();        
    }

}
