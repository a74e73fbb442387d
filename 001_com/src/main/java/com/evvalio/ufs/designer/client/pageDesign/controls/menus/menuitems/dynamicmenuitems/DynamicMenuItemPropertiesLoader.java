/*
 * Builds the property table for a dynamic menu item and adds an "Events" group to it. The group
 * has one row for each event type that the control's EventSupporter reports. Once the state is
 * known, those rows are enabled only when the control is neither linked nor read-only. The rows
 * are kept in a list so that setControlState can reach them after loading.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.dynamicmenuitems;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.kernel.EventSupporter;

import java.util.ArrayList;
import java.util.List;

public class DynamicMenuItemPropertiesLoader extends StyledControlPropertiesLoader
{
    private static final String PROPERTY_GROUP_EVENTS = "Events";

    /**
     * Holds only the row most recently built in createEventProperties; the list below holds all of
     * them.
     */
    private PropertyTableRow eventProperty;

    /**
     * The event rows from the latest load, kept so that setControlState can enable or disable
     * them.
     */
    private final List<PropertyTableRow> eventProperties = new ArrayList<PropertyTableRow>();

    public DynamicMenuItemPropertiesLoader() {
    }

    public void loadProperties()
    {
        setShowProperties(false, false, false);
        super.loadProperties();
        // Event rows are added only under this condition. setControlState checks the same
        // condition, so eventProperties is read only after it has been filled.
        if (overrideLocalValueUnsupported())
            createEventProperties();
    }

    private void createEventProperties()
    {
        EventSupporter eventSupporter = getControl().getEventSupporter();
        char[] events = eventSupporter.getSupportedEventTypes();
        // Clearing keeps rows from an earlier load out of the list. Rows already added to the
        // table model are not removed here.
        eventProperties.clear();
        for (char eventChar : events)
        {
            String eventName = eventSupporter.getTextForEvent(eventChar, false);
            eventProperty = new EventGridProperty(componentPropertiesView(), eventSupporter, getControl()
                    .isLinkedComponent(), eventName, STRING, null, eventChar, 101, getControl());
            // The group is added once per event, so a control with no supported events gets no
            // Events group.
            getTableModel().addGroup(PROPERTY_GROUP_EVENTS);
            getTableModel().addRow(PROPERTY_GROUP_EVENTS, eventProperty);
            eventProperties.add(eventProperty);
        }
    }

    protected boolean supportsDisplayOnly()
    {
        // This loader always reports no display-only support.
        return false;
    }

    public void setControlState()
    {
        super.setControlState();
        // enable is false for a linked or read-only control, which greys out every event row.
        boolean enable = !isLinkedOrReadonly(getControl());
        // Matches the guard in loadProperties; eventProperties is filled only when event rows
        // were built.
        if (overrideLocalValueUnsupported())
        {
            for (PropertyTableRow row : eventProperties)
                row.setEnabled(enable);
        }
    }
}
