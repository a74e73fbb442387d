/*
 * Builds event handlers either from a stored value or blank, each wired to the given listener for
 * change callbacks.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

public interface CustomEventHandlerFactory {
	CustomEventHandler create(String value, EventHandlerChangedListener listener);

	CustomEventHandler createNewEmpty(EventHandlerChangedListener listener);
}
