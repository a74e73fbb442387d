/*
 * Implements EventSupporter for one owner object by scanning its class for fields annotated with
 * EventType, each giving one supported event type. The scanned list is built once per class and
 * kept in a static map. It drives every query: availability and preference checks, descriptions,
 * and the mapping from event type to an id stored on the owner. The events themselves live in the
 * ComponentEventsManager taken from the owning component, and the supporter keeps the owner's ids
 * in step with it. For example, setEvent removes the old event, adds the new one and records its
 * id.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.validation.Event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class AnnotatedEventsSupporter implements EventSupporter
{
    /**
     * Shared by all instances and guarded by the class lock in getAnnotatedEvents.
     */
    private transient static HashMap<Class,ArrayList<AnnotatedEvent>> annotatedEventsMap;
        
    private ComponentEventsManager eventsManager;
    private Object ownerObject;

    public AnnotatedEventsSupporter(Object ownerObject, StandaloneUFSComponent component)
    {
        this.eventsManager = component.getEventsManager();
        this.ownerObject = ownerObject;
    }

    public ComponentEventsManager getEventsManager()
    {
        return eventsManager;
    }

    /**
     * Returns the description of the given event type if it is
     * available for the object
     * 
     * @param decapitalize Flag; when true, decapitalizes the return value
     * @return String description of the event type
     */
    public String getTextForEvent(char eventType, boolean decapitalize) {
        // Null when the type is unsupported or not available for the owner. Decapitalizing
        // lowercases the whole description, so "On Click" becomes "on click".
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);
        String desc = anoEvent == null ? null : anoEvent.getDescription(ownerObject);
    	if (decapitalize && desc != null) {
    		desc = desc.toLowerCase();
    	}
    	
    	return desc;
    }

    
    /**
     * Returns the default event type for the object. This is the first available
     * event that is marked as preferred, or else the first available event.
     */
    public char getDefaultEventType()
    {
        // Walks events in field-scan order. With A available, B preferred but unavailable, and C
        // available and preferred, B is skipped and C is returned. With no preferred event A is
        // returned, and with none available the result is '\0'.
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        AnnotatedEvent first = null;
        for (AnnotatedEvent anoEvent : anoEvents)
        {
            if (anoEvent.isAvailable(ownerObject))
            {
                if (first == null)
                    first = anoEvent;
                if (anoEvent.isPref(ownerObject))
                    return anoEvent.getEventType();
            }
        }
        return (first == null) ? '\0' : first.getEventType();
    }


    public Event getEventForEventType(char eventType) {
        String eventId = getEventId(eventType);
        return eventsManager.getEvent(eventId);
    }

    public ArrayList<Event> getAllEvents(boolean onlyAvailableEvents)
    {
        ArrayList<Event> events = new ArrayList<Event>();
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        
        for (AnnotatedEvent anoEvent : anoEvents)
        {
            if (onlyAvailableEvents && !anoEvent.isAvailable(ownerObject))
                continue;
                    
            // Types whose id does not resolve to an event in the manager are left out, so the list
            // can be shorter than the supported types.
            Event event = getEventForEventType(anoEvent.getEventType());
            if (event != null)
                events.add(event);
        }
        return events;
    }
    public void setEvent(Event event, char eventType)
    {
        // The current id must be read before it is cleared, because it is the key for removing the
        // old event. A null event therefore just removes the old one and leaves the id null.
        String eventId = getEventId(eventType);
        eventsManager.removeEvent(eventId);
        
        setEventId(eventType, null);

        if (event != null)
        {
            eventsManager.addEvent(event);
            setEventId(eventType, event.getEventId());
        }
    }
    public boolean supportsEventType(char eventType) 
    {
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);
        return (anoEvent == null) ? false : true;
    }
    
    public char[] getSupportedEventTypes() {
        return getSupportedEventTypes(true);
    }

    public char[] getSupportedEventTypes(boolean onlyAvailableEvents) {
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        // Sized for every annotated event, then trimmed to the i entries written: with three
        // annotated and two available, the result has length 2.
        char[] types = new char[anoEvents.size()];
        int i=0;
        for (AnnotatedEvent anoEvent : anoEvents)
        {
            if (onlyAvailableEvents && !anoEvent.isAvailable(ownerObject))
                continue;

            types[i++] = anoEvent.getEventType();
        }
        return (char[]) ArrayUtil.resizeArray((Object) types, i);
    }


    public String buildEventId(char eventType)
    {
        // The type must be available on the owner, because the lookup result is used without a
        // null check. An empty or missing newId falls back to "EVENT", which the events manager
        // then makes unique.
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);        
        String newId = anoEvent.getNewId(ownerObject);
        if (StringUtil.isStringNullOrEmpty(newId))
        	newId = "EVENT";
        	
        return eventsManager.makeUniqueId(newId);
    }

    public String fullDescription(char eventType) {
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);
        // Has the same availability precondition; description "Click" and container text "Button"
        // give "Click event for Button".
        return anoEvent.getDescription(ownerObject) + " event for " + anoEvent.getContainerText(ownerObject);
    }
    
    public String getDialogHeadingText() 
    {
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        // Uses the first annotated event's container text whether or not that event is available.
        return (anoEvents.size() > 0) 
                    ? "Events for " + anoEvents.get(0).getContainerText(ownerObject) 
                    : "Event";
    }
    
    public String getOwnerText()
    {
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        return (anoEvents.size() > 0) 
                    ? anoEvents.get(0).getContainerText(ownerObject) 
                    : "";
    }
    
    public UFSComponent getEventTargetObject(){
        return (UFSComponent) ownerObject;
    }

    public String getEventId(char eventType)
    {
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);
        return (anoEvent == null) ? null : anoEvent.getEventId(ownerObject);
    }
    
    public void setEventId(char eventType, String eventId)
    {
        AnnotatedEvent anoEvent = findAvailableAnnotatedEventByType(eventType);
        if (anoEvent != null)
            anoEvent.setEventId(ownerObject, eventId);
    }
    
    /**
     * Clones the events in the source object to the destination object
     * @param destEvents the destination events object
     */
    public void cloneEventsIntoComponent(AnnotatedEventsSupporter destEvents)
    {
        // Iterates every source type, available or not. The destination's slot is found ignoring
        // availability, but setEventId and setEvent only act on types available at the
        // destination.
        for (AnnotatedEvent annotatedEvent : getAnnotatedEvents())
        {
            char eventType = annotatedEvent.getEventType();
            AnnotatedEvent destEvent = destEvents.findAnnotatedEventByType(eventType, false);

            String newEventId = (destEvent==null) ? null : destEvent.getEventId(destEvents.ownerObject);

            // This makes sure that newEventId != any id that is already in the list
            // if newEventId == null then an id is made up
            newEventId = destEvents.eventsManager.makeUniqueId(newEventId);

            destEvents.setEventId(annotatedEvent.getEventType(), newEventId);

            Event sourceEvent = getEventForEventType(eventType);
            // A source event is copied only when it is available on the source and the new id is
            // non-empty; the clone takes that unique id.
            if (!StringUtil.isStringNullOrEmpty(newEventId) && sourceEvent != null)
            { // we have to add the event to the destination
                Event clonedEvent = (Event) sourceEvent.clone(newEventId);

                destEvents.setEvent(clonedEvent, eventType);
            }
        }
    }

    private AnnotatedEvent findAvailableAnnotatedEventByType(char type)
    {
        return findAnnotatedEventByType(type, true);
    }

    private AnnotatedEvent findAnnotatedEventByType(char type, boolean onlyAvailableEvents)
    {
        ArrayList<AnnotatedEvent> anoEvents = getAnnotatedEvents();
        for (AnnotatedEvent anoEvent : anoEvents)
        {
           if (anoEvent.getEventType() == type 
                   && (!onlyAvailableEvents || anoEvent.isAvailable(ownerObject))) 
           {
               return anoEvent;
           }
        }
        return null;
    }

    
    private ArrayList<AnnotatedEvent> getAnnotatedEvents()
    {
        // The whole check-and-build runs under the class lock, so two threads cannot scan the same
        // class at once or modify the HashMap together.
        synchronized (AnnotatedEventsSupporter.class)
        {
        if (annotatedEventsMap == null)
        {
            annotatedEventsMap = new HashMap<Class, ArrayList<AnnotatedEvent>>();
        }
        
        ArrayList<AnnotatedEvent> annotatedEvents = annotatedEventsMap.get(ownerObject.getClass());
        if (annotatedEvents == null)
        {
            annotatedEvents = new ArrayList<AnnotatedEvent>();

            Field[] fields = ReflectionUtil.getAllFields(ownerObject.getClass());
            for (Field field : fields)
            {
                EventType anot = field.getAnnotation(EventType.class);
                if (anot != null)
                {
                    try {
                        // field.get(null) reads a static field, so annotated fields must be static
                        // Character constants. Anything else is rethrown unchecked, and the class
                        // is not cached.
                        char eventType = (Character) field.get(null);
                        // The first owner seen for a class seeds these AnnotatedEvents. They keep
                        // only its class and Control-based lookups, so later owners of that class
                        // share them.
                        annotatedEvents.add(new AnnotatedEvent(ownerObject, eventType, anot));
                    }
                    catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            annotatedEventsMap.put(ownerObject.getClass(), annotatedEvents);
        }
        
        return annotatedEvents;
        }
    }
}
