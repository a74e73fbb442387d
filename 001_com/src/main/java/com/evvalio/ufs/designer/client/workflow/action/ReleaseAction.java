/*
 * Swing action labelled "Release" that asks the editor's canvas to release the process. Its
 * tooltip describes this as making the current version the latest runnable one.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ReleaseAction extends AbstractAction {

    private WorkflowEditor editor;

    public ReleaseAction( WorkflowEditor editor )
    {
    	super( "Release", DesignerIconFactory.Instance().getImageIcon( "images/releaseicon.gif" ) );
        putValue( SHORT_DESCRIPTION, "Release this version of the process as the latest runnable version" );
        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) { 
    	editor.getCanvas().releaseProcess();
    }

}
