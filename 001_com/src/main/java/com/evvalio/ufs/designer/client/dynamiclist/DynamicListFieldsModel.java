/*
 * A Swing table model that shows the list's fields in the order of its field vector. The column
 * constants index both columnHeaders and columnClasses, and each array has six entries. Edits are
 * written straight into the DynamicListField objects and mark the editor as modified. The
 * "Required" column sets the input flag and clears the output flag, or the other way round. A new
 * name must pass validateFieldName before it is applied, and turning on dynamic SQL resets several
 * other flags on the field.
 */
package com.evvalio.ufs.designer.client.dynamiclist;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for DynamicListFields
 */
public class DynamicListFieldsModel extends AbstractTableModel {

	/**
	 * The list is taken from the editor once, in the constructor, so the editor's list must
	 * already be set when this model is built.
	 */
	DynamicList list;
	DynamicListEditor editor;
	
	public static final int FIELD_NAME = 0;
	public static final int FIELD_TYPE = 1;
	public static final int MANDATORY = 2;
	public static final int DESCRIPTION = 3;
	public static final int PERSISTENT = 4;
	public static final int DYNAMIC_SQL = 5;
	
	public static final String[] columnHeaders = { "Field Name", "Type",
		"Required", "Description", "Persistent", "Dynamic Sql" };

	/**
	 * Six columns, one for each header, from FIELD_NAME (0) to DYNAMIC_SQL (5).
	 */
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

	public static final char mnemonics[] = {
			'N', 'T', 'I', 'D', 'M', 'P', 'V', 'L', 'M', 'K', 'S', 'D', 'L',
			'L', 'T', 'I' };

	public static final Class[] columnClasses = { String.class, String.class,
			Boolean.class, String.class, Boolean.class, Boolean.class };
	
	public DynamicListFieldsModel(DynamicListEditor editor)
	{
		this.editor = editor;
		this.list = editor.getDynamicList();
	}
	public Class getColumnClass(int col) {
		return columnClasses[col];
	}
	
	public int getColumnCount() {
		return NUM_FIELDS_LIST_VIEW;
	}
	public String getColumnName(int col) {
		return columnHeaders[col];
	}
	public int getRowCount() {		
		return list.getListFieldsVector().size();
	}
	
	public Object getValueAt(int row, int col) {
		DynamicListField lf = list.getListFieldsVector().get(row);
		switch(col)
		{
		case FIELD_NAME:
			return lf.getListFieldId();
		case FIELD_TYPE:
			return lf.getListFieldType();
		case MANDATORY:
			// The Required column shows the input flag, the same flag buildFields sets for
			// substitution variables.
			return new Boolean(lf.isInput());
		case DESCRIPTION:
			return lf.getListFieldDescription();
		case PERSISTENT:
			return new Boolean(lf.isPersistent());
		case DYNAMIC_SQL:
			return new Boolean(lf.isDynamicSql());					
		}
		return null;
	}	
	
	public boolean isCellEditable(int row, int col) {
		DynamicListField lf = list.getListFieldsVector().get(row);
		switch(col)
		{
		case FIELD_NAME:
			// Only allow name to be changed if new dynamic list field being entered
			if (lf.getListFieldId() == null)
				return true;
			return false;
		case FIELD_TYPE:
			// The type is locked while dynamic SQL is on, because setValueAt then forces it to
			// CHAR.
			return !lf.isDynamicSql();
		default:
			return true;
		}
	}
	
	public boolean isValidRowSelection(int row) {
		// A row of -1 means no row is selected.
		if (row == -1 | row >= list.getListFieldsVector().size())
			return false;
		return true;
	}
	
	public void setValueAt(Object value, int row, int col) {
		// The editor is marked modified before any check, so a rejected rename still marks it
		// modified.
		editor.setModified(true);
		DynamicListField lf = list.getListFieldsVector().get(row);
		switch(col)
		{
		case FIELD_NAME:
			String fieldName = ((String)value).trim();
			// Names are cut to 50 characters before they are checked, so the shortened name is the
			// one tested for duplicates.
			if (fieldName.length() > 50)
				fieldName = fieldName.substring(0,50);
			if (validateFieldName(lf, fieldName))
			{
				lf.setListFieldId(fieldName);
				list.getListFields().remove(lf);
				list.getListFields().put(fieldName, lf);				
			}	
			else
				return;
			break;
		case FIELD_TYPE:
			lf.setListFieldType((String)value);
			break;
		case MANDATORY:
			boolean boolVal = ((Boolean)value).booleanValue();
			lf.setInput(boolVal);
			// Input and output are kept opposite: ticking Required gives input true and output
			// false.
			lf.setOutput(!boolVal);
			break;
		case DESCRIPTION:
			lf.setListFieldDescription((String)value);			
			break;
		case PERSISTENT:
			Boolean b = (Boolean)value;
			lf.setPersistent(b.booleanValue());
			break;
		case DYNAMIC_SQL:
			boolean dynamicSql = ((Boolean)value).booleanValue();
			lf.setDynamicSql(dynamicSql);
			// Turning dynamic SQL on forces input on, output and persistence off and the type to
			// CHAR, then refreshes the whole table so those cells are redrawn; turning it off
			// changes only the flag.
			if (dynamicSql)
			{
				lf.setInput(dynamicSql);
				lf.setOutput(!dynamicSql);
				lf.setPersistent(false);
				lf.setListFieldType("CHAR");
				fireTableDataChanged();
			}
			break;	
		}			
	}

	/**
	 * Return false if the supplied name is invalid - eg. exists, is null etc. Displays user selectable
	 * error message.
	 * @param lf
	 * @param newValue
	 * @return boolean
	 */
	boolean validateFieldName(DynamicListField lf, String newValue)
	{	
		// Ignore if stayed the same
		if (newValue.length() > 0 && newValue.equals(lf.getListFieldId()))
			return true;
		
		// Checks run in order (unchanged, blank, duplicate, reserved word, characters), and the
		// first failure shows its message and returns false.
		if (newValue.length() == 0)
		{
			DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), "Name cannot be blank");
			return false;
		}
		// Check not duplicate name
		if (list.getListFields().containsKey(newValue))
		{
			DesignerHelper.displaySubstitutableErrorMessage(DesignerApplet.APPLET.getDesktop(),
					"Name $ already exists", newValue);
			return false;
		}		
		// Check no reserved words exist
		if (DesignerFunctionFrame.isNameAReservedWord(newValue))
		{
			DesignerHelper.displaySubstitutableErrorMessage(null, "The name - $ is a reserved word", newValue);				
			return false;
		}		
		// check that fieldname contains only allowable characters: letters, digits, space and £,$,@,#,?,_,.
		for (int i=0;i<newValue.length();i++)
		{
			char ch = newValue.charAt(i);
			// Letters, digits, space and the listed symbols pass, so "Order Date" is accepted and
			// "a-b" is rejected at the hyphen.
			if (!Character.isLetterOrDigit(ch) && ch != ' ' && "£$@#?_.".indexOf(ch) == -1)
			{
				DesignerHelper.displayErrorMessage(null, "Name can contain only alpha characters A-Z, numbers 0-9 and special characters £,$,@,#,?,_");
				return false;
			}
		}			
		return true;
	}	
}
