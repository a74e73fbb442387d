package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.Node;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * The end node of a process model. It is bound to the end node of
 * the process version and cannot be deleted, added or configured.
 */
public class EndNodePrimitive extends TaskNodePrimitive
{
    /**
     * Fixed 25 by 25 icon for the end node.
     */
    private static final String NODE_ICON = "images/endNode.gif";
    private static final Dimension NODE_SIZE = new Dimension(25, 25);
    private static final String END_LABEL = "End";

    public EndNodePrimitive(PageModel model)
    {
        super(model,false);
        // A newly created end node is always named "End".
        this.setName(END_LABEL);
    }

    public EndNodePrimitive(PageModel model, int id)
    {
        super(model,id);
    }

    public EndNodePrimitive(Connection connection, PageModel model, ResultSet rs) throws PersistenceException
    {
        super(connection, model, rs);
    }


    /**
     * Add the primitive to the process model.
     *
     * @param model The process model to be added to.
     */
    public void addTo(WFProcessModel model)
    {
        // This only records the owning model and registers the node in the id map.
        this._model = model;
        model.addToNodePrimitiveIdMap(this);
    }

    public boolean supportsDoubleClick()
    {
        // This follows supportsConfig, which is always false here, so double-click is never
        // supported.
        return supportsConfig();
    }

    protected String getDisplayName()
    {
        return END_LABEL;
    }

    protected Node createAssociatedNode()
    {
        // No new node is created. The primitive binds to the end node the process version already
        // has.
        return this.getProcessModel().getProcessVersion().getEnd();
    }

    public String getImageFileName()
    {
        return NODE_ICON;
    }

    protected Dimension getFixedSize()
    {
        return NODE_SIZE;
    }

    public int getTypeCode()
    {
        return WFElementTypes.END_NODE.getValue();
    }
    //override the following methods to flag the end node as uneditable

    public boolean supportsDelete()
    {
        // The end node can never be deleted, added, configured or given escalators.
        return false;
    }

    public boolean supportsAdd()
    {
        return false;
    }

    public boolean supportsConfig()
    {
        return false;
    }

    public boolean supportsEscalators()
    {
        return false;
    }

    public String getToolTipText()
    {
        // The tooltip is fixed and ignores the name and description.
        return END_LABEL + " of process";
    }
    public String getUndoPrimitiveName()
    {
        return "End Node";
    }
}
