/*
 * Applies column widths in two passes. First each column in widths gets its mapped value, then
 * each column in widthsToAdjust gets the width stored in newWidths under its ctrl identifier.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.HashMap;

public class SetColumnWidthsColumnPerform implements Performer
{
	private HashMap<String, String> newWidths;

	private ArrayList<ColumnControl> widthsToAdjust;

	HashMap<ColumnControl, String> widths;

	public SetColumnWidthsColumnPerform(HashMap<ColumnControl, String> widths, HashMap<String, String> newWidths, ArrayList<ColumnControl> widthsToAdjust)
	{
		this.widths = widths;
		this.newWidths = newWidths;
		this.widthsToAdjust = widthsToAdjust;
	}

	public void perform()
	{

		for (ColumnControl column : widths.keySet())
		{
			String width = widths.get(column);
			column.setColumnWidth(width);
		}

		// This pass runs last, so a column present in both collections ends with its newWidths
		// value.
		for (ColumnControl column : widthsToAdjust)
		{
			String width = newWidths.get(((Control) column).getCtrl());
			column.setColumnWidth(width);
		}
	}

}
