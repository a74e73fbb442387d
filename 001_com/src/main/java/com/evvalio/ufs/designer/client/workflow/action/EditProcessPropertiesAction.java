/*
 * Swing action labelled "Properties" that opens the process properties dialog. On each trigger it
 * looks up the process model through the editor, so the dialog gets the process version of
 * whatever workflow is loaded at that moment, not one captured when the action was built.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.input.ProcessPropertiesDialog;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditProcessPropertiesAction extends AbstractAction {

    private WorkflowEditor editor;

    public EditProcessPropertiesAction( WorkflowEditor editor ) {
        super( "Properties", DesignerIconFactory.Instance().getImageIcon( "images/Edit24.gif" ) );
        putValue( SHORT_DESCRIPTION, "Edit process properties" );
        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) {
    	WFProcessModel processModel = editor.getWorkflowModel().getProcessModel();
        new ProcessPropertiesDialog(editor, processModel.getProcessVersion());
   }

}
