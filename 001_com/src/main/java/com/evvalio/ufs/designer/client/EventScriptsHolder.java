/*
 * Pairs an event type with the EventActionsPanel that edits its scripts. The constructor looks up
 * the event from the EventSupporter and takes its action script names, or an empty list when there
 * is no such event. It then hands that list to a new panel.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.validation.Event;

import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Keeps track of the config for a single event (eg. where is the panel located, and what scripts does it have assigned)
 */
public class EventScriptsHolder
{
    private EventActionsPanel panel;
    private ArrayList<String> scripts;
    private char eventType;

    public EventScriptsHolder(char eventType, EventSupporter eventSupporter, JDialog dialog, DesignerFunctionFrame function, ScriptConfigI scriptConfig,
            EventChangeListener changeListener, String projectId, boolean isLink, boolean showHeading, boolean readOnly)
    {
        this.eventType = eventType;
        Event event = eventSupporter.getEventForEventType(eventType);
        // Empty default, used when the supporter has no event of this type.
        scripts = new ArrayList<String>(1);
        if(event != null)
            scripts = event.getActionScriptNames();

        panel = new EventActionsPanel(scripts, eventType, projectId, dialog, function, isLink, showHeading, scriptConfig, changeListener, eventSupporter, readOnly);
    }

    public char getEventType()
    {
        return eventType;
    }

    public EventActionsPanel getPanel()
    {
        return panel;
    }

    /**
     * Returns the list the panel was built from. The panel edits its own copy, so the current
     * order comes from getPanel().getScripts().
     */
    public ArrayList<String> getScripts()
    {
        return scripts;
    }
}
