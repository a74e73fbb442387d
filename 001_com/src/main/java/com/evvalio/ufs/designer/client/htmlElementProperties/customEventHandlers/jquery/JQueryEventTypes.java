/*
 * Lists the jQuery event method names by category and builds, once at class load, a sorted union
 * of every group. JQueryCustomEventHandler offers this union as its event choices.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.jquery;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * Defines all the Jquery event types we use for custom jquery events.
 *
 */
public enum JQueryEventTypes {

    document_events("load", "unload"),
    form_events("blur", "change", "focus",
            "select", "submit"),
    input_events("click", "dblclick", "focusin",
            "focusout", "hover", "keydown", "keypress", "keyup", "mousedown",
            "mouseenter", "mouseleave", "mousemove", "mouseout", "mouseover",
            "mouseup", "toggle"),
    browser_events("error",
            "resize", "scroll");

    private List<String> events;
    private static Collection<String> allEvents;

    static {
        // Runs after all four constants are constructed, so each group's list is already set.
        allEvents = createAllEvents();
    }

    JQueryEventTypes(String... events) {
        this.events = Arrays.asList(events);
    }

    public List<String> getEvents() {
        return events;
    }

    private static Collection<String> createAllEvents() {
        // TreeSet gives alphabetical order and merges any name that appears in more than one
        // group.
        Collection<String> allEvents = new TreeSet<String>();
        allEvents.addAll(JQueryEventTypes.document_events.getEvents());
        allEvents.addAll(JQueryEventTypes.form_events.getEvents());
        allEvents.addAll(JQueryEventTypes.input_events.getEvents());
        allEvents.addAll(JQueryEventTypes.browser_events.getEvents());

        return allEvents;
    }

    public static Collection<String> getAllEvents() {
        // Returns the one shared set, so a caller that removes items should work on a copy.
        return allEvents;
    }

}
