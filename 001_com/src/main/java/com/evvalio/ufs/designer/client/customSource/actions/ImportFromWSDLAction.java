/*
 * Menu action labelled "Import from WSDL" that, when fired, passes the WSDL import to the custom
 * source editor it was built with.
 */
package com.evvalio.ufs.designer.client.customSource.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.customSource.CustomSourceEditor;

import java.awt.event.ActionEvent;

public class ImportFromWSDLAction extends BaseAction {
	
    private CustomSourceEditor editor;
    
    public ImportFromWSDLAction(CustomSourceEditor editor) {
        this.editor = editor;
    }
    
    protected String getItemText() {
        return "Import from WSDL";
    }

    public void actionPerformed(ActionEvent e) {
    	editor.importFromWSDL();
    }
}
