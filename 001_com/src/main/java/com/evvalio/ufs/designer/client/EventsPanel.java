/*
 * Editor for a single event type: it wraps one EventScriptsHolder and lets that holder's actions
 * panel fill the whole component. getChangedEventScripts returns the scripts now in the panel, and
 * getOriginalEventScripts returns those stored on the EventSupporter's Event. Both maps use the
 * event type character as a one-letter string key, so their entries line up.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.validation.Event;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class EventsPanel extends JPanel implements EventsPanelInterface, ScriptConfigI
{
	private EventSupporter eventSupporter;
	private JDialog dialog;
	private DesignerFunctionFrame frame;
	private StandaloneUFSComponent component;
	private boolean isLink;
	private char eventType;
	private EventScriptsHolder eventsHolder;
	private EventActionsPanel actionsPanel;


	public EventsPanel ( EventSupporter eventSupporter, JDialog dialog, DesignerFunctionFrame function, StandaloneUFSComponent rootComponent, char eventType, boolean isLink )
	{
		super (new BorderLayout());
		this.eventSupporter = eventSupporter;
		this.dialog = dialog;
		this.frame = function;
		this.component = rootComponent;
		this.isLink = isLink;
		this.eventType = eventType;
		initialise();
	}


	private void initialise()
	{
		// The holder is read-only when the function frame is read-only or the root component is
		// linked. No change listener is passed, and headings are off.
		eventsHolder = new EventScriptsHolder (eventType, eventSupporter, dialog, frame, this, null, component.getProjectId(), isLink, false, frame.isReadOnly() || component.isLinkedComponent());
		actionsPanel = eventsHolder.getPanel();
		add (actionsPanel, BorderLayout.CENTER);
	}

	public HashMap<String, ArrayList<String>> getChangedEventScripts()
	{
		HashMap<String, ArrayList<String>> eventScripts = new HashMap<String, ArrayList<String>>();
		// This always returns exactly one entry, even when the scripts were not edited.
		eventScripts.put(String.valueOf(eventsHolder.getEventType()), actionsPanel.getScripts());
		return eventScripts;
	}

	public EventSupporter getEventSupporter()
	{
		return eventSupporter;
	}

	public HashMap<String, ArrayList<String>> getOriginalEventScripts (HashMap<String, ArrayList<String>> changedEventScripts)
	{
		HashMap<String, ArrayList<String>> eventScripts = new HashMap<String, ArrayList<String>>();

		Event event = eventSupporter.getEventForEventType(eventType);

		// With no stored Event the key is still present, mapped to null rather than to an empty
		// list.
		if ( event == null )
			eventScripts.put(String.valueOf(eventType), null);
		else
			eventScripts.put(String.valueOf(eventType), event.getActionScriptNames());

		return eventScripts;
	}

	public Vector getGeneratedScripts()
	{
		Vector genScripts = new Vector();

		if  ( actionsPanel.getGeneratedScripts() != null )
			genScripts.addAll(actionsPanel.getGeneratedScripts());

		// An empty collection is reported as null, so callers must test for null rather than for
		// size.
		if ( genScripts.size() > 0 )
			return genScripts;
		else
			return null;

	}
}
