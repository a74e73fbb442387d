/*
 * Groups HTML event attribute names by category and keeps two sorted, duplicate-free unions of
 * them in static sets. getAllEvents covers every group; getElementEvents covers only the keyboard,
 * mouse, action and input groups. HtmlCustomEventHandler uses the latter for its event choices.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.html;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * Defines all the HTML event types we use for custom events.
 */
public enum HtmlEventTypes {
    body("onload", "onunload"),
    form("onreset", "onsubmit"),
    image("onabort", "onerror"),
    keyboard("onkeydown", "onkeypress", "onkeyup"),
    mouse("onclick", "ondblclick", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup"),
    action("onblur", "onfocus", "onresize"),
    input("onchange", "onselect");

    /**
     * Fixed-size list backed by the constructor's varargs array.
     */
    private List<String> events;
    private static Collection<String> allEvents;
    private static Collection<String> elementEvents;

    static {
        allEvents = createAllEvents();
        elementEvents = createElementEvents();
    }

    HtmlEventTypes(String... events) {
        this.events = Arrays.asList(events);
    }

    public List<String> getEvents() {
        return events;
    }

    public static Collection<String> getAllEvents() {
        // Returns the shared set itself. Callers that need to change it should copy it first, as
        // removeAlreadyUsedEvents does.
        return allEvents;
    }

    static Collection<String> createAllEvents() {
        // TreeSet keeps the names sorted alphabetically and drops any name listed in two groups.
        Collection<String> allEvents = new TreeSet<String>();
        allEvents.addAll(HtmlEventTypes.body.getEvents());
        allEvents.addAll(HtmlEventTypes.form.getEvents());
        allEvents.addAll(HtmlEventTypes.image.getEvents());
        allEvents.addAll(HtmlEventTypes.keyboard.getEvents());
        allEvents.addAll(HtmlEventTypes.mouse.getEvents());
        allEvents.addAll(HtmlEventTypes.action.getEvents());
        allEvents.addAll(HtmlEventTypes.input.getEvents());

        return allEvents;
    }

    public static Collection<String> getElementEvents() {
        return elementEvents;
    }

    /**
     * Leaves out the body, form and image groups. Each call builds a fresh set, unlike
     * getElementEvents, which returns the one built at class load.
     */
    public static Collection<String> createElementEvents() {
        Collection<String> allEvents = new TreeSet<String>();
        allEvents.addAll(HtmlEventTypes.keyboard.getEvents());
        allEvents.addAll(HtmlEventTypes.mouse.getEvents());
        allEvents.addAll(HtmlEventTypes.action.getEvents());
        allEvents.addAll(HtmlEventTypes.input.getEvents());

        return allEvents;
    }
}
