/*
 * Adds two import actions to the inherited resource actions and groups them under one drop-down
 * toolbar button. setActionStates enables both only when the editor is not read-only.
 * suppressXMLImportButton tells the toolbar whether to hide that button for the custom source's
 * implementing class.
 */
package com.evvalio.ufs.designer.client.customSource.actions;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.ufs.designer.client.customSource.CustomSourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Provides the actions available from the CustomSourceEditor menu and toolbar.
 */    
public class CustomSourceActions extends ResourceActions {

    private ImportFromXSDAction importXsd;
    private ImportFromWSDLAction importWsdl;
    public DropDownToolbarButton importFromSchemaWSDLToggle;
    
    public CustomSourceActions(CustomSourceEditor editor) {
    	super(editor);
        importXsd = new ImportFromXSDAction(editor);
        importWsdl = new ImportFromWSDLAction(editor);
        // Must follow the creation of both import actions, because the popup built here adds them.
        buildAddToBusinessViewButton(editor);
    }

    public void setActionStates() {
        super.setActionStates();
        // A read-only editor disables both imports, even where the drop-down button itself is
        // shown.
        importXsd.setEnabled(!editor.isReadOnly());
        importWsdl.setEnabled(!editor.isReadOnly());
    }

    /*
     * Provide a way of 'consolidating' XML and WSDL import from one button
     */
	private void buildAddToBusinessViewButton(ResourceEditor editor) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(importXsd);
		popup.add(importWsdl);
		importFromSchemaWSDLToggle = new DropDownToolbarButton(popup, "Right");
		// The icon is loaded from a relative file path, so it resolves against the working
		// directory; ImageIcon gives an empty icon rather than an exception if the file is absent.
		Icon icon = new ImageIcon("images/Import24.gif");
		importFromSchemaWSDLToggle.setIcon(icon);
		importFromSchemaWSDLToggle.setToolTipText("Import from...");
	}


    public boolean suppressXMLImportButton() {
    	
    	// The editor field comes from ResourceActions; the cast holds because the constructor only
    	// accepts a CustomSourceEditor.
    	String className = ((CustomSourceEditor)editor).getSource().getCustomResourceImplClassName();
    	// A null class name or any of the three listed resource classes hides the import button.
    	// For example, XMLResource returns true, and any other class name returns false.
    	if(className == null) {
    		return true;
    	}
        if(className.equals("com.evvalio.ufs.mapping.CSVResource")) {
            return true;
        }
        if(className.equals("com.evvalio.ufs.mapping.PDFPrintResource")) {
            return true;
        }
        if(className.equals("com.evvalio.ufs.mapping.XMLResource")) {
            return true;
        }
        return false;
    }
}
