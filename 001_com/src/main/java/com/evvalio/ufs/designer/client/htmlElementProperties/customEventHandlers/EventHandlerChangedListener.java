/*
 * Callback a handler uses to report that its content changed.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

public interface EventHandlerChangedListener {
	void eventHandlerChanged();
}
