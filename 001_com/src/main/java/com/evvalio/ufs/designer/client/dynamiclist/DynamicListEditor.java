/*
 * Edits one dynamic list definition. initialise takes the DynamicList from the owning frame, and
 * makeContentPanel builds the toolbar and the DynamicListView; every method that reads the view
 * needs makeContentPanel to have run first. setValues copies the screen values into the list.
 * buildFields rebuilds the list's fields from the SQL on screen: select columns become output
 * fields and substitution variables become input fields. verify and validateDynamicList check the
 * definition against those fields. The SQLEditor getters return the saved values of the list, not
 * the text on screen.
 */
package com.evvalio.ufs.designer.client.dynamiclist;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DynamicListFunctionFrame;
import com.evvalio.ufs.designer.client.dynamiclist.actions.DynamicListActions;
import com.evvalio.ufs.designer.client.dynamiclist.actions.DynamicListToolbar;
import com.evvalio.ufs.designer.client.sql.SQLEditor;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.utility.FieldSubstituter;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * Editor for creating UFS DynamicList functions
 */
public class DynamicListEditor extends AbstractEditor implements SQLEditor {

	/**
	 * Spaces on both sides make this match only a separate AS word, so "LAST" or "ASC" never
	 * match; callers compare it against upper-cased text, so "as" also matches.
	 */
	public static final String WORD_AS_PADDED = " AS ";
	
	private DynamicList list;
	private DynamicListView view;
	
	public DynamicListEditor(DesignerFunctionFrame frame) {
		super(frame);
	}

	/**
	 * Reads the list from the inherited frame, which must be a DynamicListFunctionFrame or the
	 * cast throws ClassCastException.
	 */
	public void initialise(DesignerFunctionFrame functionFrame)
	{
		list = ((DynamicListFunctionFrame)frame).getDynamicList();
	}
	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#initActions()
	 */
	public DefaultEditorActions initActions() {		
		return new DynamicListActions(this);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getEntityObject()
	 */
	protected EntityObject getEntityObject() {
		return list;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getFunctionNameSingular()
	 */
	public String getFunctionNameSingular() {
		return "dynamic list";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#makeContentPanel()
	 */
	public JPanel makeContentPanel() {
		// The view is created here and nowhere else, so it stays null until the editor's content
		// panel has been built.
		DynamicListToolbar toolbar = new DynamicListToolbar(this); 
		view = new DynamicListView(this);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(view, BorderLayout.CENTER);
		registerKeyboardActions(panel);		
		registerKeyboardAction(panel, actions.saveAction);			
		view.registerKeyboardActions(panel);
		return panel;
	}
	public DynamicListFunctionFrame getFunctionFrame() {
		return (DynamicListFunctionFrame)frame;
	}	

	public DynamicList getDynamicList() {
		return list;
	}
	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#setValues()
	 */
	public void setValues() {
		// Both the assisted parts and the native SQL are stored, whichever mode is selected.
		list.setDatabaseId(view.getDatabaseId());
		list.setAssistedSQL(view.isAssistedSQL());
		list.setDebug(view.isDebug());
		list.setNativeSQL(view.getNativeSQL());
		list.setSelectColumn(view.getSelectColumns());
		list.setSelectTables(view.getSelectTables());
		list.setWhereClause(view.getWhereClause());		
		list.setSelectOther(view.getOtherClause());
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#validate()
	 */
	public boolean validate() {
		return validateDynamicList();		
	}
	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#stopEdits()
	 */
	public void stopEdits() {
		view.stopEdits();
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getFieldTerminology()
	 */
	public String getFieldTerminology() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#addAdditionalMenuItems()
	 */
	protected void addAdditionalMenuItems() {
		JMenu functionMenu = getFunctionFrame().getFunctionMenu();
		DynamicListActions listActions = (DynamicListActions)actions; 
		addMenuItem(functionMenu, listActions.verifyAction);		
	}

	/**
	 * Remove/add fields as required according to the supplied assisted SQL or native SQL statement
	 */
	public void buildFields() {
		// skipDeletion is set only for "select *", where the real columns cannot be known, so
		// existing fields must survive; builtFields collects every id seen in this pass and drives
		// the removal step below.
		boolean skipDeletion=false;
		HashMap<String,String> builtFields = new HashMap<String,String>();  
		boolean isAssist = view.isAssistedSQL(); 
		// In native mode only the column list between select and from is used here, as extracted
		// by the native panel.
		String selectCols = isAssist?view.getSelectColumns():view.extractSelectColumnsFromNativeSQL();
		
		if (!StringUtil.isStringNullOrEmpty(selectCols))
		{ 
			if (selectCols.trim().equals("*"))
			{
				DesignerHelper.displayInfoMessage(DesignerApplet.APPLET.getDesktop(), "List fields must be created manually as select column * is specified");
				skipDeletion = true;				
			}
			else
			{	
				// Words are column names or aliases: for "a.name AS CNAME, [DOB]" the words are
				// CNAME and [DOB], and the brackets are then stripped to give DOB.
				Object[] outFields = getWordsFromCommaDelimitedList(selectCols);
				for (int i=0;i<outFields.length;i++)
				{
					String fieldName = (String)outFields[i];
					if (fieldName.startsWith("[") && fieldName.endsWith("]"))
						fieldName = fieldName.substring(1, fieldName.length()-1);
					// An exact match is tried first, then the upper-case name, so "dob" reuses an
					// existing DOB field; builtFields then records the field's stored id, DOB, so
					// that field is not removed later.
					DynamicListField lf = list.getListFields().get(fieldName);
					if (lf == null)
						lf = list.getListFields().get(fieldName.toUpperCase());					
					if (lf == null)
					{
						lf = new DynamicListField();
						lf.setListFieldId(fieldName);
						// Just set varchar as unavailable in database
						lf.setListFieldType("VARCHAR"); 
						lf.setInput(false);
						lf.setOutput(true);
						list.getListFields().put(fieldName, lf);
						list.getListFieldsVector().add(lf);
					}
					else
					{
						lf.setInput(false);
						lf.setOutput(true);
					}
					builtFields.put(lf.getListFieldId(), lf.getListFieldId());
				}
			}
		}
		// Must evaluate user entered text here, not model
		HashSet<String> variableFields = new HashSet<String>();
		try 
		{
			if (isAssist)
			{
				variableFields.addAll(FieldSubstituter.getFieldNamesFromString(view.getSelectColumns(), list));
				variableFields.addAll(FieldSubstituter.getFieldNamesFromString(view.getSelectTables(), list));
				variableFields.addAll(FieldSubstituter.getFieldNamesFromString(view.getWhereClause(), list));
				variableFields.addAll(FieldSubstituter.getFieldNamesFromString(view.getOtherClause(), list));
			}
			else
			{
				variableFields.addAll(FieldSubstituter.getFieldNamesFromString(view.getNativeSQL(), list));
			}			
			
		} catch(InvalidSubstitutionException e1) {
			DesignerHelper.displaySubstitutableErrorMessage(DesignerApplet.APPLET.getDesktop(), "$", e1.getMessage());
			// Returning here skips removal, sorting, setModified and the view refresh, but output
			// fields added above stay in the list.
			return;
		}		
		Iterator<String> fieldNames = variableFields.iterator();
		while (fieldNames.hasNext())
		{
			String fieldName = fieldNames.next();			
			DynamicListField lf=null;
			// Substitution variables are looked up by exact name only, and an existing field of
			// the same name is switched to input even if the select list just marked it as output.
			if (!list.getListFields().containsKey(fieldName))
			{
				lf = new DynamicListField();
				lf.setListFieldId(fieldName);				
				// Just set varchar as unavailable in database
				lf.setListFieldType("VARCHAR"); 
				lf.setInput(true);
				lf.setOutput(false);
				list.getListFields().put(fieldName, lf);
				list.getListFieldsVector().add(lf);				
			}
			else
			{
				lf = list.getListFields().get(fieldName);
				lf.setInput(true);
				lf.setOutput(false);				
			}
			builtFields.put(lf.getListFieldId(), lf.getListFieldId());
		}
		// Remove fields no longer present
		if (!skipDeletion)
		{
			Enumeration<DynamicListField> e = list.getListFields().elements();
			while (e.hasMoreElements())
			{
				DynamicListField dlf = e.nextElement();
				if (!builtFields.containsKey(dlf.getListFieldId()))
				{
					list.getListFieldsVector().remove(dlf);
					list.getListFields().remove(dlf.getListFieldId());
				}
			}
		}
		// Sort Vector again
		Collections.sort(list.getListFieldsVector());
		// The list is marked modified even when no field was added or removed.
		setModified(true);
		view.modelChanged();
	}
	
	/**
	 * Return a string[] of words from the comma delimited string. 
	 * Entries starting with && are skipped; for entries with an AS keyword the alias is returned.
	 * @param commaList
	 * @return String[]
	 */
	public static String[] getWordsFromCommaDelimitedList(String commaList) {				
		// Line breaks and tabs become spaces so that the space test in getColumnOrAliasName also
		// sees an alias written on the next line.
		String workText = commaList;
		workText = workText.replace('\n', ' ');
		workText = workText.replace('\r', ' ');
		workText = workText.replace('\t', ' ');
		ArrayList<String> words = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(workText, ",");
		while (st.hasMoreTokens()) 
		{
			String word = (st.nextToken()).trim();
			// Empty tokens, such as the one after a trailing comma, and entries starting with &&
			// are dropped.
			if (StringUtil.isStringNullOrEmpty(word) || word.startsWith("&&"))
				continue;
			word = getColumnOrAliasName(word);
			words.add(word);
		} 
		return words.toArray(new String[words.size()]);
	}
	
	/**
	 * Scans text and returns database column name or column AS alias name.
	 * @param text
	 * @return String
	 */
	private static String getColumnOrAliasName(String text) {
		// The AS test runs on upper-cased text but the alias is cut from the original text, so its
		// case is kept: "name as cName" gives cName.
		int asPos = text.toUpperCase().indexOf(WORD_AS_PADDED);
		if (asPos != -1)
			return text.substring(asPos+WORD_AS_PADDED.length()).trim();
		// Without AS, text after the first space is taken as an implicit alias, e.g. "name CNAME"
		// gives CNAME; bracketed names and a space inside brackets, as in "t.[first name]", are
		// excluded from this split.
		if (text.indexOf(" ") != -1 && !text.startsWith("[") && text.lastIndexOf("[", text.indexOf(" ")) <= text.lastIndexOf("]", text.indexOf(" ")))
			return text.substring(text.indexOf(" ")+1).trim();
		// Reached only when there is no alias: the part before the first dot is dropped, so
		// "t.name" gives name and "s.t.c" gives t.c.
		if (text.indexOf(".") != -1)
			return text.substring(text.indexOf(".")+1).trim();
		return text.trim();		
	}

	/**
	 * Verify the supplied SQL text by checking for valid fields (&&) and valid field functions ($) 
	 */
	public void verify() {	
		// The checks stop at the first failure, and each failing check shows its own message; "OK"
		// is shown only when every check passes.
		if (view.isAssistedSQL())
		{
			if (!checkSelectColumns(list.getListFields(), view.getSelectColumns(), "Select columns", DesignerApplet.APPLET))
				return;
			if (!FieldSubstituter.checkSubstitutions(list.getListFields(), view.getSelectColumns(), "Select columns", list, DesignerApplet.APPLET))
				return;			
			if (!FieldSubstituter.checkSubstitutions(list.getListFields(), view.getSelectTables(), "Select from tables", list, DesignerApplet.APPLET))
				return;			
			if (!FieldSubstituter.checkSubstitutions(list.getListFields(), view.getWhereClause(), "Where clause", list, DesignerApplet.APPLET))
				return;			
			if (!FieldSubstituter.checkSubstitutions(list.getListFields(), view.getOtherClause(), "Additional SQL statement clauses", list, DesignerApplet.APPLET))
				return;			
		}
		else
		{
			String selectCols = view.extractSelectColumnsFromNativeSQL();			
			// A native statement with no column list to extract skips the column check and still
			// gets the substitution check.
			if (!StringUtil.isStringNullOrEmpty(selectCols) &&
					!checkSelectColumns(list.getListFields(), selectCols, "Select statement", DesignerApplet.APPLET))
				return;
			
			if (!FieldSubstituter.checkSubstitutions(list.getListFields(), view.getNativeSQL(), "Select statement", list, DesignerApplet.APPLET))
				return;
		}
		DesignerHelper.displayInfoMessage(DesignerApplet.APPLET.getDesktop(), "OK");
	}
	
	/**
	 * Return true if all select "words" exist as list field ids 
	 */
	public boolean checkSelectColumns(Hashtable<String,DynamicListField> fields, String text, String screenField, DesignerApplet applet) {		
		// Only the exact text "*" is accepted at once; any other text is split into words and
		// checked one by one.
		if (text.equals("*"))
			return true;
		String[] outFields = getWordsFromCommaDelimitedList(text);
		for (int i=0;i<outFields.length;i++)
		{
			String fieldName = outFields[i];
			// Columns names are case insensitive in comparison to DynamicListFields - eg. [DOB] AS DOB
			if (fieldName.startsWith("[") && fieldName.endsWith("]"))
				fieldName = fieldName.substring(1, fieldName.length()-1);
			// Bracketed names are compared without their brackets, and both the exact and the
			// upper-case name are tried, as in buildFields.
			if (!fields.containsKey(fieldName) && !fields.containsKey(fieldName.toUpperCase()))
			{
				DesignerHelper.displaySubstitutableInfoMessage(applet.getDesktop(), "$ is invalid - no field exists : $", screenField, fieldName);
				return false;
			}
		}				
		return true;
	}

	/**
	 * Build a native SQL text statement from the supplied assisted SQL
	 */
	public String buildNativeSQLFromAssisted() {
		// The select and from parts are always written, even when empty; where and the other
		// clauses are added only when non-empty. For columns "a", tables "t" and where "x=1" the
		// result is "select a \nfrom t \nwhere x=1".
		StringBuffer newSql = new StringBuffer(300);
		newSql.append("select ");
		newSql.append(view.getSelectColumns());
		newSql.append(" \nfrom ");
		newSql.append(view.getSelectTables());
		if (!StringUtil.isStringNullOrEmpty(view.getWhereClause()))
		{
			newSql.append(" \nwhere ");
			newSql.append(view.getWhereClause());			
		}
		if(!StringUtil.isStringNullOrEmpty(view.getOtherClause()))
		{
			newSql.append(" \n");
			newSql.append(view.getOtherClause());	  						
		}	
		return newSql.toString();
	}	
	
	/**
	 * Validate entered SQL definition
	 * @return true if validation OK
	 */
	boolean validateDynamicList() {		
		// The display field count is checked only after the view's own validation passes, so at
		// most one error is shown.
		boolean validate = view.validatePanels();
		// Check that at least one field is marked as required
		if (validate && list.getNumberDisplayFields() == 0)
		{
			DesignerHelper.displayErrorMessage(null, "The list must have at least one display field (required box not checked)");
			return false;
		}
		return validate;
	}
	/**
	 *	@return saved select other string
	 */	
	public String getSelectOther() {
		return list.getSelectOther();
	}

	/**
	 *	@return saved select colmn string
	 */	
	public String getSelectColumns() {
		return list.getSelectColumn();
	}

	/**
	 * Like the other getters here, this returns the value saved in the list, which changes only
	 * when setValues runs.
	 */
	public String getSelectTables() {
		return list.getSelectTables();
	}

	public String getWhereClause() {
		return list.getWhereClause();
	}

	public boolean isAssistedSQL() {
		return list.isAssistedSQL();
	}

	/**
	 * No delete, insert or update statement is kept for a list, so these three getters return
	 * null.
	 */
	public String getNativeDelete() {
		return null;
	}

	public String getNativeInsert() {
		return null;
	}

	public String getNativeSelect() {
		return list.getNativeSQL();
	}

	public String getNativeUpdate() {
		return null;
	}

	public AbstractEditor getEditor() {		
		return this;
	}

}
