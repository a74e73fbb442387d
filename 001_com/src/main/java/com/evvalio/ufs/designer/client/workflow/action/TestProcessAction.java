/*
 * Swing action labelled "Test Process" that saves pending changes when it is allowed to, then asks
 * the editor's canvas to run a test of the process.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TestProcessAction extends AbstractAction {

    private WorkflowEditor editor;

    public TestProcessAction( WorkflowEditor editor ) {
        super( "Test Process", DesignerIconFactory.Instance().getImageIcon( "images/Host24.gif" ) );
        putValue( SHORT_DESCRIPTION, "Test process by stepping through the tasks" );
        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) {
          boolean changed = editor.isChanged();
          boolean readOnly = editor.isReadOnly();
		  // Saves only when the editor is writable and has changes, so a read-only or unchanged
		  // process goes straight to testing.
		  if (!readOnly && changed) {
	        editor.save();
		  }
    	  editor.getCanvas().testProcess();
    }

}
