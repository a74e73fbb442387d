package com.evvalio.ufs.workflow.designer.model;

import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFDrawingElementI;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Selection model for workflow drawings. It also tracks the node and edge point that a line being
 * drawn would attach to.
 */
public class WFSelectionModel extends SelectionModel
{
    // Node primitive and edge point a line being drawn would attach to.
    private WFNodePrimitive _lineAttachmentCandidate = null;
    private Point _edgeAttachmentCandidate = null;
    // The id of the process this selection belongs to.
    private String processId;
    
    public WFSelectionModel(String processId)
    {
        this.processId = processId;
    }

    /**
     * Copying runs in two passes. Every copy must be in oldToNewMap before any references are
     * updated, so links between selected elements point at the copies. Every selected element must
     * be a WFDrawingElementI.
     */
    protected ArrayList getElementsDeepCopy()
    {
        ArrayList cloneList = new ArrayList();
        // Deep copies of the elements of this SelectionModel.
        // References to other elements in the SelectionModel duplicated.
        // References to elements not in the SelectionModel are not.
        HashMap oldToNewMap = new HashMap();
        for (Iterator iter = getElementsIter(); iter.hasNext();)
        {
            WFDrawingElementI de = (WFDrawingElementI) iter.next();
            DrawingElement deCopy = de.getDeepCopy(oldToNewMap);
            cloneList.add(deCopy);
        }
        for (Iterator iter = cloneList.iterator(); iter.hasNext();)
        {
            WFDrawingElementI de = (WFDrawingElementI) iter.next();
            de.updateReferences(oldToNewMap);
        }
        return cloneList;
    }

    public void drawOnCanvas(Graphics2D g2)
    {
        // The selection is drawn first, so the attachment indicator is painted over it.
        super.drawOnCanvas(g2);
        // Show the attachment point for node primitive, if any
        if(_lineAttachmentCandidate != null)
        {
            // The edge point may still be null if only the node has been set.
            _lineAttachmentCandidate.drawAsLineAttachmentCandidate(g2, _edgeAttachmentCandidate);
        }
    }

    /**
     * Sets the candidate that would be associated to a line if it is finished during a drawing operation
     * in a canvas. Set to null if there is no earlier candidate
     * @param nodePrimitive The node primitive to be associated to a line.
     */
    public void setLineAttachmentCandidate(WFNodePrimitive nodePrimitive)
    {
        // This does not reset the edge point. A previous point stays until it is set again or
        // clearLineAttachmentCandidate is called.
        this._lineAttachmentCandidate = nodePrimitive;
    }

    /**
     * Nulls the currently drawn line attachment candidate, if any.
     */
    public void clearLineAttachmentCandidate()
    {
        this._lineAttachmentCandidate = null;
        this._edgeAttachmentCandidate = null;
    }

    public void setEdgeAttachmentCandidate(Point edgeAttachmentCandidate)
    {
        _edgeAttachmentCandidate = edgeAttachmentCandidate;
    }

    public String getProcessId()
    {
        return processId;
    }
    
    
}
