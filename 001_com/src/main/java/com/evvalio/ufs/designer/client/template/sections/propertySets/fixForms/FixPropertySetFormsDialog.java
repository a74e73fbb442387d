/*
 * Shows a dialog that lets the user choose which forms should have their references to renamed
 * property sets rewritten to a new id, then asks the server to make those updates. The usages map
 * passed in feeds the panel built in createContentPanel, which lists the affected forms. On OK,
 * the selected form ids are sent once for each property set key in that map, and every call uses
 * the same new id. The dialog closes through the superclass OK handling only when every server
 * reply equals "OK". Disposal clears the map the dialog was given.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.fixForms;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.designer.client.template.sections.propertySets.PropertySetHelper;
import com.evvalio.ufs.designer.server.PropertySetReference;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

public class FixPropertySetFormsDialog extends ButtonDialog {

    /**
     * Maps each property set to the references to it; the keys drive the per-set server calls in
     * onOK and the values supply the form list shown in the panel.
     */
    private HashMap<PropertySet, HashSet<PropertySetReference>> usages;
    private String presentationTemplateId;
    private String newId;

    private static final String TITLE = "Property set rename wizard: Update references";
    private FixPropertySetFormsPanel formsPanel;
    
    public FixPropertySetFormsDialog(HashMap<PropertySet, HashSet<PropertySetReference>> usages, 
                                     String presentationTemplateId,
                                     String newId,
                                     PresentationTemplateEditor editor) {
        super(false);
        this.usages = usages;
        this.presentationTemplateId = presentationTemplateId;
        this.newId = newId;
        setTitle(TITLE);
        initialise();
        addStandardButtons(false, true, true, false, this);

        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    @Override
    protected JComponent createContentPanel() {
        formsPanel = new FixPropertySetFormsPanel(usages);
        return formsPanel;
    }

    @Override
    public void onOK() {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        boolean error = false;
        try {
            wait.start();
            // An empty selection skips every server call, leaving error false, so the dialog still
            // closes through super.onOK.
            ArrayList<String> selectedForms = formsPanel.getSelectedForms();
            if (selectedForms.size() > 0) {
                Set<PropertySet> properties = usages.keySet();
                for (PropertySet ps : properties) {
                    // One call per property set in the map, each sending the whole selected-form
                    // list, that set's current id and type, and the shared newId; for example two
                    // renamed sets and three selected forms give two calls, each carrying all
                    // three form ids.
                    String ok = PropertySetHelper.updatePropertySetOnServer(selectedForms, 
                                                                            presentationTemplateId, ps.getPropertySetId(), newId,
                                                                            ps.getType());
                    // A reply other than "OK" marks the run as failed, but the loop carries on so
                    // the remaining sets are still sent.
                    if (!StringUtil.areStringsEqual(ok, "OK")){
                        error = true;
                    }
                }
            }
        } finally {
            // On failure the dialog stays open, while the wait cursor is ended in either case.
            if (!error) {
                super.onOK();
            }
            wait.end();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // This is the same map object the constructor received, so the caller's map is emptied as
        // well.
        usages.clear();
        usages = null;
    }

}
