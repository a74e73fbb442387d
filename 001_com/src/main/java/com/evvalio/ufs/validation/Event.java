package com.evvalio.ufs.validation;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * Keeps track of the event information for a specific event of a given form so that it can later be processed at runtime.
 */
public class Event implements Serializable, Cloneable {
    /** Identifies the event. */
    private String eventId;
    /**
     * Name of the actions script to run when the event occurs.
     */
    private ArrayList<String> actionScriptNames = new ArrayList<String>();


    public static final char EVENT_TYPE_BEFORE = 'B';
    public static final char EVENT_TYPE_AFTER = 'A';
    public static final char EVENT_TYPE_IMMED = 'M';
    public static final char EVENT_TYPE_ADD_ROW = 'R';
    public static final char EVENT_TYPE_ON_ERROR = 'E';
    public static final char EVENT_TYPE_BACK_BUTTON = 'K';
    public static final char EVENT_TYPE_INTEGRATION = 'I';
    public static final char EVENT_TYPE_PREVIOUS_PAGE = 'V';

    public Event(String eventIdIn) {
        this.eventId = eventIdIn;
    }

    /**
     * @return the eventId
     */
    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /* Actions script name handling */

    /**
     * Returns the actionScriptNames for this event and an empty list when there is none defined.
     *
     * @return ArrayList
     */
    public ArrayList<String> getActionScriptNames() {
        return actionScriptNames;
    }

    public void setActionScriptNames(ArrayList<String> actionScriptNames) {
        this.actionScriptNames = actionScriptNames;
    }

    /**
     * Adds an action script name to run when the event is fired.
     */
    public void addActionScript(String scriptName) {
        this.actionScriptNames.add(scriptName);
    }

    public boolean containsScripts() {

        return (actionScriptNames.size() == 0) ? false : true;
    }

    /**
     * Returns a string representing the content of this object
     *
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nEVENT follows: ");
        sb.append("\neventId = ");
        sb.append(this.eventId);
        return sb.toString();
    }

    /**
     * Performs a clone of the event
     *
     * @param newEventId the id of the new event
     * @return Object
     */
    public Object clone(String newEventId) {
        Event e = (Event) this.clone();
        if (e != null) {
            e.setEventId(newEventId);
        }
        return e;
    }

    @Override
    public Object clone() {
        try {
            Event copy = (Event) super.clone();
            copy.actionScriptNames = (this.actionScriptNames == null) ? null : new ArrayList<String>(this.actionScriptNames);
            return copy;
        } catch (CloneNotSupportedException e) {
            // log this exception as it should never happen as the class implements Cloneable , this is just to make the compiler happy
            String msg = "Error cloning event " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            return null;
        }
    }

}
