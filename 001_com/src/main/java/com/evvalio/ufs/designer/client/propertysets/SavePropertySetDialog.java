package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

/**
 * Modal dialog that asks for a target template and a property set name. The save is done by
 * doSaveDialog only after OK, and OK only closes once validateContent passes.
 */
public class SavePropertySetDialog extends ButtonDialog {
    private static final String TITLE = "Save property set for control: ";

    private ClassEditor editor;

    private Control control;
    private String[] templateIds;					//	Array of template id's (used to populate combo box)
    private String initialTemplate;          		//	The presentation template to select by default in the combo

    private SavePropertySetPanel propertySetPanel;   // The panel on the dialog

    public static void doSaveDialog(ComponentEditor editor, Control control) {
        // Get the current presentation template names.
        String[] templateIds = DesignerState.inst().entityTypes().getPresentationTemplateEntityType2().getPresentationTemplateNames();
        // With no templates, the dialog is never shown. This also means the combo always has at
        // least one entry.
        if (templateIds.length == 0) {
            DesignerHelper.displayInfoMessage(null, "There are no templates to save property set to.");
            return;
        }

        // Determine 'default' templateId for combo to show.
        String initialTemplate = (editor.getPresentationTemplate() != null ? editor.getPresentationTemplate().getTemplateId() : null);

        // Initialise this dialog.
        SavePropertySetDialog dialog = new SavePropertySetDialog(editor, control, templateIds, initialTemplate);
        if (dialog.showModal() == "OK") {
            try {
                // Get the template to save to.
                String presentationTemplateId = dialog.getPresentationTemplate();

                // Get the property set name to save as.
                String propertySetName = dialog.getPropertySetName();

                // Save the control property set to the presentation template selected.
                CreatePropertySet createPropertySet = new CreatePropertySet(editor, control, presentationTemplateId, propertySetName);
                // The template is opened for editing here. A lock held by anyone, including this
                // user in another editor, fails the load.
                createPropertySet.perform();
            } catch (Exception ex) {
                // Lock conflicts arrive two causes deep: a FormException wrapping a
                // ServerRequestException wrapping a DesignerLockException. Any other shape falls
                // through to the generic message.
                if (ex.getCause() != null && ex.getCause().getCause() != null && ex.getCause().getCause() instanceof DesignerLockException) {
                    DesignerLockException dle = (DesignerLockException)ex.getCause().getCause();
                    DesignerLock[] locks = dle.getLocks();
                    // Only exactly one lock gets a specific message. No locks or several locks
                    // fall back to the exception message.
                    if (locks != null && locks.length == 1) {
                        DesignerLock lock = locks[0];
                        // The lock's user id is compared case-insensitively with the current user.
                        // A match means the template is open in this user's own session.
                        if (lock.getUserId().equalsIgnoreCase(DesignerApplet.APPLET.getUserId())) {
                            DesignerHelper.displayErrorMessage(null, "Presentation template " + dialog.getPresentationTemplateId() + " is open or locked, please close it and try again");
                        }
                        else {
                            DesignerHelper.displayErrorMessage(null, "Presentation template " + dialog.getPresentationTemplateId() + " is locked by user " + lock.getUserId());
                        }
                        return;
                    }
                }

                DesignerHelper.displayErrorMessage(null, ex.getMessage());
            }
        }
    }

    // Private constructor.
    private SavePropertySetDialog(ClassEditor editor, Control control, String[] templateIds, String initialTemplate) {
        super(false);

        this.editor = editor;
        this.control = control;
        this.templateIds = templateIds;
        this.initialTemplate = initialTemplate;

        initialise();

        addStandardButtons(false,true,true,true,this);
        packAndSetMinimumSize();
        positionRelativeToOwner();

        // The title carries the control id, for example "Save property set for control: " followed
        // by that id.
        this.setTitle(TITLE + control.getId());
    }

    // Create content and set properties on them.
    @Override
    protected JComponent createContentPanel() {
        // The panel is created here, so the getters below depend on createContentPanel having run.
        propertySetPanel = new SavePropertySetPanel(editor, this, templateIds, initialTemplate);
        // Set focus to the textbox once the dialog is created.
        addWindowListener(new WindowAdapter(){
            @Override
            public void windowOpened(WindowEvent e) {
                propertySetPanel.setDefaultFocus();
            }
        });

        return propertySetPanel;
    }

    // Query the panel for this.
    public String getPresentationTemplate() throws Exception{
        return propertySetPanel.getPresentationTemplate();
    }

    // Load the specifed template, for the purposes of checking whether
    // the property set already exists there.
    private PresentationTemplate loadPresentationTemplateReadOnly(String templateId) throws FormException{
        if (!StringUtil.isStringNullOrEmpty(templateId)) {
            try {
                // Obtain the presentation template (read only)
                Entity entity = PresentationTemplate.makePresentationTemplateEntity(templateId);
                // A read-only load takes no lock, so validation leaves nothing to release.
                return (PresentationTemplate) ServerCall.retrieveEntity_readOnly(entity);
            } catch (ServerRequestException sre) {
                throw new FormException(sre);
            }
        }
        else {
            return null;
        }
    }

    // Return the name/id to save the property set as
    public String getPropertySetName() {
        return propertySetPanel.getPropertySetName();
    }

    // Return the control to save the properties on
    public Control getControl() {
        return control;
    }

    @Override
    protected String getHelpPage() {
        return "doc/Property_Sets.htm#save";
    }

    // Validate the datafields, returns false if something is wrong
    private boolean validateContent() {
        // Get the property set name entered
        String propertySetName = getPropertySetName();

        // Check for empty name
        if (StringUtil.isStringNullOrEmpty(propertySetName)) {
            DesignerHelper.displayErrorMessage(null, "Please specify a property set name");
            propertySetPanel.setDefaultFocus();
            return false;
        }

        // Check for too long a name
        if (propertySetName.length() > 250) {
            // The check is 250 characters inclusive: 250 is accepted and 251 is rejected. The
            // empty check runs first, so the name is never null here.
            DesignerHelper.displayErrorMessage(null, "Name is too long.");
            propertySetPanel.setDefaultFocus();
            return false;
        }

        // Check for duplicate name
        try {
            // Load the template but do not lock it.
            PresentationTemplate template =  loadPresentationTemplateReadOnly(getPresentationTemplate());

            // Get the property sets for this control in template.
            ControlPropertySets cps = template.getAllControlPropertySets().get(control.getCtrlTypeId());

            // Do any of the property sets for this control have this name in it?
            if ((cps != null) && cps.existsPropertySetWithName(propertySetName)) {
                // Ask user to confirm replace or cancel.
                return DesignerHelper.displayConfirmationMessage(null, "Property set " + propertySetName + " already exists in template " + template.getTemplateId() + ". OK to replace?");
            }
        } catch (Exception e) {
            // Any failure in the duplicate check also keeps the dialog open, including the
            // exception from an unknown template selection.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }

        // Duplicates are looked up under the control's type id, so a set with the same name for
        // another control type does not count. Declining the replace prompt returns false.
        return true;
    }

    @Override
    public void onOK() {
        // The dialog closes only when validation returns true. A declined replace or an invalid
        // name leaves it open.
        if (validateContent()){
            super.onOK();
        }
    }

    // Get the presentation template id
    public String getPresentationTemplateId() {
        return propertySetPanel.getPresentationTemplateId();
    }
}
