/*
 * Builds the form's workflow page, with two field-name lists for in and out parameters and an
 * editable string list for completion states, all filled from the form's workflow. The constructor
 * stores the form and parent dialog before initialise runs, because initialise reads both, and
 * makePanel then arranges the widgets it created. validateInput checks completion-state lengths,
 * and the getters return the current list contents to the owner.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FieldNameList;
import com.evvalio.ufs.designer.client.component.EditableStringList;
import com.evvalio.ufs.kernel.Form;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormPropertiesWorkflowPage extends JPanel
{

	private Form form;

	private FieldNameList workflowInParams;

	private FieldNameList workflowOutParams;

	private JLabel inParmsHeader;

	private JLabel outParmsHeader;
	
	private JLabel completionStatesHeader;

	/**
	 * Passed to both FieldNameList instances along with the form.
	 */
	private FormPropertiesDialog parentDialog;
	
	public static final String WORKFLOW_IN_PARAMETERS = "Workflow in parameters:";
	public static final String WORKFLOW_OUT_PARAMETERS = "Workflow out parameters:";
	public static final String WORKFLOW_COMPLETION_STATES = "Workflow completion states:";

	private EditableStringList workflowcompletionStates;

	public FormPropertiesWorkflowPage(Form form, FormPropertiesDialog parentDialog)
	{
		this.form = form;
		this.parentDialog = parentDialog;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel etched = new JPanel(new BorderLayout());
		etched.setBorder(BorderFactory.createEtchedBorder());
		initialise();
		JPanel p = makePanel();
		etched.add(p);
		this.add(etched);
	}

	private void initialise()
	{
		// One Dimension instance supplies the 200x150 preferred size of all three lists.
		Dimension dim = new Dimension(200, 150);
		workflowInParams = new FieldNameList(parentDialog, form.getFormWorkflow().getInParameterNames(), form);
		workflowInParams.setPreferredSize(dim);
		inParmsHeader = new JLabel(WORKFLOW_IN_PARAMETERS);
		workflowOutParams = new FieldNameList(parentDialog, form.getFormWorkflow().getOutParameterNames(), form);
		workflowOutParams.setPreferredSize(dim);
		outParmsHeader = new JLabel(WORKFLOW_OUT_PARAMETERS);
		workflowcompletionStates = new EditableStringList(form.getFormWorkflow().getCompletionStates(), null);
		workflowcompletionStates.setPreferredSize(dim);
		completionStatesHeader = new JLabel(WORKFLOW_COMPLETION_STATES);
	}


	private JPanel makePanel()
	{
		// Columns 2 and 4 hold content between margins; rows 2 and 4 hold the first header and
		// list pair, rows 6 and 8 the second, and the 0dlu rows keep each header flush against its
		// list.
		FormLayout layout = new FormLayout("10dlu, fill:pref:grow, 8dlu, fill:pref:grow, 10dlu", "8dlu, pref, 0dlu, pref, 8dlu, pref, 0dlu, pref, 8dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// Groups give columns 2 and 4 equal width and rows 4 and 8 equal height, so all list areas
		// match.
		layout.setColumnGroups(new int[][] { {2, 4} });
		layout.setRowGroups(new int[][] { { 4, 8 } });
		pb.add(inParmsHeader, cc.xy(2, 2));
		pb.add(workflowInParams, cc.xy(2, 4));
		pb.add(outParmsHeader, cc.xy(4, 2));
		pb.add(workflowOutParams, cc.xy(4, 4));
		// Completion states sit under the in-parameters column; column 4 of rows 6 and 8 stays
		// empty.
		pb.add(completionStatesHeader, cc.xy(2, 6));
		pb.add(workflowcompletionStates, cc.xy(2, 8));
		return pb.getPanel();
	}

	/**
	 * Stops at the first state longer than 255 characters, shows an error with that state
	 * substituted for $, and returns false; a 255-character state passes and a 256-character one
	 * fails, while an empty list passes.
	 */
	public boolean validateInput()
	{
		Iterator iter = workflowcompletionStates.getValues().iterator();
		while (iter.hasNext())
		{
			// The raw iterator requires every value to be a String, or this cast throws.
			String cs = (String)iter.next();
			if (cs.length() > 255)
			{
				DesignerHelper.displaySubstitutableErrorMessage(null, "Length of completion state $ exceeds maximum length of 255", cs);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the list's current values, untyped, as read from FieldNameList.
	 */
	public List getWorkflowInParms()
	{
		return workflowInParams.getValues();		
	}

	public List getWorkflowOutParms()
	{
		return workflowOutParams.getValues();
	}
	
	public List getWorkflowCompletionStates()
	{
		return workflowcompletionStates.getValues();
	}
}
