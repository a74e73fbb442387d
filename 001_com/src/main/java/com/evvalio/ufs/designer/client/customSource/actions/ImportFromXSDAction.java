/*
 * Menu action labelled "Import from XML Schema" that, when fired, passes the schema import to the
 * custom source editor it was built with.
 */
package com.evvalio.ufs.designer.client.customSource.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.customSource.CustomSourceEditor;

import java.awt.event.ActionEvent;

public class ImportFromXSDAction extends BaseAction {
	
    private CustomSourceEditor editor;
    
    public ImportFromXSDAction(CustomSourceEditor editor) {
        this.editor = editor;
    }
    
    protected String getItemText() {
        return "Import from XML Schema";
    }

    public void actionPerformed(ActionEvent e) {
    	editor.importFromXMLSchema();
    }
}
