/*
 * Sets column widths in two passes. Each key of resetWidths gets its mapped width, then each
 * column in widthsToAdjust gets the width that originalWidths holds for its ctrl identifier.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.HashMap;

public class UnSetColumnWidthsColumnPerform implements Performer
{
	private HashMap<String, String> originalWidths = new HashMap<String, String>();

	private ArrayList<ColumnControl> widthsToAdjust = new ArrayList<ColumnControl>();

	private HashMap<ColumnControl, String> resetWidths;

	public UnSetColumnWidthsColumnPerform(HashMap<ColumnControl, String> resetWidths, HashMap<String, String> originalWidths, ArrayList<ColumnControl> widthsToAdjust)
	{
		this.resetWidths = resetWidths;
		this.originalWidths = originalWidths;
		this.widthsToAdjust = widthsToAdjust;
	}

	public void perform()
	{

		for (ColumnControl column : resetWidths.keySet())
		{
			String width = resetWidths.get(column);
			column.setColumnWidth(width);
		}

		for (ColumnControl column : widthsToAdjust)
		{
			// The column is cast to Control to read its identifier. A key missing from
			// originalWidths yields null, which is passed on to setColumnWidth as is.
			String width = originalWidths.get(((Control) column).getCtrl());
			column.setColumnWidth(width);
		}
	}

}
