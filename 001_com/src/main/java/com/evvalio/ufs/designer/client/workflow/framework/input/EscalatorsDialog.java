/*
 * Configures all the escalators attached to one workflow node, using an EscalatorsTable of
 * EscalatorData rows. On OK the rows are checked in order, and the first problem is shown to the
 * user while the dialog stays open. When every row passes, each row is written into an Escalator.
 * A row not yet in the process version gets a new escalator with a fresh id; otherwise a copy of
 * the existing one is used, so the model keeps its old state until the action applies. The
 * escalators are then wrapped in a NodeEscalationConfig and applied through the node's
 * set-escalation action, which is pushed onto the canvas undo manager and fired as an edit.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.TimeInterval;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.NodeEscalationConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Dialog for configuring the escalators of a node, shown as a table of
 * escalators.
 */
public class EscalatorsDialog extends AbstractOkCancelDialog {

    protected WFCanvas _canvas; // the drawing that the node belongs to
    protected WFNodePrimitive _node;
    protected EscalatorsTable _table;
    protected static final String TITLE = "Escalation configuration";

    public EscalatorsDialog(WFCanvas canvas, WFNodePrimitive node) {
        _canvas = canvas;
        _node = node;
        setTitle(TITLE);
        // init builds the table through createMainPanel, which needs _canvas and _node set above.
        init();
    }

    /**
     * Returns the first failing message, or null when every row passes, which includes an empty
     * list. Each row is checked for trigger, then interval, then process, then dynamic attribute,
     * so a row missing both a trigger and an interval reports only the trigger.
     */
    protected String validateConfig(List escalators) {
        Iterator iterator = escalators.iterator();

        while (iterator.hasNext()) {
            EscalatorsTable.EscalatorData escalator = (EscalatorsTable.EscalatorData) iterator.next();

            // A negative contingent id is treated as no trigger node having been chosen.
            if (escalator.getContingentId() < 0) {
                return "Please select a trigger node for each escalator.\n"
                        + "The trigger node may be the escalated task itself.";
            } else if (escalator.getEscalationInterval().equals(
                    TimeInterval.NULL_SENTINEL)) {
                return "Please define an escalation time interval for each escalator.";
            } else if (escalator.getSubProcessName() == null) {
                return "Please select an escalation process for each escalator.";
            } else if (escalator.getEscalationInterval().isDynamic() && StringUtil.isStringNullOrEmpty(escalator
            		.getEscalationInterval().toString())) {
            	return "Please select a process attribute for each escalator with a dynamic time interval" ;
            }
        }
        return null;
    }

    protected void doOK() {
        List escalatorDatas = _table.getRows();

        String msg = validateConfig(escalatorDatas);

        if (msg == null) {
            super.doOK();

            Node escalatedNode = _node.getNode();
            ProcessVersion processVersion = escalatedNode.getProcessVersion();
            List escalators = new ArrayList();
            Iterator iterator = escalatorDatas.iterator();

            while (iterator.hasNext()) {
                EscalatorsTable.EscalatorData escalatorData = (EscalatorsTable.EscalatorData) iterator
                        .next();
                // A null from getNode means the row's id is not yet a node in this process
                // version, so the row is a newly added escalator.
                Escalator escalator = (Escalator) processVersion
                        .getNode(escalatorData.getId());
                //
                // If the escalator does not yet exist, create one and make
                // sure it has a new, unique id.
                //
                if (escalator == null) {
                    escalator = new Escalator(processVersion);

                    // The new id is taken from the canvas model's process version, and the
                    // escalator is linked to the escalated node by that node's id.
                    escalator
                            .updateWithNewIdForAdd(((WFProcessModel) _canvas
                                    .getModel()).getProcessVersion());
                    escalator.setEscalatedId(escalatedNode.getId());
                } else {
                    //
                    // Since we are about to modify the escalator data but we
                    // don't want these
                    // modifications to be seen in the model until the OK button
                    // is pressed, we will
                    // work with a copy of the escalator.
                    //
                    try {
                        escalator = (Escalator) escalator
                                .getCopyInSameContext();
                    } catch (Exception e) {
                        // If copying fails, the exception is logged and printed, and escalator
                        // keeps the existing instance, which is then updated below.
                        ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
                        e.printStackTrace();
                    }
                }

                if (escalator != null) {
                	escalatorData.updateEscalator(escalator);
                    escalators.add(escalator);
                }
            }

            ActionMemento config = new NodeEscalationConfig(escalators);
            // Applying the change through the node's own action, rather than setting it directly,
            // keeps it undoable through the canvas undo manager.
            AbstractConfigureNodeAction action = _node
                    .createNewSetEscalationAction(config);

            action.actOn(_node);
            action.pushUndo(_canvas.getUndoManager());
            action.fireEdit(_canvas);

            close();
        } else {
            // Tell the user whats wrong
            DesignerHelper.displayErrorMessage(null, msg);
        }
    }

    protected JComponent createMainPanel() {
        // The table gets the node and the canvas model's process version, the same version doOK
        // uses for new escalator ids.
        _table = new EscalatorsTable(_node, ((WFProcessModel) _canvas
                .getModel()).getProcessVersion());
        return _table;
    }

}
