/*
 * Fills the designer's property table for a tab set control. Layout properties are switched off
 * before the base container loader runs. When overrideLocalValueUnsupported() holds, an "Events"
 * group is then added, with one row per event type the control supports plus a "Skip validation"
 * check box. setControlState later enables that check box only when the control is neither linked
 * nor read-only.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;

/**
 * Loads the Tab Set's properties, including its events, into the properties view.
 */
public class TabSetPropertiesLoader extends ContainerPropertiesLoader
{
    private static final String PROPERTY_GROUP_TAB_EVENTS = "Events";

    private static final String SKIP_VALIDATION = "Skip validation";

    /**
     * Assigned only in createEventProperties, so it stays null unless
     * overrideLocalValueUnsupported() held during loading.
     */
    private ControlPropertyTableRow skipValidationRow;

    public void loadProperties()
    {
        TabSetControl tabSetControl = (TabSetControl) getControl();
        TabSetProperties tabSetProperties = (TabSetProperties) getControlProperties();

        // These flags are set before super.loadProperties() runs, so the base loader sees these
        // values while it builds its rows.
        setShowLayoutProperties(false);
        setShowProperties(false, true, true);

        super.loadProperties();

        // Event rows are only built when this condition holds; otherwise the table shows only the
        // base container properties.
        if (overrideLocalValueUnsupported())
        {
            createEventProperties(tabSetControl, tabSetProperties);
        }
    }

    private void createEventProperties(TabSetControl tabSetControl, TabSetProperties tabSetProperties)
    {
        EventSupporter eventSupporter = tabSetControl.getEventSupporter();
        char[] eventTypes = eventSupporter.getSupportedEventTypes();

        // One EventGridProperty row is added per supported event type, labelled with its text from
        // getTextForEvent. An empty array adds no event rows, but the skip-validation row below is
        // still added.
        for (char event : eventTypes)
        {
            String eventName = eventSupporter.getTextForEvent(event, false);
            PropertyTableRow property = new EventGridProperty(componentPropertiesView(), eventSupporter, tabSetControl.isLinkedComponent(), eventName, STRING, null, event, 101, tabSetControl);

            getTableModel().addGroup(PROPERTY_GROUP_TAB_EVENTS);
            getTableModel().addRow(PROPERTY_GROUP_TAB_EVENTS, property);
        }

        if (overrideLocalValueUnsupported())
        {
            // The check box starts from the current getSkipValidation() value on the tab set's
            // properties.
            skipValidationRow = addControlPropertyRow(PROPERTY_GROUP_TAB_EVENTS, SKIP_VALIDATION, CHECK, BOOLEAN, null, tabSetProperties.getSkipValidation(), false, false, true);
        }
    }

    public void setControlState()
    {
        super.setControlState();

        // Linked or read-only controls get the skip-validation check box disabled.
        boolean linked = isLinkedOrReadonly(getControl());

        // This guard repeats the loading condition, because skipValidationRow is only assigned
        // when that condition held.
        if (overrideLocalValueUnsupported())
        {
            skipValidationRow.setEnabled(!linked);
        }
    }
}
