/*
 * Hosts a ClientScriptsPanel for viewing or editing a list of resolved client scripts. In editable
 * mode the panel works on a deep copy, null becomes an empty list, and OK and Cancel buttons are
 * added. In read-only mode it gets the caller's list as given and a single Close button.
 * getClientScripts() returns whatever the panel currently holds.
 */
package com.evvalio.ufs.designer.client.clientscripts;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.kernel.ClientScriptResolved;

import java.util.ArrayList;

import javax.swing.JComponent;

public class ClientScriptsDialog extends ButtonDialog {

    private boolean editable;
    private ClientScriptsPanel clientScriptsPanel;
    private ArrayList<ClientScriptResolved> scripts;
    private String thisFromLocation;
    private boolean showingApplyOption;

    public ClientScriptsDialog(
            boolean editable,
            ArrayList<ClientScriptResolved> scripts,
            String thisFromLocation,
            boolean showingApplyOption) {
        super(false);
        this.editable = editable;
        this.thisFromLocation = thisFromLocation;
        this.showingApplyOption = showingApplyOption;

        if (editable) {
            // Deep copying keeps edits in the panel off the caller's list, so cancelling leaves
            // the original untouched.
            this.scripts = scripts == null ? new ArrayList<ClientScriptResolved>() : (ArrayList<ClientScriptResolved>) ObjectCloner.deepCopy(scripts);
        } else {
            this.scripts = scripts;
        }
        // Must run before getClientScripts() is usable, since it creates clientScriptsPanel.
        initialise();
        if (editable) {
            addButton("OK", "OK", this);
            addButton("Cancel", "CANCEL", this);
        } else {
            addButton("Close", "CLOSE", this);
        }
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle("Configure Client Scripts");
    }

    @Override
    protected JComponent createContentPanel() {
        clientScriptsPanel = new ClientScriptsPanel(scripts, editable, thisFromLocation, showingApplyOption);
        return clientScriptsPanel;
    }

    public ArrayList<ClientScriptResolved> getClientScripts() {
        return clientScriptsPanel.getAllScripts();
    }
}
