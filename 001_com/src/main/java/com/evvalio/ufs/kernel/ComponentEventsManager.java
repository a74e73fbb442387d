package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.validation.Event;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds the events of a component, keyed by event id.
 */
public class ComponentEventsManager implements Serializable, Cloneable {
   /**
    * key = eventId
    */
   private HashMap<String, Event> events = new HashMap<String, Event>();

   /**
    * Copies the events owned by another {@link ComponentEventsManager} into this one. Event ids that conflict with ids
    * already held here are changed to unique ones.
    *
    * @param anotherEventsManager
    *           the events manager from which the events are coming from.
    * @return a map of event ids for every copied event. Key = old event id, value = new event id.
    */
   public HashMap<String, String> renameAndAddEvents(ComponentEventsManager anotherEventsManager) {
      HashMap<String, String> mapOfOldToNewIds = new HashMap<String, String>();
      String oldEventId;
      String newEventId;
      // The Event objects are shared, not copied. The other manager still keys them by their old
      // ids after setEventId changes them.
      for (Event event : anotherEventsManager.events.values()) {
         oldEventId = event.getEventId();

         // if the original id doesn't already exist, it is kept unchanged
         newEventId = makeUniqueId(oldEventId);

         // The id must be set before addEvent, which keys the map by getEventId.
         event.setEventId(newEventId);
         mapOfOldToNewIds.put(oldEventId, newEventId);

         addEvent(event);
      }

      return mapOfOldToNewIds;
   }

   /**
    * Generates a unique id based on the seed specified. If the seed does not already exist, then this method will
    * return the same id.
    *
    * @param seed
    *           The name to be used.
    * @return The unique event id.
    */
   public String makeUniqueId(String seed) {
      // A live view of the map's keys, so ids added or removed later are seen by later calls.
      Set<String> allOtherIds = getAllEventIds();
      return StringUtil.makeUniqueName(seed, allOtherIds, true, "{0}_{1}", 2, false);
   }

   @Override
   public ComponentEventsManager clone() {
      try {
         // Replaces the shallow-copied map so the clone owns a separate map of cloned events.
         ComponentEventsManager clone = (ComponentEventsManager) super.clone();
         clone.events = new HashMap<String, Event>();

         for (String eventId : getAllEventIds()) {
            Event event = events.get(eventId);
            clone.addEvent((Event) event.clone());
         }
         return clone;
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   /**
    * Removes all events.
    */
   public void removeAllEvents() {
      events.clear();
   }
   
   /**
    * Add an event.
    */
   public void addEvent(Event event) {
      // An event whose id is already present replaces the existing one.
      events.put(event.getEventId(), event);
   }

   public Event getEvent(String eventId) {
      return events.get(eventId);
   }

   public Event removeEvent(String eventId) {
      return events.remove(eventId);
   }

   /**
    * A live key set. Removing from it removes the events here.
    */
   public Set<String> getAllEventIds() {
      return events.keySet();
   }

   public Collection<Event> getAllEvents() {
      return events.values();
   }

}
