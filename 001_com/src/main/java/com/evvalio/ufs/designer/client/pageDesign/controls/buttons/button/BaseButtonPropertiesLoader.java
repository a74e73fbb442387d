/*
 * Builds the designer's property table for a button control. After the inherited and style
 * properties, it adds three groups: a Button Control group with a Skip Validation check box, an
 * Events group with one row per event the control's event supporter reports, and a Texts group
 * with rows for the button text and the mouse-over text. The three row fields are filled during
 * loadProperties and read back by setControlState, which enables or disables them depending on
 * whether the control is linked or read-only. Both methods apply the same
 * overrideLocalValueUnsupported() check, so setControlState only touches rows that loadProperties
 * created.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * This is the properties loader for a button control.
 */
public class BaseButtonPropertiesLoader extends StyledControlPropertiesLoader {
    /**
     * The group names are also the keys passed to addGroup and addRow, so a row lands only under
     * the group whose name matches exactly.
     */
    private static final String BUTTON_GROUP = "Button Control";
    private static final String EVENTS_GROUP = "Events";
    private static final String TEXTS_GROUP = "Texts";

    private ControlPropertyTableRow skipValidationRow;
    private LocalTextPropertyRow buttonTextRow;
    private LocalTextPropertyRow mouseOverTextRow;

    /**
     * @see com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader#loadProperties()
     */
    public void loadProperties() {
        // The inherited properties are loaded first, so the style and button groups follow them in
        // the table.
        super.loadProperties();

        setShowProperties(false, true, true);

        loadStyleProperties();

        // When this check is false, none of the button, event or text groups are built and the
        // three row fields stay unset.
        if (overrideLocalValueUnsupported()) {
            // The loaded control properties must be ButtonProperties, or this cast throws
            // ClassCastException.
            ButtonProperties buttonProperties = (ButtonProperties) getControlProperties();

            loadButtonProperties(buttonProperties);
            loadEventProperties();
            loadTextProperties(buttonProperties);
        }
    }

    private void loadButtonProperties(ButtonProperties buttonProperties) {
        addGroup(BUTTON_GROUP);

        skipValidationRow = addControlPropertyRow(BUTTON_GROUP, "Skip Validation",
                CHECK, BOOLEAN, null, buttonProperties.getSkipValidation(), false, false, true);
    }

    private void loadEventProperties() {
        EventSupporter eventSupporter = getControl().getEventSupporter();
        // Each char is one event type, and the same char is handed to its row so the row can refer
        // back to that event.
        char[] events = eventSupporter.getSupportedEventTypes();
        EventGridProperty[] supportedEvents = new EventGridProperty[events.length];
        addGroup(EVENTS_GROUP);

        // For example, a supporter that reports two event chars yields two rows, each labelled
        // with the text getTextForEvent returns for its char.
        for (int i = 0; i < events.length; i++) {
            char eventChar = events[i];
            String eventName = eventSupporter.getTextForEvent(eventChar, false);
            supportedEvents[i] = new EventGridProperty(componentPropertiesView(),
                    eventSupporter, getControl().isLinkedComponent(), eventName, STRING, null,
                    eventChar, 101, getControl());
            getTableModel().addRow(EVENTS_GROUP, supportedEvents[i]);
        }
    }

    private void loadTextProperties(ButtonProperties buttonProperties) {
        PropertyTableModel model = propertiesView.getTable().getTableModel();
        Control c = getControl();

        // Both text rows take their reference ids from the control's current button text and
        // mouse-over text values, with the control passed in both object slots.
        buttonTextRow = new LocalTextPropertyRow(componentPropertiesView(),
                "Button Text", EBValueUtil.getTextRefId(buttonProperties.getButtonText()), c, c,
                20);

        mouseOverTextRow = new LocalTextPropertyRow(componentPropertiesView(),
                "Mouse Over Text", EBValueUtil.getTextRefId(buttonProperties.getMouseOverText()), c, c,
                20);

        // The group is added before the rows are placed in the model under its name.
        addGroup(TEXTS_GROUP);

        model.addRow(TEXTS_GROUP, buttonTextRow);
        model.addRow(TEXTS_GROUP, mouseOverTextRow);
    }

    /**
     * We don't support display only
     */
    protected boolean supportsDisplayOnly() {
        return false;
    }

    public void setControlState() {
        super.setControlState();

        if (overrideLocalValueUnsupported()) {
            // Linked or read-only controls get all three rows disabled, and any other control gets
            // them enabled, so the rows follow the control's state each time this runs.
            boolean isLinkedOrReadonly = isLinkedOrReadonly(getControl());
            skipValidationRow.setEnabled(!isLinkedOrReadonly);
            buttonTextRow.setEnabled(!isLinkedOrReadonly);
            mouseOverTextRow.setEnabled(!isLinkedOrReadonly);
        }
    }
}
