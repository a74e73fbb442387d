/*
 * Connects the button column control to the page designer through factory methods. These return
 * its double-click editor, its properties loader, the shared table column designer control, its
 * add and delete edits, and its styling and property-set dialogs. Adding goes through
 * AddButtonColumnEdit, with the component model and page id taken from the page model. Deleting
 * goes through AdjustColumnsWidthsAfterDeleteEdit. The styling assistant is reported as available
 * for every control, and the extra styling action targets the nearest enclosing table.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AdjustColumnsWidthsAfterDeleteEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.propertySet.ButtonColumnPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.stylingAssistant.ButtonColumnStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TableColumnDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningTableStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnControl;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.texts.SimpleText;

/**
 * Plugin for the button column control.
 */
public class ButtonColumnPlugin extends BaseControlPlugin {

    // deleting a button column adjusts the remaining column widths
    @Override
    public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange) {
        // The control is passed twice, once cast to ButtonColumnControl, so any other control type
        // causes a ClassCastException here.
        return new AdjustColumnsWidthsAfterDeleteEdit((ButtonColumnControl) control, control);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new ButtonColumnEditor(control, model);
    }

    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView) {
        // The component model and page id come from the page model, so the edit can later find the
        // page itself when it runs.
        return new AddButtonColumnEdit(model.getComponentModel(), model.getPage().getPageId(), (ButtonColumnControl) control, destinationCtrl, beforeCtrl, srcView);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new ButtonColumnPropertiesLoader();
    }

    public DesignerControl makeDesignerControl(DesignerControls controls, Control control) {
        // Button columns reuse the generic table column designer control instead of a type of
        // their own.
        return new TableColumnDesignerControl(controls, control);
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return new ButtonColumnStylingAssistantDialog(srcView, editor, control);
    }

    public boolean isStylingAssistantDialogAvailable(Control control) {
        // Returns true regardless of the control passed in.
        return true;
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException {
        return new ButtonColumnPropertySetDialog(editor, controls, srcView, copy);
    }

    public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView) {
        // The search starts at the parent, so the column itself is never returned. With no table
        // ancestor, no extra action is offered and null is returned.
        Control owningTable = findOwningTable(control.getParentControl());
        if (owningTable != null)
            return new OwningTableStyleControlAction(new Control[]{owningTable}, model, srcView);
        return null;
    }


    /**
     * @param parentControl the parent of the control in question
     * @return the table that owns this table column, or null if there isn't one
     */
    private Control findOwningTable(Control parentControl) {
        // Walks up the parent chain and stops at the first TableFieldControl, so the innermost
        // enclosing table wins. For a column inside a container inside a table, the container
        // fails the check, the call recurses, and the table is returned. Reaching a null parent
        // yields null.
        if (parentControl != null)
            if (parentControl instanceof TableFieldControl)
                return parentControl;
            else
                return findOwningTable(parentControl.getParentControl());
        return null;
    }

    @Override
    public void configureControlForStylingAssistant(Control control) {
        // The properties object is fetched before the base configuration runs, and this same
        // object then gets its texts overwritten.
        ButtonColumnProperties properties = (ButtonColumnProperties) control.getControlProperties();
        super.configureControlForStylingAssistant(control);

        // Local placeholder texts give the styling assistant visible header and button labels to
        // render.
        EBValueUtil.setToLocalValue(properties.getHeaderText(), new SimpleText("Column Header"));
        EBValueUtil.setToLocalValue(properties.getButtonText(), new SimpleText("Button"));

    }

    @Override
    public boolean isOverrideParentLayoutPropertiesAvailable() {
        // Returns false for button columns, so the option to override the parent's layout
        // properties is not offered.
        return false;
    }

}
