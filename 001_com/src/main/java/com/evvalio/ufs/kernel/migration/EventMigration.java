/*
 * Writes an event as an event element that carries its id as an attribute, with a nested scripts
 * element holding one scriptID per action script, and reads that shape back. importItem expects
 * the cursor at the event's parent and leaves it there. importItemPreV4 reads an older layout with
 * no event wrapper, where scripts sits directly at the current level.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.validation.Event;

import java.util.ArrayList;

public class EventMigration 
{
	private static final String ELEMENT_EVENT = "event";
	private static final String ELEMENT_EVENT_ID = "eventId";
	private static final String ELEMENT_SCRIPTS = "scripts";
	private static final String ELEMENT_SCRIPT_ID = "scriptID";
	
	public EventMigration()
	{
	}

	public static void exportItem(Event event, TransportProcessor tp) 
	{
		// The id is stored as an attribute of event, which import reads with getValueOfAttribute.
		tp.addNewElementAndRename(ELEMENT_EVENT, ELEMENT_EVENT_ID, event.getEventId(), true);
		tp.addNewElement(ELEMENT_SCRIPTS, true);
		for (String actionScriptName : event.getActionScriptNames())
		{
			tp.addNewElement(ELEMENT_SCRIPT_ID, actionScriptName);
		}
		// Closes scripts and then event, in the reverse of the order they were opened.
		tp.moveUpOneLevel(ELEMENT_SCRIPTS);
		tp.moveUpOneLevel(ELEMENT_EVENT);
	}

	/**
	 * Imports the script names of an Event exported before version 4,
	 * reading them from the scripts element at the current level.
	 * 
	 * @param event the event to be imported
	 * @param tp the transport being used
	 * @throws FormException if a script element cannot be read
	 */
	public static void importItemPreV4(Event event, TransportProcessor tp) throws FormException 
	{
		tp.moveToChild(ELEMENT_SCRIPTS);
		int scriptCount = tp.getChildrenCount();
		ArrayList<String> actionScriptNames = new ArrayList<String>();
		for (int i = 0; i < scriptCount; i++) 
		{
			// After each read, the code enters and then leaves that scriptID child, so the next
			// pass reads the following one.
			actionScriptNames.add(tp.getValueOfElement(ELEMENT_SCRIPT_ID));
			tp.moveToChildAndRename(ELEMENT_SCRIPT_ID);
			tp.moveUpOneLevel();
		}
		event.setActionScriptNames(actionScriptNames);
		// Needs only one move up, because this layout has no event wrapper to leave.
		tp.moveUpOneLevel();
	}	

	public static void importItem(Event event, TransportProcessor tp) throws FormException 
	{
		tp.moveToChildAndRename(ELEMENT_EVENT);
		event.setEventId(tp.getValueOfAttribute(ELEMENT_EVENT_ID));
		tp.moveToChild(ELEMENT_SCRIPTS);
		int scriptCount = tp.getChildrenCount();
		ArrayList<String> actionScriptNames = new ArrayList<String>();
		for (int i = 0; i < scriptCount; i++) 
		{
			actionScriptNames.add(tp.getValueOfElement(ELEMENT_SCRIPT_ID));
			tp.moveToChildAndRename(ELEMENT_SCRIPT_ID);
			tp.moveUpOneLevel();
		}
		event.setActionScriptNames(actionScriptNames);
		// The first move leaves scripts and the second leaves event, returning to the level the
		// call started at.
		tp.moveUpOneLevel();
		tp.moveUpOneLevel();
	}	

}
