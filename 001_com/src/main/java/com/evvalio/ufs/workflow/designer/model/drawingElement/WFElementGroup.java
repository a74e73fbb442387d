/*
 * Groups workflow diagram elements so that each operation in WFDrawingElementI is applied to every
 * child in turn, recursing into nested groups. Saving writes one row for the group to
 * workflow_drawing_elements, and child elements are built through WFElementFactory. Hit-testing
 * looks through the children from last to first and descends into subgroups. Deep copy clones the
 * group, then copies each child with the shared old-to-new map and makes the new group their
 * parent.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementFactoryI;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class WFElementGroup
        extends DrawingElementGroup
        implements WFDrawingElementI {

    public WFElementGroup(PageModel model) {
        super(model);
    }

    public WFElementGroup(PageModel model, int id) {
        super(model, id);
    }

    public WFElementGroup(PageModel model, ResultSet rs)
            throws FormConstructionException {
        super(model, rs);
    }

    private WFProcessModel getProcessModel() {

        return (WFProcessModel) _model;

    }

    public void addElement(DrawingElement e) {

        super.addElement(e);

    }

    public void removeElement(DrawingElement e) {
        super.removeElement(e);
    }

    public void delete() {

        super.delete();


    }

    public int getTypeCode() {

        return WFElementTypes.GROUP.getValue();

    }

    /**
     * Inserts one row for this group holding the process name and version, element id, sequence
     * number, group type code and parent element id.
     */
    protected void saveGroup(Connection con, int sequenceNumber, int parentId)
            throws FormConstructionException {

        PreparedStatement stmt = null;
        try {
            // The placeholders come from the same column string, and the six values bound below
            // follow that column order.
            String query = "insert into " + getDBTableName() + " ("
                    + "process_name, process_version, element_id, sequence_no, type_code, parent_element_id" + " ) "
                    + "values ( "
                    + Utility.constructQMarkStringFor("process_name, process_version, element_id, sequence_no, type_code, parent_element_id")
                    + " )";
            stmt = con.prepareStatement(query);

            WFProcessModel model = (WFProcessModel) _model;

            int pos = 1;
            stmt.setString(pos++, model.getProcessVersion().getName());
            stmt.setInt(pos++, model.getProcessVersion().getVersion());
            stmt.setInt(pos++, _id);
            stmt.setInt(pos++, sequenceNumber);
            stmt.setInt(pos++, WFElementTypes.GROUP.getValue());
            stmt.setInt(pos++, parentId);

            stmt.executeUpdate();

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting drawing element group record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            try {
                con.close();
            } catch (SQLException se2) {
            }
            throw new FormConstructionException("SQL error saving drawing element group, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

    }

    protected DrawingElementFactoryI getDrawingElementFactory() {
        return new WFElementFactory();
    }

    public String getDBTableName() {
        return "workflow_drawing_elements";
    }

    /**
     * Children are scanned from the end of the list, so the last-added element under the point
     * wins, and a node is hit within a tolerance of 6.
     */
    public WFNodePrimitive getNodeElementAtPoint(int x, int y) {
        DrawingElement[] drawingElements = _elements.toArray(new DrawingElement[0]);
        for (int i = drawingElements.length - 1; i >= 0; i--) {
            DrawingElement drawingElement = drawingElements[i];
            if (drawingElement instanceof WFNodePrimitive) {
                if (((WFNodePrimitive) drawingElement).containsWithTolerance(x, y, 6)) {
                    return (WFNodePrimitive) drawingElement;
                }
            }
            if (drawingElement instanceof WFElementGroup) {
                WFElementGroup group = (WFElementGroup) drawingElement;
                // A nested group is searched recursively, and its first hit is returned before
                // earlier siblings are checked.
                WFNodePrimitive node = group.getNodeElementAtPoint(x, y);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    public void addTo(WFProcessModel model) {
        // Iterating a clone of the list means that if a child's addTo changes this group's
        // elements, the loop does not fail with a concurrent modification.
        Iterator iterator = ((Collection) _elements.clone()).iterator();
        while (iterator.hasNext()) {
            DrawingElement de = (DrawingElement) iterator.next();
            ((WFDrawingElementI) de).addTo(model);
        }
    }

    public void removeFrom(WFProcessModel model) {
        Iterator iterator = _elements.iterator();
        while (iterator.hasNext()) {
            DrawingElement de = (DrawingElement) iterator.next();
            ((WFDrawingElementI) de).removeFrom(model);
        }
    }

    /**
     * Starts from a shallow clone of this group and then gives it its own list of child copies, so
     * the copy shares no children with the original.
     */
    public DrawingElement getDeepCopy(HashMap oldToNewMap) {
        try {

            DrawingElementGroup gClone = (DrawingElementGroup) super.clone();

            // Create a copy of each child and put them into cloneElements
            ArrayList cloneElements = new ArrayList(_elements.size());
            Iterator iter = _elements.iterator();
            while (iter.hasNext()) {
                WFDrawingElementI drawingElement = (WFDrawingElementI) iter.next();
                // Each child copies itself with the same oldToNewMap, which is then available to
                // updateReferences.
                DrawingElement deClone = drawingElement.getDeepCopy(oldToNewMap);
                // Each copied child is made to point at the cloned group as its parent.
                deClone.setGroup(gClone);
                cloneElements.add(deClone);
            }
            gClone.setElements(cloneElements);

            return gClone;

        } catch (CloneNotSupportedException e) {
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(e.getMessage(), e);
        }
    }

    public void updateReferences(HashMap oldToNewMap) {
        Iterator iterator = _elements.iterator();
        while (iterator.hasNext()) {
            WFDrawingElementI de = (WFDrawingElementI) iterator.next();
            de.updateReferences(oldToNewMap);
        }
    }

    public void reknitAsUndoOfDelete() {
        Iterator iterator = _elements.iterator();
        while (iterator.hasNext()) {
            WFDrawingElementI de = (WFDrawingElementI) iterator.next();
            de.reknitAsUndoOfDelete();
        }
    }

    public void tagForDeletion() {
        Iterator iterator = _elements.iterator();
        while (iterator.hasNext()) {
            WFDrawingElementI de = (WFDrawingElementI) iterator.next();
            de.tagForDeletion();
        }
    }

    public void clearTagForDeletion() {
        Iterator iterator = _elements.iterator();
        while (iterator.hasNext()) {
            WFDrawingElementI de = (WFDrawingElementI) iterator.next();
            de.clearTagForDeletion();
        }
    }

    /**
     * A group never takes double-clicks, whatever its children support.
     */
    public boolean supportsDoubleClick() {
        return false;
    }
}
