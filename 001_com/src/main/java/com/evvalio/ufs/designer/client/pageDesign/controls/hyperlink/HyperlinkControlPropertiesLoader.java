/*
 * Builds the designer's property table for a hyperlink control and keeps each row's enabled state
 * in step with the control. loadProperties adds the style rows. Only when
 * overrideLocalValueUnsupported() is true does it add a hyperlink group (external flag, URL with a
 * file-chooser popup, target window, skip validation), one row per supported event, and, for
 * component models, local text rows for the link and mouse-over text. Otherwise it removes the
 * General group. setControlState relies on the rows that loadProperties created under the same
 * condition. A URL chosen through the popup is applied as a ControlPropertyEdit through the
 * component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.EventGridProperty;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControl;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.utility.HTMLTargets;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;

import java.util.ArrayList;
import java.util.List;

public class HyperlinkControlPropertiesLoader extends StyledControlPropertiesLoader {

    private static final String PROPERTIES_GROUP = "Hyperlink Control";
    private static final String EVENTS_GROUP = "Events";
    private static final String TEXTS_GROUP = "Texts";

    /**
     * These rows are created only when the editor's model is a ComponentModel, so they can stay
     * null and are null-checked before use.
     */
    private LocalTextPropertyRow hyperlinkText;
    private LocalTextPropertyRow titleText;

    /**
     * Set only inside the overrideLocalValueUnsupported() branch of loadProperties;
     * setControlState uses them without null checks under the same condition, so it must run after
     * loadProperties.
     */
    private ControlPropertyTableRow href;
    private ControlPropertyTableRow useExternalUrl;
    private ControlPropertyTableRow target;
    private ControlPropertyTableRow skipValidation;


    /**
     * Holds only the most recently created event row; eventProperties keeps every one so
     * setControlState can enable or disable them together.
     */
    private PropertyTableRow eventProperty;
    private final List<PropertyTableRow> eventProperties = new ArrayList<PropertyTableRow>();

    /**
     * Reports that the display-only setting is not supported for hyperlinks.
     */
    protected boolean supportsDisplayOnly() {
        return false;
    }

    public void loadProperties() {
        // Set before super.loadProperties runs, so the base loader sees these flags when it builds
        // its rows.
        setShowProperties(false, true, true);
        super.loadProperties();

        final HyperlinkControl hyperlink = (HyperlinkControl) getControl();
        HyperlinkControlProperties hyperlinkControlProperties = hyperlink.getControlProperties();

        loadStyleProperties();

        if (overrideLocalValueUnsupported()) {
            addGroup(PROPERTIES_GROUP);

            useExternalUrl = addControlPropertyRow(PROPERTIES_GROUP, "Link is external", CHECK, BOOLEAN, null,
                    hyperlinkControlProperties.getUseExternalURL());

            href = addControlPropertyRow(PROPERTIES_GROUP, "External URL", EDITABLE_POPUP, STRING,
                    null, hyperlinkControlProperties.getHref());
            // Besides typing into the editable cell, clicking the popup opens a remote file
            // chooser through editUrl.
            href.setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    editUrl(hyperlink);
                }
            });

            // The combo lists the standard HTML target names but, being editable, also accepts a
            // typed target.
            target = addControlPropertyRow(PROPERTIES_GROUP, "Hyperlink target window", COMBO_EDIT, STRING,
                    HTMLTargets.getHTMLTargets(), hyperlinkControlProperties.getTarget());

            skipValidation = addControlPropertyRow(PROPERTIES_GROUP, "Skip validation", CHECK, BOOLEAN,
                    null, hyperlinkControlProperties.getSkipValidation(), false, false, true);

            addGroup(EVENTS_GROUP);
            createEventProperties(hyperlink);

            addGroup(TEXTS_GROUP);

            AbstractModel model = propertiesView.getEditor().getModel();

            // Text rows need the component properties view, so other model types get an empty
            // Texts group.
            if (model instanceof ComponentModel) {
                hyperlinkText = new LocalTextPropertyRow(
                        componentPropertiesView(), "Hyperlink text",
                        EBValueUtil.getTextRefId(hyperlinkControlProperties.getText()),
                        getControl(), getControl(), 45);
                getTableModel().addRow(TEXTS_GROUP, hyperlinkText);

                titleText = new LocalTextPropertyRow(
                        componentPropertiesView(), "Mouse over text",
                        EBValueUtil.getTextRefId(hyperlinkControlProperties.getTitle()),
                        getControl(), getControl(), 45);
                getTableModel().addRow(TEXTS_GROUP, titleText);
            }
        }

        // When overriding local values is supported, none of the hyperlink rows above exist, and
        // the base General group is removed as well.
        if (!overrideLocalValueUnsupported()) {
            removeGroup("General");
        }
    }

    /**
     * Adds one event row for each event type the control's EventSupporter reports. Every row is
     * kept in eventProperties, so setControlState reaches them all.
     */
    private void createEventProperties(HyperlinkControl control) {

        // Create a row for each supported event type.
        //
        EventSupporter eventSupporter = control.getEventSupporter();
        char[] events = eventSupporter.getSupportedEventTypes();
        // Cleared so that a repeated load does not keep rows from an earlier load alongside the
        // new ones.
        eventProperties.clear();
        for (char c : events) {
            String eventName = eventSupporter.getTextForEvent(c, false);
            // The event type character is passed so each row edits the handler for its own event.
            eventProperty = new EventGridProperty(componentPropertiesView(),eventSupporter, control.isLinkedComponent(), eventName,
                    STRING, null, c, 101, control);

            getTableModel().addRow(EVENTS_GROUP, eventProperty);
            eventProperties.add(eventProperty);
        }
    }

    public void setControlState() {
        super.setControlState();

        if (overrideLocalValueUnsupported()) {
            // A linked or read-only control has every row below disabled, whatever the
            // external-link flag says.
            boolean enabled = !isLinkedOrReadonly(getControl());

            if (hyperlinkText != null) {
                hyperlinkText.setEnabled(enabled);
            }
            if (titleText != null) {
                titleText.setEnabled(enabled);
            }
            useExternalUrl.setEnabled(enabled);
            HyperlinkControlProperties hyperlinkProperties = (HyperlinkControlProperties) getControlProperties();
            // The external flag chooses between two sets of rows. For example, true enables href
            // and target and disables the events and skip validation; false does the reverse.
            boolean useExternal = hyperlinkProperties.getUseExternalURL().getRuntimeValueForAllUsers();
            href.setEnabled(enabled && useExternal);
            target.setEnabled(enabled && useExternal);
            for (PropertyTableRow row : eventProperties) {
                row.setEnabled(enabled && !useExternal);
            }
            skipValidation.setEnabled(enabled && !useExternal);
        }
    }

    /**
     * Opens the chooser preset to the current href and limited to JSP and HTML files. If no
     * location is chosen, nothing changes. Otherwise the chosen path is stored as a local value at
     * the href property's metadata path.
     */
    private void editUrl(HyperlinkControl control) {
        HyperlinkControlProperties hyperlinkControlProperties = control.getControlProperties();

        try {
            RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
            chooser.makeSelection(
                    hyperlinkControlProperties.getHref().getRuntimeValueForAllUsers(),
                    new JspAndHtmlFileFilter());

            if (chooser.isLocationSet()) {
                String newLocation = chooser.getLocation();
                ControlPropertyEdit edit = new ControlPropertyEdit(
                        propertiesView,
                        componentPropertiesView().getComponentEditor(),
                        control,
                        hyperlinkControlProperties.getHref().getMetadata().getPath(),
                        EBValueDataImpl.makeLocalValue(newLocation));
                // Applied through the component editor rather than set directly on the properties,
                // so the change goes through the editor's normal edit handling.
                componentPropertiesView().getComponentEditor().performEdit(edit);
            }
        } catch (FormException e) {
            // Chooser or edit failures are reported in an error dialog, and the href keeps its
            // previous value.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
}
