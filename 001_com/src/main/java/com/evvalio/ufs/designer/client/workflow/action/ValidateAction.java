/*
 * Swing action labelled "Validate" that asks the editor to check the process definition, passing
 * false as validateProcess's flag on every trigger.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ValidateAction extends AbstractAction {

    private WorkflowEditor editor;

    public ValidateAction( WorkflowEditor editor )
    {
        super( "Validate", DesignerIconFactory.Instance().getImageIcon( "images/validateicon.gif" ) );
        putValue( SHORT_DESCRIPTION, "Check that the process definition is valid" );

        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) {
        editor.validateProcess(false);

    }

}
