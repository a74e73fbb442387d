package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Superclass for all actions that operate on controls.
 * This class takes a list of currently selected controls and the
 * component model that they belong to.
 */
public abstract class ControlAction extends BaseAction {
    /**
     * The selection given at construction. It is not refreshed, so each menu build creates new
     * actions.
     */
    private Control[] controls;
    protected ComponentModel model;
    private ControlView srcView;
    private boolean requiresSeparatorAfter;

    /**
     * Create an action
     *
     * @param control   the selected controls
     * @param model the model
     */
    public ControlAction(Control[] control, ComponentModel model, ControlView srcView) {
        this.controls = control;
        this.model = model;
        this.srcView = srcView;
    }

    /**
     * Method to retreive the currently selected controls
     *
     * @return Control[]
     */
    public Control[] getControls() {
        return this.controls;
    }

    public String[] getControlUids() {
        return Control.getUids(this.controls);
    }

    /**
     * Method to get the current Model
     *
     * @return ComponentModel
     */
    public ComponentModel getComponentModel() {
        return this.model;
    }

    public ControlView getSrcView() {
        return this.srcView;
    }

    public JMenuItem createMenuItem() {
        JMenuItem item = new JMenuItem(this);
        item.setEnabled(isActionEnabled());
        return item;
    }

    protected KeyStroke getAccelerator() {
        return null;
    }

    /**
     * Two actions are equal when their NAME values match, whatever their class or selected
     * controls. hashCode uses the same value, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ControlAction) {
            return StringUtil.areStringsEqual((String) ((ControlAction) obj).getValue(NAME),
                    (String) this.getValue(NAME));
        }
        return false;
    }

    /**
     * Simple method to check whether the action should be enabled or disabled.
     * <p/>
     * This method DOES NOT look at whether the action is related to a linked component,
     * it simply takes into account what kind of object is being acted upon.
     *
     * @return boolean
     */
    public boolean isActionEnabled() {
        // Read-only components disable every action. A selection of more than one control also
        // disables actions that accept only one.
        boolean multi = true;
        if (!this.supportsMultipleControlSelection() && this.getControls().length > 1) {
            multi = false;
        }
        return !getComponentModel().getComponentEditor().isReadOnlyComponent() && multi;
    }

    /**
     * method that indicates whether any of the selected controls belongs to a linked component
     *
     * @return boolean
     */
    protected boolean isLinkedComponentControlSelected() {
        Control[] controls = getControls();
        for (Control control : controls) {
            if (control != null && control.isLinkedComponent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test whether all the content of the selection comes from
     * the same linked component.
     *
     * @return
     */
    public boolean isSelectionFromOneLinkedComponent() {
        ComponentHolder holder = null;
        Control[] controls = this.getControls();
        boolean result = true;
        for (Control control : controls) {
            if (control != null) {
                if (!control.isLinkedComponent()) {
                    result = false;
                    break;
                } else {
                    if (holder == null) {
                        holder = control.getContainingComponentHolder();
                    }
                    if (holder != control.getContainingComponentHolder()) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * method that indicates whether an Action supports multiple control selection or not
     *
     * @return boolean
     */
    protected boolean supportsMultipleControlSelection() {
        return true;
    }

    /**
     * method that indicates whether a MultiPage component within a LinkedComponent is being-edited
     *
     * @return boolean
     */
    protected boolean isLinkedMultiPageComponentControlSelected() {
        // Looks only at the first selected control. A holder id of 0 gives false without
        // consulting the page. Otherwise the result is true only when the page's root control has
        // the same holder id.
        Control control = this.controls[0];
        int ctrlHolderId = control.getContainingComponentHolderId();
        if (ctrlHolderId != 0) {
            int pageHolderId =
                    this.model.getCurrentPageModel().getPage().getRootControl().getContainingComponentHolderId();
            return ctrlHolderId == pageHolderId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getValue(NAME).hashCode();
    }

    public void setRequiresSeparatorAfter(boolean requiresSeparatorAfter) {
        this.requiresSeparatorAfter = requiresSeparatorAfter;
    }

    public boolean requiresSeparatorAfter() {
        return this.requiresSeparatorAfter;
    }
}
