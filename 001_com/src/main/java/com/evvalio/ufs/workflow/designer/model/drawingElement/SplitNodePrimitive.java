package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureSplitNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.SplitNodeConfigDialog;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.Split;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

/**
 * A split is paired with one join. The join is added, deleted, moved and copied together with the
 * split, and the join's ID is saved with the split.
 */
public class SplitNodePrimitive extends WFNodePrimitive {

    /**
     * Node icon to display in drawing.
     */
    private static final String NODE_ICON = "images/splitNode.gif";

    /**
     * Default size of node.
     */
    private static final Dimension NODE_SIZE = new Dimension(25, 25);

    /**
     * Unique element ID identifier for primitive's JOIN associate.
     */
    public static final String ELEMENT_JOIN_PRIMITIVE_ID = "joinPrimitiveId";

    /**
     * The id of the join node that is associated with this split node.
     */
    private int _joinPrimitiveId;

    /**
     * The join node primitive associated with the split.
     */
    private JoinNodePrimitive _joinPrimitive;

    /**
     * Amount of Y-offset between the top-most corner of the split and the top
     *  of the associated join.
     */
    private static final int JOIN_Y_OFFSET = 200;

    /**
     * Constructs a split node in the given process model.
     */
    public SplitNodePrimitive(PageModel model) {
        super(model);
        // Only this constructor creates the join. The ID and repository constructors leave it null
        // until resolveReferences or getJoinPrimitive finds it by _joinPrimitiveId.
        _joinPrimitive = new JoinNodePrimitive(_model);
        _joinPrimitive.setSplitPrimitive(this);
    }

    public SplitNodePrimitive(PageModel model, int id) {
        super(model, id);
    }

    public SplitNodePrimitive(Connection con, PageModel model, ResultSet results) throws PersistenceException {
        super(con, model, results);
    }

    protected Node createAssociatedNode() {
        return new Split(getProcessModel().getProcessVersion());
    }

    public String getImageFileName() {
        return NODE_ICON;
    }

    public void initBounds( int mousePressedX, int mousePressedY, int mouseReleasedX, int mouseReleasedY) {
        super.initBounds(mousePressedX, mousePressedY, mouseReleasedX, mouseReleasedY);
        // The join is placed 200 pixels below the point where the mouse was released, as a
        // zero-size drag at that one point.
        int joinY = mouseReleasedY + JOIN_Y_OFFSET;
        _joinPrimitive.initBounds(mouseReleasedX, joinY, mouseReleasedX, joinY);
    }

    protected Dimension getFixedSize() {
        return NODE_SIZE;
    }

    public int getTypeCode() {
        return WFElementTypes.SPLIT_NODE.getValue();
    }

    public void addTo(WFProcessModel model) {
        super.addTo(model);
        if (_joinPrimitive != null) {
            // Outside a group, the join goes straight into the model. Inside a group, it joins the
            // split's group unless it already has a group, and then adds itself to the model.
            if (_group == null) {
                model.addElement(_joinPrimitive);
            }
            else {
                if (_joinPrimitive.getGroup() == null) {
                    _group.addElement(_joinPrimitive);
                }
                _joinPrimitive.addTo(model);
            }
        }
    }

    public void delete() {
        super.delete();
        // Deleting the split always deletes its join too.
        _joinPrimitive.delete();
    }

    public void offsetForPaste(int dx, int dy) {
        super.offsetForPaste(dx, dy);
        // The join moves by the same offset, so the pair keeps its relative layout after a paste.
        _joinPrimitive.move(dx, dy);
    }

    /**
     * Constructs a PreparedStatement for use in inserting a node primitive into
     *  the repository database.
     */
    protected PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt, int sequenceNumber, int parentId) throws SQLException {
        // Column order here must match the order of the set calls below. The "?" list is built
        // from this string.
        String attrsString = "process_name, " +
                                        "process_version, " +
                                        "element_id, " +
                                        "sequence_no, " +
                                        "type_code, " +
                                        "parent_element_id, " +
                                        "linked_item_id, " +
                                        "x0, " +
                                        "y0, " +
                                        "x1, " +
                                        "y1, " +
                                        "join_node_id";
        String query = "insert into " + getDBTableName() + " (" + attrsString + " ) " +
                                                "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";
        stmt = con.prepareStatement(query);
        WFProcessModel model = (WFProcessModel)_model;
        int pos = 1;
        stmt.setString(  pos++, model.getProcessVersion().getName());
        stmt.setInt(     pos++, model.getProcessVersion().getVersion());
        stmt.setInt(     pos++, _id);
        stmt.setInt(     pos++, sequenceNumber);
        stmt.setInt(     pos++, getTypeCode());
        stmt.setInt(     pos++, parentId);
        stmt.setInt(     pos++, _linkedItemId);
        // Bounds are saved as two corners, e.g. x0 of 100 with width 25 gives x1 of 125.
        int x0 = (int)_boundingRect.getLocation().getX();
        int y0 = (int)_boundingRect.getLocation().getY();
        stmt.setInt( pos++, x0);
        stmt.setInt( pos++, y0);
        stmt.setInt( pos++, x0 + (int)_boundingRect.getWidth());
        stmt.setInt( pos++, y0 + (int)_boundingRect.getHeight());
        // The join is referenced by ID. notifyJoinIdUpdated keeps this value current after the
        // join is renumbered.
        stmt.setInt( pos++, _joinPrimitiveId);
        return stmt;
    }

    /**
     * Loads this primitive from repository.
     */
    protected void loadFromRepository(Connection con, ResultSet rs) throws PersistenceException {
        super.loadFromRepository(con, rs);
        try {
            _linkedItemId = rs.getInt("linked_item_id");
            _joinPrimitiveId = rs.getInt("join_node_id");
        }
        catch (SQLException se) {
            // SQL failures are logged, then rethrown as FormConstructionException carrying the
            // driver message.
            ELogger.log(Level.ERROR, "SQL error loading workflow node primitive from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error reading workflow node primitive data from repository database. " + se.getMessage());
        }
    }

    /**
     * Returns the join associated with this split. If the join has not been
     *  loaded, this method looks the join up by its primitive ID in the model.
     *  All references to this method should be for use only after all
     *  primitives have been loaded.
     */
    public JoinNodePrimitive getJoinPrimitive() {
        // Lazy lookup. An ID of 0 or below means no join is known, and null is returned.
        if ((_joinPrimitive == null) && (_joinPrimitiveId > 0)) {
            _joinPrimitive = (JoinNodePrimitive)getProcessModel().getNodePrimitiveForId(_joinPrimitiveId);
        }
        return _joinPrimitive;
    }

    /**
     * Updates references. Visiting all the primitives in the process model
     *  REFERENCED BY THIS PRIMITIVE,  this method changes all references from
     *  the OLD primitive to the NEW primitive (as found in the given map).
     *  For Split nodes, this is the Join associated with it.
     */
    public void updateReferences(HashMap oldToNewMap) {
        super.updateReferences(oldToNewMap);
        // If the join was copied in the same operation, that copy is used. Otherwise the join is
        // deep-copied here and the copy is linked back to this split.
        JoinNodePrimitive joinPrimitive = (JoinNodePrimitive)oldToNewMap.get(_joinPrimitive);
        if (joinPrimitive != null) {
            _joinPrimitive = joinPrimitive;
        }
        else {
            _joinPrimitive = (JoinNodePrimitive)_joinPrimitive.getDeepCopy(oldToNewMap);
            // link the copied join back to this split
            _joinPrimitive.setSplitPrimitive(this);
        }
    }

    public void updateWithNewIdForAdd(PageModel model) {
        super.updateWithNewIdForAdd(model);
        // notify join of any id changes
        getJoinPrimitive().notifySplitIdUpdated();
        _joinPrimitive.updateWithNewIdForAdd(model);
    }

    /**
     * Updates the split when its join primitive is updated.
     */
    public void notifyJoinIdUpdated() {
        _joinPrimitiveId = _joinPrimitive.getId();
    }

    /**
     * Performs whatever actions necessary for the primitive after all primitives in the
     *  drawing have been loaded.
     */
    public void resolveReferences() {
        super.resolveReferences();
        // Replaces any join held so far with the one matching the loaded ID. All primitives must
        // be loaded first.
        _joinPrimitive = (JoinNodePrimitive)getProcessModel().getNodePrimitiveForId(_joinPrimitiveId);
    }

    public ActionMemento getConfigMemento() {
        return new SplitNodeConfig(this);
    }

    protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas) {
        return new SplitNodeConfigDialog(canvas, this);
    }

    public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config) {
        return new ConfigureSplitNodeAction(config);
    }

    /**
     * Supplies a tooltip for the split.
     */
    public String getToolTipText() {
        StringBuffer toolTip = new StringBuffer();
        toolTip.append("Split node name: " + (getName() == null ? "&lt;none&gt;" : getName()) + "<br>");
        toolTip.append("Description: " + (getDescription() == null ? "&lt;none&gt;" : getDescription()));
        return new HTMLText(toolTip.toString()).toHTML();
    }

    /**
     * Exports the contents of this primitive.
     */
    protected void exportElementContents(TransportProcessor tp) {
        super.exportElementContents(tp);
        // The join ID is written as decimal text.
        tp.addNewElement(ELEMENT_JOIN_PRIMITIVE_ID, "" + _joinPrimitiveId);
    }

    /**
     * Imports contents from XML elements.
     */
    protected void importElementContents(TransportProcessor tp) throws FormException {
        super.importElementContents(tp);
        // A missing or non-numeric value makes parseInt throw NumberFormatException.
        _joinPrimitiveId = Integer.parseInt(tp.getValueOfElement(ELEMENT_JOIN_PRIMITIVE_ID));
    }

}
