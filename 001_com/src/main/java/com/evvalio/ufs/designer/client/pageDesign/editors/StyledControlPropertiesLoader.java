/*
 * Adds style-related rows to a control's property table and turns clicks on them into designer
 * edits. Three flags decide which rows appear. They are all on by default and are changed together
 * by setShowProperties. loadAdditionalProperties adds the styling-assistant and HTML-element popup
 * rows, and loadStyleProperties adds the inline style and class row. Each popup row's click
 * listener asks the control type's plugin for a dialog, shows it modally, and applies the
 * collected edits only when the dialog returns OK.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.runtime.controls.CtrlProperties;

public class StyledControlPropertiesLoader extends ControlPropertiesLoader{


    /**
     *  Properties
     */
    private boolean			showStyleProperties = true;
    private boolean			showStylingAssistantDialog = true;
    private boolean			showElementProperties = true;

    /**
     * Constants
     */
    private static final String				STYLE = "Control style";

    /**
     * The flags are read only when rows are loaded, so this must run before loading for a change
     * to show. The arguments map in order to the style row, the styling-assistant row and the
     * element-properties row.
     */
    public void setShowProperties(boolean styleProperties, boolean dialog, boolean elementProperties){
this.showStyleProperties	= styleProperties;
this.showStylingAssistantDialog	= dialog;
this.showElementProperties = elementProperties;
    }



    @Override
    protected void loadAdditionalProperties(){
// The plugin is looked up by the control's type id and handed to the row builders, whose click
// listeners keep it for later dialog calls.
ControlPlugin plugin = DesignerState.inst().getControlPlugin(getControl().getCtrlTypeId());
if(showStylingAssistantDialog)
            loadStyleAssistantProperties(plugin);
        if(showElementProperties)
            loadElementProperties(plugin);
    }

    public void loadStyleProperties() {
        final String GENERAL = "General";
        if(showStyleProperties){
            // Style
            final CtrlProperties ctrlProperties = getControlProperties();
            // One combined row carries both the CSS class and the inline style.
            addPropertyRow(GENERAL, new StyleAndClassTableRow(this, "Style", ctrlProperties.getCssClass(), ctrlProperties.getStyle()));
        }
    }

    private void loadStyleAssistantProperties(final ControlPlugin plugin) {
        // This local name is the group heading and hides the class constant, so the row label
        // below is qualified to pick up the class-level text instead.
        final String STYLE = "Style";
        addGroup(STYLE);
        PropertyTableRow row = addPropertyRow(STYLE, new PropertyTableRow(propertiesView(),
            StyledControlPropertiesLoader.STYLE, null, PropertyTableRow.EditorType.EDITOR_TYPE_POPUP, PropertyTableRow.ValueType.VALUE_TYPE_OBJECT));
        row.setClickListener(new PropertyTableRowClickListener() {
            public void clicked(final PropertyTableRow row) {
                editStyle(plugin);
            }
        });
    }

    private void editStyle(final ControlPlugin plugin) {
        final AssistantDialog dialog = plugin.getStylingAssistantDialog(propertiesView(), propertiesView().getEditor(), getControl());
        // The edit compiler is taken before showModal and read only after the dialog closes, so it
        // holds what was changed while the dialog was open.
        final AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
        final String result = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            final Edit changeEdits = edits.getAllEdits();
            // Any result other than OK discards the changes, and a null or empty compound edit is
            // not performed, so an untouched dialog performs nothing. The cast expects the
            // compiler to return an EbaseCompoundEdit.
            if (null != changeEdits && ((EbaseCompoundEdit)changeEdits).hasEdits()) {
                propertiesView().getEditor().performEdit(changeEdits);
            }
        }
    }

    private void loadElementProperties(final ControlPlugin plugin) {
        final String ELEMENT_PROPERTIES = "Html Element Properties";
        addGroup(ELEMENT_PROPERTIES);
        PropertyTableRow row = addPropertyRow(ELEMENT_PROPERTIES,
                new PropertyTableRow(propertiesView(), ELEMENT_PROPERTIES, null,
                PropertyTableRow.EditorType.EDITOR_TYPE_POPUP, PropertyTableRow.ValueType.VALUE_TYPE_OBJECT));
        row.setClickListener(new PropertyTableRowClickListener() {
            public void clicked(final PropertyTableRow row) {
                editElementProperties(plugin);
            }
        });
    }

    private void editElementProperties(final ControlPlugin plugin) {
        // Same flow as editStyle, but the dialog comes from the plugin's HTML element properties
        // factory.
        final AssistantDialog dialog = plugin.getHtmlElementPropertiesDialog(propertiesView(), propertiesView().getEditor(), getControl());
        final AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
        final String result = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            final Edit changeEdits = edits.getAllEdits();
            if (null != changeEdits && ((EbaseCompoundEdit)changeEdits).hasEdits()) {
                propertiesView().getEditor().performEdit(changeEdits);
            }
        }
    }



}
