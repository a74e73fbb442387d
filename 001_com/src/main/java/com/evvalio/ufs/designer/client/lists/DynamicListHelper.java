package com.evvalio.ufs.designer.client.lists;

import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.DynamicListCommand;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FormField;

import java.util.Iterator;
import java.util.Vector;

public class DynamicListHelper {
	
	/**
	 * Asks the server for the list read-only. If it is not found, shows an error and returns null.
	 * An invalid list is still returned after its error message, so callers see it either way.
	 */
	public static DynamicList loadDynamicList(String listName)
	{
		DynamicListCommand clientCommand = new DynamicListCommand(ComponentFunctionFrame.applet.getSessionId());
		clientCommand.addParameter("BROWSE", listName);
		clientCommand.setReadOnly(true);
		DynamicList list = (DynamicList) ServerCommander.Instance().callServer(clientCommand);
		if(list==null)
			{
				DesignerHelper.displaySubstitutableErrorMessage(null, "Dynamic list $ not found", listName);
				return null;
			}
		if(!list.isValid())
		  DesignerHelper.displaySubstitutableErrorMessage(null, "Dynamic list $ is invalid", listName);
		
		return list;
    }
	
	
	/**
	 * Get the display mapping of the field. When a list is given, the mapped list field
	 * must exist in it and be an output, persistent field.
	 * @param f the form field
	 * @param dl the dynamic list, or null
	 * @return the display mapping, or null if none
	 */
	public static DynamicListFieldMapping getDisplayFieldMapping(FormField f, DynamicList dl)
	{
		// Returns the first display mapping. With a list given, a display mapping is accepted only
		// if its list field exists there and is output and persistent; otherwise the search
		// continues.
		if(f.getListMappings()!=null)
		{
			Iterator iter = f.getListMappings().iterator();
			while(iter.hasNext())
			{
				DynamicListFieldMapping m = (DynamicListFieldMapping) iter.next();
				if (m.isDisplay())
				{
					if(dl==null)
						return m;
					else
					{
						DynamicListField lf = dl.getListFieldByName(m.getListFieldId(), true);
						if(lf!=null && lf.isOutput() && lf.isPersistent())
						   return m;
					}
				}
			}
		}
		return null; //display mapping does not exist
	}
	
	/**
	 * Matches on the exact list field id. Returns null when the field has no mappings or none
	 * match.
	 */
	public static DynamicListFieldMapping getDynamicListFieldMapping(FormField field, String listFieldName)
	{
		if(field.getListMappings()==null || field.getListMappings().size()==0) return null;
		Iterator iter = field.getListMappings().iterator();
		while(iter.hasNext())
		{
			DynamicListFieldMapping m = (DynamicListFieldMapping) iter.next();
			if(m.getListFieldId().equals(listFieldName))
				return m;
		}
		return null;
	}

	/**
	 * Builds default mappings for a field newly bound to a list. The display mapping is made only
	 * when the list reports exactly one display field. Its list field is then skipped so it is not
	 * mapped twice.
	 */
	public static Vector buildDefaultDynamicListMappings(DynamicList list, FormField field)
	{
		Vector mappings = new Vector();
		DynamicListFieldMapping displayDlfm = null;
		if(list.getNumberDisplayFields() == 1)
		{
		   displayDlfm = buildDefaultDynamicListDisplayMapping(list, field);
		   // With no output field in the list, this adds null and nothing is skipped below.
		   mappings.add(displayDlfm);	
		}

		Iterator iter = list.getListFields().values().iterator();
		while (iter.hasNext()) 
		{
			DynamicListField lf = (DynamicListField) iter.next();
			if((displayDlfm!=null)&&
				(displayDlfm.getListFieldId().equals(lf.getListFieldId())))
				continue;
	
			// Matches by name: the list field id is upper-cased and its spaces are turned into
			// underscores, so "order no" looks for form field ORDER_NO.
			FormField f = field.getRootComponent().getFieldByName (lf.getListFieldId().toUpperCase().replace(' ','_'));
			// A list field that resolves to this same form field is mapped only if it is not an
			// input. That mapping becomes the display mapping.
			if ((f != null) && 
					((f.getFieldId() != field.getFieldId())||(!lf.isInput())))
			{
				DynamicListFieldMapping dlfm = new DynamicListFieldMapping(field.getFieldId(), lf, f, false);
				mappings.add(dlfm);
				if(f.getFieldId() == field.getFieldId())
					dlfm.setDisplay(true);
			}
		}
		return mappings;
	}


	/**
	 * Build a display mapping from the first output field of the list
	 * to the given form field.
	 * @param list the dynamic list
	 * @param field the form field
	 * @return the display mapping, or null if the list has no output field
	 */
	private static DynamicListFieldMapping buildDefaultDynamicListDisplayMapping(DynamicList list, FormField field)
	{
		Iterator iter = list.getListFields().values().iterator();
		while (iter.hasNext())
		{
			DynamicListField lf = (DynamicListField) iter.next();
			if(lf.isOutput())
			  return  new DynamicListFieldMapping(field.getFieldId(),  lf, field, true);				
		}
		return null;
	}  



	/**
	 * True when there is no valid display mapping, or when any input list field has no mapping on
	 * the field.
	 */
	public static boolean missingRequiredMappings(FormField field, DynamicList list)
	{
		DynamicListFieldMapping m = getDisplayFieldMapping(field, list);
		if(m==null) return true;
			   
		Iterator iter = list.getListFields().values().iterator();
		while(iter.hasNext()) {
				DynamicListField lf = (DynamicListField) iter.next();
				if(lf.isInput())
				{
					DynamicListFieldMapping m2 = field.getDynamicListFieldMapping(lf.getListFieldId());
					if (m2==null)
					   return true;
				}
		}
		return false;

	}

}
