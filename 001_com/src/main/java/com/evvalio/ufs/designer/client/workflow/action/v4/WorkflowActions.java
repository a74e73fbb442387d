/*
 * Creates the Swing actions for one workflow editor and decides which of them are enabled. The
 * constructor builds each action once against the same editor. setActionStates then refreshes the
 * enabled flags from the editor's read-only and changed state, on top of whatever the inherited
 * default actions already do.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.common.gui.dockingFramework.actions.CloseAction;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.componentDesign.actions.DocumentationAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.SaveAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureBusinessViewAction;
import com.evvalio.ufs.designer.client.workflow.action.EditProcessPropertiesAction;
import com.evvalio.ufs.designer.client.workflow.action.ReleaseAction;
import com.evvalio.ufs.designer.client.workflow.action.TestProcessAction;
import com.evvalio.ufs.designer.client.workflow.action.ValidateAction;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import javax.swing.Action;

public class WorkflowActions extends DefaultEditorActions {
	/**
	 * The fields are public, so callers can bind menus or toolbars directly to these same action
	 * instances.
	 */
	public Action closeAction;
	public Action saveAction;
	public Action processPropertiesAction;
	public Action setBusinessViewAction;
	public Action validateProcessAction;
	public Action testProcessAction;
	public Action releaseProcessAction;
    public Action mappingsAction;
    public Action languageTextsAction;
	public Action deleteAction;
	public Action parametersAction;
	public Action documentationAction;
	
	public WorkflowActions(WorkflowEditor editor) {
		super(editor);
		
		closeAction = new CloseAction(editor);
        saveAction = new SaveAction(editor);
		deleteAction = new DeleteProcessAction(editor);
		processPropertiesAction = new EditProcessPropertiesAction(editor);
		setBusinessViewAction = new ConfigureBusinessViewAction(editor);
		validateProcessAction = new ValidateAction(editor);
		testProcessAction = new TestProcessAction(editor);
		releaseProcessAction = new ReleaseAction(editor);
        mappingsAction = new MappingsAction(editor);
        languageTextsAction = new MaintainTextsAction(editor);
		parametersAction = new ParametersAction(editor);
		// Documentation needs the process model as well as the editor, so the editor's workflow
		// model must already be loaded when this constructor runs.
		documentationAction = new DocumentationAction(editor, editor.getWorkflowModel().getProcessModel());
	}

	
	/**
	 * Setup which actions are enabled or disabled, depending on whether
	 * the editor is read-only or changed.
	 */
	public void setActionStates() {
		// The inherited state update runs first, and the lines below then set the flags for their
		// own actions.
		super.setActionStates();
		boolean canEdit = !editor.isReadOnly();
		// Save needs both a writable editor and unsaved changes. For example, a read-only editor
		// with changes leaves save disabled.
		setActionEnabled(saveAction, canEdit && editor.isChanged());
		// Delete, validate and release depend only on writability. The other actions held here are
		// not touched by this method.
		setActionEnabled(deleteAction, !editor.isReadOnly());
		setActionEnabled(validateProcessAction, !editor.isReadOnly());
		setActionEnabled(releaseProcessAction, !editor.isReadOnly());
	}
}
