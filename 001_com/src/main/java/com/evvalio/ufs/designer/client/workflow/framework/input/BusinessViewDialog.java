/*
 * Lets the user choose the business view that a job's workflow uses, reading from and writing to
 * the JobContext behind the editor's workflow model. An editable editor gets a choice of the known
 * business view names plus a way to create a new one. A read-only editor only shows the current id
 * in a field that can't be edited. On OK the selected value is wrapped in a SetBusinessViewEdit,
 * applied through the editor, and the dialog closes.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.component.ChoiceOrNewPanel;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetBusinessViewEdit;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog that allows someone to configure what business view they are working
 * on. This is specific to jobs.
 */
public class BusinessViewDialog extends AbstractOkCancelDialog {

    private WorkflowEditor editor;
    private JobContext jobContext;
    private ChoiceOrNewPanel choicePanel;
    private static final String BUSINESS_VIEW = "Business view";

    public BusinessViewDialog(WorkflowEditor editor) {
        super();
        this.editor = editor;
        // The cast assumes the workflow model's component is a JobContext; any other component
        // type fails here with a ClassCastException.
        jobContext = (JobContext) editor.getWorkflowModel().getComponent();
        setTitle("Configure Business View");
        // init runs last because it builds the content through createMainPanel, which reads editor
        // and jobContext set above.
        init();
    }

    protected JComponent createMainPanel() {
        GridBagPanel mainPanel = new GridBagPanel();
        int ypos = 0;

        mainPanel.add(new JLabel(BUSINESS_VIEW), 0, ypos, 0.0, 0.0, new Insets(12,12,12,12));
        if (!editor.isReadOnly()) {
            String[] businessViewsArray = DesignerState.inst().entityTypes().getBusinessViewEntityType().getBusinessViewNames();
            // The current business view id is passed as the initial selection, and
            // "ET_BUSINESS_VIEW" is the entity type offered when the user asks for a new element.
            choicePanel = new ChoiceOrNewPanel(this, editor.getWorkflowModel().getFunctionFrame(), CollectionUtil.makeArraylistFromArray(businessViewsArray), null, jobContext.getBusinessViewId(), "Create new business view", "ET_BUSINESS_VIEW") {
                protected void doNewElement() {
                    CreateNewAction action = new CreateNewAction("ET_BUSINESS_VIEW",
                            CreateNewAction.SHOW_NAME, null, false, false);
                    action.actionPerformed(null);
                    // Only when the creation action reports success is the new entity's identity
                    // added to the choices and selected; a cancelled creation leaves the list
                    // unchanged.
                    if (action.wasCreated())
                        addAndSelect(action.getCreatedEntity().getEntity().getIdentity());
                }
            };
            mainPanel.add(choicePanel, 1, ypos, 1.0, 0.0, new Insets(12, 0, 12, 12));
        } else {
            JTextField bvId = new JTextField(jobContext.getBusinessViewId());
            bvId.setEditable(false);
            mainPanel.add(bvId, 1, ypos, 1.0, 0.0, new Insets(12, 0, 12, 12));
        }
        return mainPanel;
    }

    protected void doOK() {
        super.doOK();
        // choicePanel is built only when the editor is not read-only, so in read-only mode OK
        // applies no edit and just closes.
        if (choicePanel != null) {
            SetBusinessViewEdit edit = new SetBusinessViewEdit();
            String value = choicePanel.getSelectedIValue();
            edit.set(null, editor, value);
            editor.performEdit(edit);
        }
        close();
    }

}
