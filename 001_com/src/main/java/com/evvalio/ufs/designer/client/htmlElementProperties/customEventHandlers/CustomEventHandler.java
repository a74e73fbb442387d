package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * It is the CustomEventHandler's responsibility to format itself for use in the property and to change the displays of
 * the custom events
 */
public interface CustomEventHandler {
    /**
     * Convert the value to the form that is stored as a property on the control
     */
    String formatForProperty();

    /**
     * The events this handler can be set to.
     */
    Collection<String> getElementEvents();

    /**
     * The CustomEventHandler is responsible for creating the JPanel with its code etc.
     * 
     * @param existingCustomEvents
     *            All the currently assigned events.
     */
    JComponent createPanel(Collection<String> existingCustomEvents);

    /**
     * The CustomEventHandler is responsible for creating the title for whatever is on the panel
     */
    JComponent createTitlePanel();

    /**
     * Enables or disables this handler's own inputs.
     */
    void setEnabled(boolean b);

    /**
     * The event this handler is set to. The control gathers these into a set, so duplicates count
     * once.
     */
    String getEvent();

    /**
     * Called on every handler after any change, with the events now used by all handlers.
     */
    void eventsChanged(Collection<String> existingEvents);

    JComponent addColumnSeparatorRow();

}
