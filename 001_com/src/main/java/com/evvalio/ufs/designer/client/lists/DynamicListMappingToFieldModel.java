/*
 * Shows the owning dialog's mapping rows as a four-column table: a read-only required flag, the
 * list field name and its description, and an editable form field column. Rows are fetched from
 * the dialog on every call, so after the dialog swaps in a rebuilt list and fires a data change,
 * the table shows the new rows. Edits write the chosen form field straight into the row object,
 * once a check finds that no other row already uses it.
 */
package com.evvalio.ufs.designer.client.lists;

import com.evvalio.ufs.designer.client.DesignerHelper;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class DynamicListMappingToFieldModel extends AbstractTableModel {

	private DynamicListMappingsDialog dialog;
	/**
	 * Column order must match the index constants below; getColumnClass and getColumnCount both
	 * index into this array.
	 */
	public final static Class[] columnClasses = {Boolean.class, String.class, String.class,String.class}; 
	public final static int NUM_FIELDS_LIST_VIEW = columnClasses.length;
		
	public static final int REQUIRED = 0;
	public static final int LIST_FIELD_ID = 1;
	public static final int FORM_FIELD = 2;
	public static final int LIST_FIELD_DESCRIPTION = 3;

	public static final String REQUIRED_TEXT = "Required Mapping";
	public static final String FORM_FIELD_TEXT = "Field";
	public static final String LIST_FIELD_TEXT = "List Field";
	public static final String LIST_FIELD_DESCRIPTION_TEXT = "List Field Description";

	public DynamicListMappingToFieldModel(DynamicListMappingsDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public Class getColumnClass(int col)
	{
		return columnClasses[col];
	}

	public int getColumnCount() 
	{
		return columnClasses.length;
	}	
	 
	public Object getValueAt(int row, int col)
	{
		DynamicListMappingToField mf = (DynamicListMappingToField)dialog.getListFieldmappings().get(row);
		switch (col)
		{
		case REQUIRED:
			// Input list fields are the required ones; the dialog refuses OK while any of them
			// still has no form field.
			return Boolean.valueOf(mf.isInput());			
		case LIST_FIELD_ID:
			return mf.getListFieldName();
		case FORM_FIELD:
			// A null field name means unmapped and is shown as "None", the same text the editor
			// combo offers for it.
			if(mf.getFieldName() == null)
			  return "None";		  		
			return mf.getFieldName();
		case LIST_FIELD_DESCRIPTION:
			return mf.getListFieldDescription();
		}
		return null;
	}

	public void setValueAt(Object value, int row, int col)
	{
		DynamicListMappingToField mf = (DynamicListMappingToField)dialog.getListFieldmappings().get(row);
		switch (col)
		{
		case FORM_FIELD:
			String fieldName = (String) value;
			// Choosing "None" clears the mapping and skips the duplicate check; any other name is
			// rejected if another row already holds it, and the row is then left unchanged.
			if((fieldName != null)&&(fieldName.equals("None")))
				fieldName = null;
			else if(isFieldAlreadyMapped(mf, fieldName))
			{
				DesignerHelper.displaySubstitutableErrorMessage(null,"Field $ is already mapped", fieldName);
				return;
			}
			mf.setFieldName(fieldName);
			break;	
		}
	}
	
	private boolean isFieldAlreadyMapped(DynamicListMappingToField mf, String fieldName)
	{
		Iterator iter = dialog.getListFieldmappings().iterator();
		while(iter.hasNext())
		{
			DynamicListMappingToField mf1 = (DynamicListMappingToField) iter.next();
			// Rows are compared by identity, so only the row being edited is skipped.
			if(mf!=mf1) //skip the current selected mapping itself
			if(fieldName.equals(mf1.getFieldName()))
				return true;
		}
		return false;
	}

	public int getRowCount()
	{
		return dialog.getListFieldmappings().size();
	}

	public String getColumnName(int col)
	{
		switch (col)
	    {
		case REQUIRED:
			return REQUIRED_TEXT; 
		case LIST_FIELD_ID:
		    return LIST_FIELD_TEXT;
	    case FORM_FIELD:
		    return dialog.getComponentEditor().getFunctionNameSingular(true) + " " + FORM_FIELD_TEXT;
	    case LIST_FIELD_DESCRIPTION:
	    	return LIST_FIELD_DESCRIPTION_TEXT;
	    }
		return null;
	}

	public boolean isCellEditable(int row, int col)
	{
		switch (col)
	    {
		  case REQUIRED:
		  	 return false;
		  case LIST_FIELD_ID:
			 return false;
		  case FORM_FIELD:
			 return true;
		  case LIST_FIELD_DESCRIPTION:
			 return false;
	   }	
		 return false;
	}

}
