/*
 * Declares a contract for objects whose events are keyed by a single char type, covering the
 * supported types, a default type, ids, display texts and getting or setting each type's Event.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.validation.Event;

public interface EventSupporter {
	public char getDefaultEventType();
	public Event getEventForEventType(char eventType);
	public boolean supportsEventType(char eventType);
	public char[] getSupportedEventTypes();
	public String buildEventId(char eventType);
	public void setEvent(Event event, char eventType);
	public String fullDescription(char eventType);
	public String getDialogHeadingText();
	public String getTextForEvent(char eventType, boolean place);
	public UFSComponent getEventTargetObject();
	public String getOwnerText();
}
