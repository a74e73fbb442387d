/*
 * Swing action labelled "Set Business View", with an icon and a tooltip, that opens a
 * BusinessViewDialog for the workflow editor.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.input.BusinessViewDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConfigureBusinessViewAction extends AbstractAction {

    private WorkflowEditor editor;

    public ConfigureBusinessViewAction( WorkflowEditor editor ) {
        super( "Set Business View", DesignerIconFactory.Instance().getImageIcon( "images/businessviewicon.gif" ) );
        putValue( SHORT_DESCRIPTION, "Configure business view for process attributes" );
        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) {
        // The dialog reference is not kept, so any showing and result handling is left to the
        // dialog itself.
        new BusinessViewDialog( editor );
    }

}
