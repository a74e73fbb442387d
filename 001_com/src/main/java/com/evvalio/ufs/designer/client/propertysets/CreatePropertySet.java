package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * One save action: perform() opens the chosen template for editing, adds a copy of the control's
 * property-set values to it, saves it, and then releases the template's lock.
 */
public class CreatePropertySet {

    private ClassEditor editor;                       // The editor the control belongs to
    private String propertyName;                      // The name of the new property set e.g Red Text, or New Property Set
    private String presentationTemplateId;           // The presentation template to save the property set to

    /**
     * This control is only read. The property set is built from a separate copy, so this control
     * is never changed.
     */
    private Control control;								 // The control to take the props from

    // Constructor
    public CreatePropertySet(ClassEditor editor, Control control, String presentationTemplateId, String propertyName) throws FormException {
        this.editor = editor;
        this.control = control;
        this.propertyName = propertyName;
        this.presentationTemplateId = presentationTemplateId;
    }

    // Save the control's properties as a property set in the
    // selected presentation template
    public void perform() throws PerformException,FormException {
        // The template is opened for editing here. The lock is released in
        // updatePresentationTemplate's finally block, or below if the property set cannot be added.
        PresentationTemplate template = loadPresentationTemplate(presentationTemplateId);

        boolean added = false;
        try {
            // Assemble a new control prop set
            ControlPropertySet newPropertySet = assembleControlPropertySet(control,template);

            // Add control props to the template
            template.addControlPropertySet(newPropertySet, true);
            added = true;
        } finally {
            if (!added && template != null) {
                try {
                    ServerCall.releaseLock(PresentationTemplate.makePresentationTemplateEntity(template.getTemplateId()));
                } catch (ServerRequestException sre) {
                }
            }
        }

        // Update and save the presentation template
        updatePresentationTemplate(template);
    }

    // Assemble the ControlPropertySet from the runtime control passed in, and
    // presentation template to create the copy of the runtime control within.
    private ControlPropertySet assembleControlPropertySet(Control control,PresentationTemplate template) throws FormException {
        // Create a dummy control (this allows us to make a copy of the control rather than use it directly in the formlet)
        Control newControl =  Control.newInstance(control.getControlClass(),template);
        // The copy is made against the target template, so the new property set belongs to that
        // template and not to the form the control came from.
        newControl.copyRuntimeValuesThatSupportPropertySet(control);

        // Create a new control props
        return new ControlPropertySet(template, propertyName, newControl);
    }

    // Load the presentation template
    private PresentationTemplate loadPresentationTemplate(String templateId) throws FormException {
        if (!StringUtil.isStringNullOrEmpty(templateId)) {
            try {
                // Obtain the presentation template (for editing)
                Entity entity = PresentationTemplate.makePresentationTemplateEntity(templateId);
                // A server error is wrapped in a FormException with the ServerRequestException as
                // its cause. The dialog reads a lock conflict from the cause of that cause.
                return (PresentationTemplate) ServerCall.retrieveEntity_edit(entity);
            } catch (ServerRequestException sre) {
                throw new FormException(sre);
            }
        }
        else {
            // A null or empty id gives null, not an exception.
            return null;
        }
    }

    // Update the presentation template
    private void updatePresentationTemplate(PresentationTemplate template) throws FormException {
        // Build the presentation template entity
        Entity entity = PresentationTemplate.makePresentationTemplateEntity(template.getTemplateId());

        // The finally block runs whether the update succeeds or fails. Each time, the cache is
        // told the entity changed, a component editor is reloaded, and the lock is released.
        try {
            // Update the template
            ServerCall.updateEntity(entity, null, template);
        } catch (ServerRequestException sre) {
            throw new FormException(sre);
        } finally {
            // Notify the change
            DesignerState.inst().getEntityCache().entityChanged(entity);

            // Refresh the component editor so it picks up the changed property sets
            if (editor instanceof ComponentEditor){
                // Only a ComponentEditor is reloaded and notified. Other editor types are left as
                // they are.
                ComponentEditor compEditor = (ComponentEditor) editor;
                compEditor.getComponentModel().reloadRuntime();
                compEditor.notifyChanged(new Change(null, Change.PROPERTY_SET_SAVED));
            }

            // A failed lock release is ignored. This stops it from replacing a FormException
            // from the update.
            try {
                // Release lock
                ServerCall.releaseLock(entity);
            } catch (ServerRequestException sre) {
            }
        }
    }

    // Display a message to say we have save property set OK
	public void displayCompletedMessage() {
        DesignerHelper.displayInfoMessage(null, "Successfully save property set " + propertyName + " to " + presentationTemplateId);
	}
}
