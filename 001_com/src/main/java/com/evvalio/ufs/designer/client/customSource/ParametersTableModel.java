/*
 * Presents a custom source's parameters as a two-column table: a sorted list of names gives the
 * row order, and a map from name to value holds the values. The constructor loads both from the
 * source once. Editing the value column updates the map and marks the editor modified, and
 * setParameter can add names later. getParamsMap returns the map itself, so callers see every edit
 * made through the table.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ParametersTableModel extends AbstractTableModel
{
	private ArrayList<String> paramNames = new ArrayList<String>();
	private HashMap<String, String> paramValues = new HashMap<String, String>();
	private CustomSourceEditor editor;

	public ParametersTableModel(CustomSourceEditor editor){
		this.editor = editor;
		Iterator<String> iter = editor.getSource().getParameterNames().iterator();
		while (iter.hasNext()){
			String paramName = iter.next();
			paramNames.add(paramName);
			paramValues.put(paramName, editor.getSource().getParameterValue(paramName));
		}
		// Rows are read by index from this list, so sorting here makes row N the Nth name in
		// alphabetical order.
		Collections.sort(paramNames); //sort them so that they appear alphabetically
	}
	
	/**
	 * The row count comes from the map, so it matches the name list only while every name is
	 * distinct.
	 */
	public int getRowCount(){
		return paramValues.size();
	}

	public int getColumnCount(){
		return 2;
	}

	public String getColumnName(int column)
	{
		switch (column)
		{
			case 0:
				return "Parameter name";
			case 1:
				return "Parameter value";
			default:
				return null;
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return paramNames.get(rowIndex);
			case 1:
				return paramValues.get(paramNames.get(rowIndex));
			default:
				return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return false;
			case 1:
				// Only the value column can be edited, and only while the editor is not read-only.
				return !editor.isReadOnly();
			default:
				return false;
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex){
		if (columnIndex == 1){
			String paramName = paramNames.get(rowIndex);
			String origValue = paramValues.get(paramName);
			String newVal = (String) aValue;
			// Entering a value equal to the current one leaves the map and the modified flag
			// unchanged.
			if (!StringUtil.areStringsEqual(origValue, newVal)){
				paramValues.put(paramName, newVal);
				editor.setModified(true);
			}
		}
	}

	/**
	 * Sets a parameter's value, adding the name in its sorted place when the model does not hold it
	 * yet, so the name list keeps one entry for each key of the map.
	 */
	public void setParameter(String paramName, String value){
		if (!paramValues.containsKey(paramName)){
			paramNames.add(paramName);
			Collections.sort(paramNames);
		}
		paramValues.put(paramName, value);
	}

	public HashMap<String, String> getParamsMap(){
		return paramValues;
	}
}
