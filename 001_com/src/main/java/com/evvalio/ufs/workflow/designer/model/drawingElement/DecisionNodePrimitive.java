/*
 * Draws and edits a decision node on a workflow design canvas, backed by a Decision node of the
 * process version. It supplies the icon, the fixed 40 by 40 size and the type code. It builds the
 * config memento, dialog and configure action for decision nodes, and forwards script text reads
 * and writes to the underlying Decision.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureDecisionNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.DecisionNodeConfigDialog;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.Decision;
import com.evvalio.ufs.workflow.server.process.Node;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;

public class DecisionNodePrimitive extends WFNodePrimitive
{
    private static final String NODE_ICON = "images/decisionNode.gif";
    private static final Dimension NODE_SIZE = new Dimension(40, 40);

    public DecisionNodePrimitive(PageModel model)
    {
        super(model);
    }

    public DecisionNodePrimitive(PageModel model, int id)
    {
        super(model,id);
    }

    public DecisionNodePrimitive(Connection connection, PageModel model, ResultSet rs) throws PersistenceException
    {
        super(connection, model, rs);
    }

    /**
     * Ties the new Decision to the process version obtained from the owning model.
     */
    protected Node createAssociatedNode()
    {
        return new Decision(getProcessModel().getProcessVersion());
    }

    public String getImageFileName()
    {
        return NODE_ICON;
    }

    protected Dimension getFixedSize()
    {
        return NODE_SIZE;
    }

    /**
     * Snapshots the current settings, including the script text, into a DecisionNodeConfig whose
     * applyTo can later write them back.
     */
    public ActionMemento getConfigMemento()
    {
        return new DecisionNodeConfig(this);
    }

    public int getTypeCode()
    {
        return WFElementTypes.DECISION_NODE.getValue();
    }

    protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas)
    {
        return new DecisionNodeConfigDialog(canvas, this);
    }

    public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config)
    {
        return new ConfigureDecisionNodeAction(config);
    }

    public String getScriptText()
    {
        // Casts the associated node, so _node must be the Decision that createAssociatedNode
        // produces.
        return ((Decision) _node).getScriptText();
    }

    public void setScriptText(String scriptId)
    {
        ((Decision) _node).setScriptText(scriptId);
    }

    public String getToolTipText()
    {
        StringBuffer toolTip = new StringBuffer();
        // Missing values show as an escaped none placeholder so the brackets stay text in the HTML
        // tooltip; for example, a script text that is null or empty both appear as that
        // placeholder.
        toolTip.append("Decision node name: " + (getName() == null ? "&lt;none&gt;" : getName()) + "<br>");
        toolTip.append("Description: " + (getDescription() == null ? "&lt;none&gt;" : getDescription()) + "<br>");
        String scriptId = getScriptText();
        toolTip.append("Script: " + (scriptId == null || scriptId.length() == 0 ? "&lt;none&gt;" : scriptId));
        return new HTMLText(toolTip.toString()).toHTML();
    }
    public String getUndoPrimitiveName()
    {
        return "Decision Node";
    }
}
