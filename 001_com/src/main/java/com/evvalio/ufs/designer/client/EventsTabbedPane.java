/*
 * Shows one tab per event type the EventSupporter supports, each backed by an EventScriptsHolder.
 * Tabs are in getSupportedEventTypes order, so a type's array index is also its tab index. A tab
 * title gets a superscript asterisk while its event has action scripts. That mark is set at
 * construction from the stored Event and afterwards by ScriptChangeListener as the user edits.
 * updateDataModel writes each changed panel's scripts back to the EventSupporter.
 * getChangedEventScripts and getOriginalEventScripts return matching maps keyed by the event type
 * as a one-character string.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.validation.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class EventsTabbedPane extends JTabbedPane implements ScriptConfigI, EventsPanelInterface
{
	private EventSupporter eventSupporter;
	private JDialog dialog;
	private DesignerFunctionFrame function;
	private StandaloneUFSComponent rootComponent;
	private boolean isLink;
	private boolean showHeading;
	private List eventHolders;


	public EventsTabbedPane (EventSupporter eventSupporter, JDialog dialog, DesignerFunctionFrame function, StandaloneUFSComponent rootComponent, boolean isLink, boolean showHeading)
	{
		super (JTabbedPane.TOP);
		this.eventSupporter = eventSupporter;
		this.dialog = dialog;
		this.function = function;
		this.rootComponent = rootComponent;
		this.isLink = isLink;
		this.showHeading = showHeading;
		initialise();
	}


	private void initialise()
	{
		String tabText;
		eventHolders = new ArrayList();
		char[] supportedEvents = eventSupporter.getSupportedEventTypes();
		for ( int i = 0; i < supportedEvents.length; i++ )
		{
			char eventType = supportedEvents[i];
			// Each holder gets its own listener so that edits retitle this pane's tabs; every tab
			// shares the same read-only rule.
			EventScriptsHolder holder = new EventScriptsHolder (eventType, eventSupporter, dialog, function, this, new ScriptChangeListener(), rootComponent.getProjectId(), isLink, showHeading, function.isReadOnly() || rootComponent.isLinkedComponent());
			eventHolders.add(holder);
			tabText = emphasize(eventSupporter.getTextForEvent(holder.getEventType(), false), eventSupporter.getEventForEventType(holder.getEventType()));
			add( tabText, holder.getPanel() );
		}

		setSelectedIndex(getDefaultEventIndex());
	}


	/**
	 * Get index for the event that the dialog should show when it is opened.
	 */
	private int getDefaultEventIndex()
	{
		char defaultEventType = eventSupporter.getDefaultEventType();
		return ArrayUtil.indexOf (eventSupporter.getSupportedEventTypes(), defaultEventType);
	}


	private String emphasize( String text, Event event )
	{
		// For example, an Event whose action script list holds two names gets the asterisk, while
		// a null Event or an empty list keeps the plain title.
		if ( event != null && event.getActionScriptNames().size() > 0 )
			return makeBold (text);
		return text;
	}


	private String makeBold( String text )
	{
		// The asterisk is wrapped as superscript HTML, so a title such as Save becomes the HTML
		// form of Save<sup>*</sup>.
		return new HTMLText (text + "<sup>" + "*" + "</sup>").toHTML();
	}


	public List getEventHolders()
	{
		return eventHolders;
	}


	public void updateDataModel()
	{
		if ( isLink )
			// Do nothing for linked forms.
			return;

		Iterator iter = eventHolders.iterator();
		while ( iter.hasNext() )
		{
			EventScriptsHolder holder = (EventScriptsHolder) iter.next();
			EventActionsPanel panel = holder.getPanel();
			if ( panel.isEventChanged() )
			{
				String eventId = null;
				Event event = null;
				ArrayList<String> scripts = panel.getScripts();
				// An empty script list leaves event as null, and that null is what gets passed to
				// setEvent for this type.
				if ( scripts.size() > 0 )
				{
					// A new Event is built with an id from buildEventId instead of editing the
					// previously stored one.
					eventId = eventSupporter.buildEventId (holder.getEventType());
					event = new Event( eventId );
					event.setActionScriptNames(scripts);
				}
				eventSupporter.setEvent (event, holder.getEventType());
			}
		}
	}


	private class ScriptChangeListener implements EventChangeListener
	{
		public void eventHasChanged( char eventType, boolean empty )
		{
			String tabText = eventSupporter.getTextForEvent (eventType, false);
			// This depends on tab order matching getSupportedEventTypes, as built in initialise.
			int tabPos = ArrayUtil.indexOf (eventSupporter.getSupportedEventTypes(), eventType);
			// When empty is true, the plain title replaces any earlier asterisk.
			if ( !empty )
				tabText = makeBold (tabText);
			setTitleAt (tabPos, tabText);
		}
	}

	public Vector getGeneratedScripts()
	{
		Vector genScripts = new Vector();

		Iterator iter = eventHolders.iterator();
		while ( iter.hasNext() )
		{
			EventScriptsHolder holder = (EventScriptsHolder) iter.next();
			EventActionsPanel panel = holder.getPanel();

			if ( panel.getGeneratedScripts() != null  )
				genScripts.addAll(panel.getGeneratedScripts());
		}

		// Returns null rather than an empty Vector when no panel produced generated scripts.
		if ( genScripts.size() > 0 )
			return genScripts;
		else
			return null;
	}


	/**
	 * Returns true at the first panel that reports a change, without checking the rest.
	 */
	public boolean hasChanged()
	{
		Iterator iter = eventHolders.iterator();
		while ( iter.hasNext() )
		{
			EventScriptsHolder holder = (EventScriptsHolder) iter.next();
			EventActionsPanel panel = holder.getPanel();
			if ( panel.isEventChanged() )
			{
				return true;
			}
		}
		return false;
	}


	public HashMap<String, ArrayList<String>> getOriginalEventScripts (HashMap<String, ArrayList<String>> changedEventScripts)
	{
		HashMap<String, ArrayList<String>> eventScripts = new HashMap<String, ArrayList<String>>();

		Iterator iter = changedEventScripts.keySet().iterator();

		while ( iter.hasNext() )
		{
			String eventType = (String)iter.next();
			// Only the first character of each key is used, which matches the String.valueOf(char)
			// keys made by getChangedEventScripts.
			Event event = eventSupporter.getEventForEventType(eventType.charAt(0));

			if ( event == null )
				eventScripts.put(eventType, null);
			else
				eventScripts.put(eventType, event.getActionScriptNames());
		}

		return eventScripts;
	}


	public HashMap<String, ArrayList<String>> getChangedEventScripts()
	{
		HashMap<String, ArrayList<String>> eventScripts = new HashMap<String, ArrayList<String>>();
		Iterator iter = eventHolders.iterator();
		while ( iter.hasNext() )
		{
			EventScriptsHolder holder = (EventScriptsHolder) iter.next();
			EventActionsPanel panel = holder.getPanel();

			// Unchanged events are left out, so the map can be empty, and getOriginalEventScripts
			// then returns an empty map too.
			if ( panel.isEventChanged() )
			{
				eventScripts.put(String.valueOf(holder.getEventType()), panel.getScripts());
			}
		}

		return eventScripts;
	}


	public EventSupporter getEventSupporter()
	{
		return eventSupporter;
	}


	/**
	 * Reports enabled whatever setEnabled was given.
	 */
	public boolean isEnabled()
	{
		return true;
	}
}
