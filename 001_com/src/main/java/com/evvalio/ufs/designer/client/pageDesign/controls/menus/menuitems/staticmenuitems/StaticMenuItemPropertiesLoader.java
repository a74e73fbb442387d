/*
 * Builds the designer property table for a static menu item: an events group with one row per
 * supported event plus an Enabled check box, then a "Menu Item" group with item name, text, image
 * URL, image alternate text and image mouse-over text rows. loadProperties sets the display flags,
 * lets the base loader add its rows, and then adds the event group before the menu item group. The
 * rows are kept in fields so that setControlState can later enable or disable them together,
 * depending on whether the control is linked or read-only. Clicking the image URL row opens a
 * remote file chooser, and the chosen location is applied as a ControlPropertyEdit through the
 * editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.staticmenuitems;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetMenuItemNameEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import java.util.ArrayList;
import java.util.List;

public class StaticMenuItemPropertiesLoader extends StyledControlPropertiesLoader
{
    private static final String PROPERTY_GROUP_EVENTS = "Events";
    private static final String PROPERTY_GROUP_PROPERTIES = "Menu Item";
    private static final String IMAGE_URL = "Image URL";
    private static final String MOUSEOVER_TEXT = "Image mouse over text";
    private static final String TAB_TEXT = "Text";
    private static final String ALT_TEXT = "Image alternate text";
    private static final String MAKE_UNSELECTABLE = "Enabled";
    private static final String ITEM_NAME = "Item name";

    private ControlPropertyTableRow itemNameRow;
    private PropertyTableRow eventProperty;
    private final List<PropertyTableRow> eventRows = new ArrayList<PropertyTableRow>();
    private ControlPropertyTableRow imageURLRow;
    private PropertyTableRow mouseOver;
    private PropertyTableRow alt;
    private PropertyTableRow textRow;

    @Override
    public void loadProperties()
    {
        // The flags are set before super.loadProperties() runs, so the base rows are built after
        // they are in place.
        setShowProperties(false, true, true);

        super.loadProperties();

        createEventProperties();
        createTextProperties();
    }

    private void createTextProperties()
    {
        final StaticMenuItemControl c = (StaticMenuItemControl) getControl();
        StaticMenuItemProperties menuItemProperties = c.getControlProperties();
        getTableModel().addGroup(PROPERTY_GROUP_PROPERTIES);

        // The item name and text rows exist only when overrideLocalValueUnsupported() is true;
        // otherwise itemNameRow and textRow stay null. setControlState checks the same condition
        // before it touches them.
        if (overrideLocalValueUnsupported()) {
            itemNameRow = addControlPropertyRow(PROPERTY_GROUP_PROPERTIES, ITEM_NAME,
                    TEXT,
                    STRING,
                    null,
                    menuItemProperties.getItemName(),
                    false,
                    false,
                    false,
                    SetMenuItemNameEdit.class
            );
      
        	// The row edits the text through its reference id, not through a plain string value.
        	int textRef = EBValueUtil.getTextRefId(menuItemProperties.getText());
            textRow = new LocalTextPropertyRow(componentPropertiesView(), "Text", textRef, c, c, 20);
            getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, textRow);
        }

        // The image URL row is added whatever overrideLocalValueUnsupported() returns, which is
        // why setControlState enables it outside that check.
        createImageProperties(c);


        // Alternate and mouse-over text rows follow the image URL row and share the same condition
        // as the item name row, so mouseOver and alt are null whenever itemNameRow is.
        if (overrideLocalValueUnsupported()) {

        int imageAltTextRef = EBValueUtil.getTextRefId(menuItemProperties.getImageAltText());
        alt = new LocalTextPropertyRow(componentPropertiesView(), "Image alternate text", imageAltTextRef, c, c, 20);
        getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, alt);

        int imageMouseOverRef = EBValueUtil.getTextRefId(menuItemProperties.getImageMouseOverText());
        mouseOver = new LocalTextPropertyRow(componentPropertiesView(), "Image mouse over text", imageMouseOverRef, c, c, 20);
        getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, mouseOver);
        }
    }

    private void createImageProperties(final StaticMenuItemControl menuControl)
    {
        // An EDITABLE_POPUP row, so the value can be typed in or picked through the click listener
        // added below.
        imageURLRow =
                addControlPropertyRow(PROPERTY_GROUP_PROPERTIES,
                        IMAGE_URL,
                        EDITABLE_POPUP,
                        STRING,
                        null,
                        menuControl.getControlProperties().getImageURL());
        // The anonymous listener captures the final menuControl, so each click edits the control
        // this row was built for.
        imageURLRow.setClickListener(new PropertyTableRowClickListener()
        {
            public void clicked(PropertyTableRow row)
            {
                editImageUrl(menuControl);
            }
        });
    }

    private void createEventProperties()
    {
        if (overrideLocalValueUnsupported()) {
            getTableModel().addGroup(PROPERTY_GROUP_EVENTS);
            EventSupporter eventSupporter = getControl().getEventSupporter();
            char[] events = eventSupporter.getSupportedEventTypes();
            // Clearing here means a repeated load replaces the event rows instead of adding to
            // rows from an earlier load.
            eventRows.clear();
            // One event row is added per supported event type. eventRows keeps every row, so
            // setControlState reaches them all.
            for (char eventChar : events) {
                String eventName = eventSupporter.getTextForEvent(eventChar, false);
                // eventProperty is overwritten on each pass and ends up holding only the last
                // event row.
                eventProperty = new EventGridProperty(componentPropertiesView(), eventSupporter, getControl().isLinkedComponent(),
                        eventName, STRING, null, eventChar, 101, getControl());
                getTableModel().addRow(PROPERTY_GROUP_EVENTS, eventProperty);
                eventRows.add(eventProperty);
            }
            StaticMenuItemProperties properties = (StaticMenuItemProperties) getControlProperties();

            // The Enabled check box is not stored in a field, so setControlState leaves its state
            // to the base class.
            addControlPropertyRow(PROPERTY_GROUP_EVENTS,
                    MAKE_UNSELECTABLE,
                    CHECK,
                    BOOLEAN, null,
                    properties.getEnabled(), false,
                    false, true);
        }
    }

    /**
     * Opens the chooser on the image URL's current runtime value, limited to web image files. If a
     * location comes back, it is wrapped as a local EBValueData value and written through the
     * editor. If no location is set, nothing changes. A FormException is shown as an error message
     * instead of being thrown.
     */
    private void editImageUrl(StaticMenuItemControl control)
    {
        try {

            StaticMenuItemProperties menuItemProperties = control.getControlProperties();
            RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
            chooser.makeSelection(menuItemProperties.getImageURL().getRuntimeValueForAllUsers(),
                    new WebImageIconFilter());

            if (chooser.isLocationSet()) {
                String newLocation = chooser.getLocation();
                EBValueData newValue = EBValueDataImpl.makeLocalValue(newLocation);
                // The metadata path names the property that the edit writes to.
                String path = menuItemProperties.getImageURL().getMetadata().getPath();
                // Going through performEdit, instead of setting the property directly, lets the
                // editor apply and track the change.
                ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), control, path, newValue);
                propertiesView().getEditor().performEdit(edit);
            }

        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    @Override
    protected boolean supportsDisplayOnly()
    {
        // This loader reports that display-only mode is not supported.
        return false;
    }


    @Override
    public void setControlState()
    {
        super.setControlState();
        // Rows become editable only when the control is neither linked nor read-only.
        boolean enable = !isLinkedOrReadonly(getControl());
        if (overrideLocalValueUnsupported()) {
        itemNameRow.setEnabled(enable);
        textRow.setEnabled(enable);
        mouseOver.setEnabled(enable);
        alt.setEnabled(enable);
        for (PropertyTableRow eventRow : eventRows) {
            eventRow.setEnabled(enable);
        }
        }
        imageURLRow.setEnabled(enable);
    }

}
