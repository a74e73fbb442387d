/*
 * Splits a delimited list, read from the request's LIST_NAME and DELIMETER fields, into
 * single-column table rows. execute must run first with the READ command: it checks both inputs,
 * stores the split values in splitList and returns their count. fetchTable then turns that stored
 * array into one VALUE row per element.
 */
package com.evvalio.ufs.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class ListToTable implements CustomResourceInterface
{

	private static String RES_PARAM_LIST			= "LIST_NAME";
	private static String RES_PARAM_DELIMETER		= "DELIMETER";
	private String listToSplit;
	private String delimeter;
	/**
	 * Per-instance state shared between execute and fetchTable; fetchTable reads whatever
	 * splitList the last READ left.
	 */
	private String[] splitList;

	public ListToTable()
	{
		super();
		
	}

	public Collection getCommandNames()
	{
        Collection c = new ArrayList();
        c.add("READ");
        
		return c;
	}

	public String execute(ResourceRequestInterface resourceInterface, String command) throws FormException
	{
		listToSplit = (String) resourceInterface.getFieldValue(RES_PARAM_LIST);
		delimeter	= (String) resourceInterface.getFieldValue(RES_PARAM_DELIMETER);
		
		// Null and empty values both fail the request with a FormException before any split is
		// attempted.
		if (listToSplit == null || listToSplit.length() == 0)
			throw new FormException("Error:  You have not provided a list of values");
		if (delimeter == null || delimeter.length() == 0)
			throw new FormException("Error:  You have not provided a delimiter");
		
		if (command.equals("READ"))
			splitList = listToSplit.split(Pattern.quote(delimeter));
		return Integer.valueOf(splitList.length).toString();
	}

	public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException
	{
		int pos = 0;
		TableDataInterface tdi = resourceRequest.createNewTableData();
		
		for (int r = pos; r < splitList.length; r++)
		{
  			TableRow row = tdi.createNewRow();
  			
  			row.addCell("VALUE", splitList[r]);
  			tdi.addRow(row);
  		}

  		resourceRequest.setTableData(tableId, tdi);
		
	}

	public void updateTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException
	{
		
	}


	public Collection getParameterNames()
	{
        Collection c = new ArrayList();
        return c;
	}


}
