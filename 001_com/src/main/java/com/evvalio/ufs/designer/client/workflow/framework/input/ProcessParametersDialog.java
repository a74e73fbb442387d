/*
 * Shows a dialog with two side-by-side lists for the current process version's input and output
 * parameter names, taken from its job context. The constructor sets the canvas and job context
 * before calling init(), because createMainPanel reads both. On OK, the values of both lists
 * become one combined edit that the editor performs, and then the dialog closes.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.FieldNameList;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.action.v4.ProcessParametersEdit;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ProcessParametersDialog extends AbstractOkCancelDialog
{

	private WFCanvas 			_canvas;
	private JobContext 			_jobContext;

	private FieldNameList 		_inParams;
	private FieldNameList 		_outParams;

	private static final String IN_PARAMETERS = "Input parameters";
	private static final String OUT_PARAMETERS = "Output parameters";
	
	private WorkflowEditor 		editor;

	public ProcessParametersDialog (WorkflowEditor editor)
	{
		super ();
		this.editor = editor;
		_canvas = editor.getWorkflowView().getCanvas();
		_jobContext = editor.getWorkflowModel().getProcessModel().getProcessVersion().getJobContext();
		setTitle ("Process parameters");
		init ();
	}

	protected JComponent createMainPanel ()
	{
		GridBagPanel panel = new GridBagPanel ();

		_inParams = new ProcessAttributeNameList (this, _jobContext.getInParameterNames(), _jobContext);
		_outParams = new ProcessAttributeNameList (this, _jobContext.getOutParameterNames(), _jobContext);
		// On a read-only canvas both lists are disabled, but doOK still submits their unchanged
		// values.
		if (_canvas.isReadOnly())
		{
			_inParams.setEnabled (false);
			_outParams.setEnabled (false);
		}

		Dimension dim = new Dimension (200, 150);
		_inParams.setPreferredSize (dim);
		_outParams.setPreferredSize (dim);

		int ypos = 0;
		panel.add (new JLabel (IN_PARAMETERS), 0, ypos, 0.0, 0.0, new Insets (12, 12, 12, 12));
		// The post-increment leaves both labels in row 0 and puts the lists in row 1. The lists'
		// 1.0 weights let them take any extra space.
		panel.add (new JLabel (OUT_PARAMETERS), 1, ypos++, 0.0, 0.0, new Insets (12, 0, 12, 12));
		panel.add (_inParams, 0, ypos, 1.0, 1.0, new Insets (0, 12, 12, 12));
		panel.add (_outParams, 1, ypos, 1.0, 1.0, new Insets (0, 0, 12, 12));

		return panel;
	}

	protected void doOK ()
	{
		super.doOK ();

		ProcessParametersEdit.SetInParamsEdit inParamsEdit = 
			new ProcessParametersEdit.SetInParamsEdit ();
		inParamsEdit.set (null, editor, _inParams.getValues ());

		ProcessParametersEdit.SetOutParamsEdit outParamsEdit = 
			new ProcessParametersEdit.SetOutParamsEdit ();
		outParamsEdit.set (null, editor,  _outParams.getValues ());

		// Both child edits are wrapped in one edit, so the editor applies the input and output
		// changes together in a single performEdit call.
		ProcessParametersEdit paramsEdit = new ProcessParametersEdit ("process parameters");
		paramsEdit.addEdit (inParamsEdit);
		paramsEdit.addEdit (outParamsEdit);
		editor.performEdit (paramsEdit);

		close ();
	}
}
