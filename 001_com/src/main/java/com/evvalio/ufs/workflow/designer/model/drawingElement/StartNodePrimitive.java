package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.Node;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Start node of the process. It cannot be added, deleted, configured or given escalators.
 */
public class StartNodePrimitive extends TaskNodePrimitive {

    /**
     * Node icon to display in drawing.
     */
    private static final String NODE_ICON = "images/startNode.gif";

    /**
     * Default size of start node.
     */
    private static final Dimension NODE_SIZE = new Dimension(25, 25);

    /**
     * Label for displaying on node.
     */
    private static final String START_LABEL = "Start";

    /**
     * Makes a start node for the given model.
     */
    public StartNodePrimitive(PageModel model) {
        // The false flag is passed on to TaskNodePrimitive, and the name is then set to "Start".
        super(model, false);
        setName(START_LABEL);
    }

    public StartNodePrimitive(PageModel model, int id) {
        super(model, id);
    }

    public StartNodePrimitive(Connection con, PageModel model, ResultSet results) throws PersistenceException {
        super(con, model, results);
    }

    /**
     * This method saves the pointer to its model but does not make itself a
     *  part of the model. This is because the element is already a part of
     *  the model.
     */
    public void addTo(WFProcessModel model) {
        _model = model;
        // The node is registered in the ID map so that references to it by ID resolve.
        model.addToNodePrimitiveIdMap(this);
    }

    /**
     * Returns true if this primitive supports a double click action. For the
     *  START node, this is the same as if the node supports configuration.
     */
    public boolean supportsDoubleClick() {
        // This is always false here because supportsConfig returns false. Enabling configuration
        // would enable double click too.
        return supportsConfig();
    }

    protected String getDisplayName() {
        return START_LABEL;
    }

    protected Node createAssociatedNode() {
        // Reuses the start node from the process version instead of creating a new one.
        return getProcessModel().getProcessVersion().getStart();
    }

    public String getImageFileName() {
        return NODE_ICON;
    }

    protected Dimension getFixedSize() {
        return NODE_SIZE;
    }

    public int getTypeCode() {
        return WFElementTypes.START_NODE.getValue();
    }

    public boolean supportsDelete() {
        return false;
    }

    public boolean supportsAdd() {
        return false;
    }

    public boolean supportsConfig() {
        return false;
    }

    public boolean supportsEscalators() {
        return false;
    }

    /**
     * Supplies a tooltip for the start node.
     */
    public String getToolTipText() {
        return "Start of process";
    }
    
    public String getUndoPrimitiveName() {
        return "Start Node";
    }

}
