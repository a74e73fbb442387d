/*
 * Gives the generic custom-event editor HTML-style handlers: one method decodes a stored property
 * string into a handler, the other starts a blank one.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.html;

import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandler;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandlerFactory;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.EventHandlerChangedListener;

/**
 * Factory for custom event handlers for HTML.
 */
public class HtmlCustomEventHandlerFactory implements CustomEventHandlerFactory {
    @Override
    public CustomEventHandler create(String eventAsString, EventHandlerChangedListener listener) {
        // The string is decoded by HtmlElementPropertiesUtil.HTMLCustomEvent inside the handler's
        // constructor.
        return new HtmlCustomEventHandler(eventAsString, listener);
    }

    @Override
    public CustomEventHandler createNewEmpty(EventHandlerChangedListener listener) {
        // Event and code start as empty strings.
        return new HtmlCustomEventHandler(listener);
    }
}
