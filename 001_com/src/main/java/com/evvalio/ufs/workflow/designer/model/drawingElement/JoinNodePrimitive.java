/*
 * Draws and stores the join half of a split/join pair in the workflow designer. A join has no
 * server node of its own: setSplitPrimitive takes the Join from the paired Split node. Only the
 * split's element id is saved, exported and loaded, and the SplitNodePrimitive is found in the
 * process model by that id, either in resolveReferences or lazily in getSplitPrimitive. A join
 * that gets a new id on add tells its split, and notifySplitIdUpdated handles the reverse
 * direction.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.Split;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

public class JoinNodePrimitive extends WFNodePrimitive {
  private static final String NODE_ICON     = "images/joinNode.gif";
  private static final Dimension NODE_SIZE = new Dimension(25, 25);

  public static final String ELEMENT_SPLIT_PRIMITIVE_ID = "splitPrimitiveId";

  /**
   * Split element id that is persisted; 0 or less means no split is known yet, which keeps
   * getSplitPrimitive from looking one up.
   */
  private int _splitPrimitiveId;
  private SplitNodePrimitive _splitPrimitive;

  public JoinNodePrimitive(PageModel model) {
    super(model);
  }

  public JoinNodePrimitive(PageModel model, int id) {
    super(model, id);
  }

  public JoinNodePrimitive(Connection con, PageModel model, ResultSet rs) throws PersistenceException {
    super(con,model, rs);
  }

  /**
   * Returns null because the node comes from the split's Split in setSplitPrimitive rather than
   * being created here.
   */
  protected Node createAssociatedNode() {
    return null;
  }


  /**
   * {@inheritDoc}
   */
  public String getImageFileName() {
    return NODE_ICON;
  }

  /**
   * {@inheritDoc}
   */
  protected Dimension getFixedSize() {
    return NODE_SIZE;
  }

  public SplitNodePrimitive getSplitPrimitive() {
    // Looks the split up once, and only when an id has been stored; with id 0 and no cached split
    // the method returns null.
    if (_splitPrimitive == null && _splitPrimitiveId > 0) {
      _splitPrimitive = (SplitNodePrimitive) getProcessModel().getNodePrimitiveForId(_splitPrimitiveId);
    }
    return _splitPrimitive;
  }

  public void setSplitPrimitive(SplitNodePrimitive splitPrimitive) {
    _splitPrimitive = splitPrimitive;
    _splitPrimitiveId = splitPrimitive.getId();
    // Uses the join owned by the split's Split as this primitive's node, so the split must already
    // carry a Split node; the linked item id then points at that join.
    _node = ((Split) _splitPrimitive.getNode()).getJoin();
    setLinkedItemId(_node.getId());
  }

  public int getTypeCode() {
    return WFElementTypes.JOIN_NODE.getValue();
  }

  public void draw(Graphics2D g2d) {
    super.draw(g2d);
    // Each end of the connecting line is the attachment point on one node facing the other node's
    // centre, so the dashed light grey line runs edge to edge; the stroke is restored afterwards
    // and the paint left black.
    Point p1 = getSplitPrimitive().getAttachmentPoint(new Point(_boundingRect.x + _boundingRect.width/2, _boundingRect.y + _boundingRect.height/2));
    Rectangle bbx = getSplitPrimitive().getBoundingBox();
    Point p2 = getAttachmentPoint(new Point(bbx.x + bbx.width/2, bbx.y + bbx.height/2));
    Line2D line = new Line2D.Double(p1, p2);
    Stroke origStroke = g2d.getStroke();
    g2d.setStroke(StrokeFactory.DASHED);
    g2d.setPaint(Color.lightGray);
    g2d.draw(line);
    g2d.setPaint(Color.black);
    g2d.setStroke(origStroke);
  }

  public void updateReferences(HashMap oldToNewMap) {
    super.updateReferences(oldToNewMap);
    // Swaps the split for its counterpart in the old-to-new map; if the split is not a key the
    // reference becomes null, while _splitPrimitiveId is left as it was.
    _splitPrimitive = (SplitNodePrimitive) oldToNewMap.get(_splitPrimitive);
  }

  public boolean supportsDoubleClick() {
    return supportsConfig();
  }

  public void doDoubleClick(WFCanvas canvas) {

  }

  /**
   * {@inheritDoc}
   */
  public void offsetForPaste(int dx, int dy) {
    // do nothing
  }

  protected PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt, int sequenceNumber, int parentId) throws SQLException {
    // Twelve columns, bound by position below, so the order of the set calls must match this list.
    String attrsString = "process_name, process_version, element_id, sequence_no, type_code, parent_element_id, linked_item_id, x0, y0, x1, y1, split_node_id";
    String query = "insert into " + getDBTableName() + " (" + attrsString + " ) " +
            "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";

    stmt = con.prepareStatement(query);
    WFProcessModel model = (WFProcessModel) _model;
    int pos = 1;
    stmt.setString(pos++, model.getProcessVersion().getName());
    stmt.setInt   (pos++, model.getProcessVersion().getVersion());
    stmt.setInt   (pos++, _id);
    stmt.setInt   (pos++, sequenceNumber);
    stmt.setInt   (pos++, getTypeCode());
    stmt.setInt   (pos++, parentId);
    stmt.setInt   (pos++, _linkedItemId);
    int x0 = (int) _boundingRect.getLocation().getX();
    int y0 = (int) _boundingRect.getLocation().getY();
    stmt.setInt   (pos++, x0);
    stmt.setInt   (pos++, y0);
    // Stores the opposite corner, not the size: a box at (100, 50) of 25 by 25 saves x1 = 125, y1
    // = 75.
    stmt.setInt   (pos++, x0+(int)_boundingRect.getWidth());
    stmt.setInt   (pos++, y0+(int)_boundingRect.getHeight());
    stmt.setInt   (pos++, _splitPrimitiveId);
    return stmt;
  }

  protected void loadFromRepository(Connection con, ResultSet rs) throws PersistenceException {
    super.loadFromRepository(con, rs);
    try {
      _linkedItemId = rs.getInt("linked_item_id");
      // Only the split id is read; the split primitive is found later through resolveReferences or
      // getSplitPrimitive.
      _splitPrimitiveId = rs.getInt("split_node_id");
    }
    catch (SQLException se) {
      // A read failure is logged and rethrown as PersistenceException carrying the SQL message.
      ELogger.log(Level.ERROR, "SQL error loading workflow node primitive from repository", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new PersistenceException("SQL error reading workflow node primitive data from repository database. " + se.getMessage());
    }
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

  public void updateWithNewIdForAdd(PageModel model) {
    super.updateWithNewIdForAdd(model);
    // After the join gets its new id, the split is notified so it can refresh the join id it
    // holds; this needs the split to be resolvable.
    getSplitPrimitive().notifyJoinIdUpdated();
  }

  public void notifySplitIdUpdated() {
    // Re-reads the id from the cached split, which must already be set, so the persisted id
    // follows a renumbered split.
    _splitPrimitiveId = _splitPrimitive.getId();
  }

  public String getToolTipText() {
    // Reads the cached field directly rather than calling getSplitPrimitive, so the split must
    // already be set or resolved.
    String splitName = _splitPrimitive.getName();
    return "Join node for split: " + (splitName == null ? "<none>" : splitName);
  }
  
  protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas) {
    return null;
  }

  public String getUndoPrimitiveName() {
    return "Join Node";
  }

  public void resolveReferences() {
    super.resolveReferences();
    // Unlike getSplitPrimitive, this replaces the cached split on every call with whatever the
    // model holds for the stored id.
    _splitPrimitive = (SplitNodePrimitive) getProcessModel().getNodePrimitiveForId(_splitPrimitiveId);
  }

  /**
   * {@inheritDoc}
   */
  protected void exportElementContents(TransportProcessor tp) {
    super.exportElementContents(tp);
    tp.addNewElement(ELEMENT_SPLIT_PRIMITIVE_ID, ""+_splitPrimitiveId);
  }

  /**
   * {@inheritDoc}
   */
  protected void importElementContents(TransportProcessor tp) throws FormException {
    super.importElementContents(tp);
    // A missing or non-numeric value makes parseInt throw NumberFormatException rather than
    // FormException.
    _splitPrimitiveId = Integer.parseInt(tp.getValueOfElement(ELEMENT_SPLIT_PRIMITIVE_ID));
  }

  public ActionMemento getConfigMemento() {
    return null;
  }

  public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config) {
    return null;
  }

}
