/*
 * Gives the generic custom-event editor jQuery-style handlers: one method decodes a stored
 * property string, the other starts a blank handler.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.jquery;

import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandler;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandlerFactory;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.EventHandlerChangedListener;

/**
 * Our Factory for the creation of handlers for JQueryCustomEvent styled custom event handlers.
 */
public class JQueryCustomEventHandlerFactory implements CustomEventHandlerFactory {
    public CustomEventHandler create(String eventAsString, EventHandlerChangedListener listener) {
        // The string is decoded into alias, event and code by
        // HtmlElementPropertiesUtil.JQueryCustomEvent inside the handler's constructor.
        return new JQueryCustomEventHandler(eventAsString, listener);
    }

    public CustomEventHandler createNewEmpty(EventHandlerChangedListener listener) {
        // The blank handler starts with alias "$" and empty event and code.
        return new JQueryCustomEventHandler(listener);
    }
}
