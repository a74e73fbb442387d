/*
 * Builds the workflow editor's toolbar by adding workflow-specific actions to the base designer
 * toolbar. addAdditionalActions takes the editor's action set, casts it to the workflow action
 * type, and adds nine of its actions, one addToToolbar call for each, in a fixed sequence.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.workflow.action.v4.WorkflowActions;

import javax.swing.JToolBar;

public class WorkflowToolBar
    extends DesignerToolBar
{
    public WorkflowToolBar(WorkflowEditor workflowEditor)
    {
        super(workflowEditor, true);
    }

    protected void addAdditionalActions(JToolBar securityToolBar, DefaultEditorActions defaultEditorActions)
    {
        // The passed action set must be a WorkflowActions instance; any other type throws
        // ClassCastException before any button is added.
        WorkflowActions workflowActions = (WorkflowActions) defaultEditorActions;

        // The addToToolbar calls run in this sequence, from process properties through to
        // documentation, so reordering these lines changes the sequence in which the actions are
        // added.
        addToToolbar(securityToolBar, workflowActions.processPropertiesAction);

        addToToolbar(securityToolBar, workflowActions.setBusinessViewAction);

        addToToolbar(securityToolBar, workflowActions.validateProcessAction);

        addToToolbar(securityToolBar, workflowActions.testProcessAction);

        addToToolbar(securityToolBar, workflowActions.releaseProcessAction);

        addToToolbar(securityToolBar, workflowActions.mappingsAction);

        addToToolbar(securityToolBar, workflowActions.languageTextsAction);

        addToToolbar(securityToolBar, workflowActions.parametersAction);

        addToToolbar(securityToolBar, workflowActions.documentationAction);
    }


}
