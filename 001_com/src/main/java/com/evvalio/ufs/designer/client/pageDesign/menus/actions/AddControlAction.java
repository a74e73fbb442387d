/*
 * Inserts one new control, described by a ControlConfig, into a destination control ahead of an
 * optional sibling. The placement controls are fixed at construction. When the action fires, the
 * control plugin registered for the config id creates the control and builds the edit that places
 * it, and the new control then becomes the selection.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * An action that adds a new control to the page.
 */
public class AddControlAction extends ControlAction {
    private ControlConfig config;
    private Control destinationControl;
    private Control beforeControl;

    /**
     * Create a new action
     *
     * @param config the configuration of the control to add
     * @param controls the currently selected controls
     * @param model the component model
     */
    public AddControlAction(ControlConfig config, Control[] controls, Control desintationControl,
            Control beforeControl, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
        this.config = config;
        this.destinationControl = desintationControl;
        this.beforeControl = beforeControl;


        setIcon(config.getIcon());
        setNameAndToolTip(config.getDescription(), config.getDescription());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            String destinationCtrl = this.destinationControl.getUid();
            // A null beforeControl is passed on as a null uid; the plugin's edit decides what
            // position that means.
            String beforeCtrl = this.beforeControl != null ? this.beforeControl.getUid() : null;
            ComponentModel componentModel = getComponentModel();
            ControlPlugin plug = DesignerState.inst().getControlPlugin(this.config.getId());
            Control newControl = plug.createControl(componentModel.getCurrentPageModel().getPage());
            // The plugin may return a null edit; then nothing is performed and the selection is
            // left unchanged.
            Edit edit = plug.createNewControlEdit(componentModel.getCurrentPageModel(), newControl, destinationCtrl, beforeCtrl, getSrcView());
            if (edit != null) {
                componentModel.getComponentEditor().performEdit(edit);
                // The uid array replaces the whole selection, so only the new control is selected
                // afterwards.
                getSrcView().setSelectedControls(new String[] { newControl.getUid() });
            }
        } catch (Exception ex) {
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
    }

    @Override
    public JMenuItem createMenuItem() {
        Control[] controls = this.getControls();
        // True only for a selection of exactly one control; the null/empty check comes first, so
        // length is never read on a null array.
        boolean controlCount = !CollectionUtil.isEmptyOrNull(controls) && controls.length == 1;
        boolean readOnly = getComponentModel().getComponentEditor().isReadOnlyComponent();
        boolean isLink = false;

        JMenuItem item = new JMenuItem(this);
        // Enablement is worked out here directly rather than through isActionEnabled: it needs
        // exactly one selected control and a component that is not read-only.
        item.setEnabled(controlCount && !readOnly && !isLink);
        return item;
    }
}
