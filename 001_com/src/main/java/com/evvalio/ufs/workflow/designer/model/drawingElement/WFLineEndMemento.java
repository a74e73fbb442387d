/*
 * Captures one link end's position, attached node and attachment edge so they can be restored
 * later on the link that owns the end.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.awt.Point;

public class WFLineEndMemento implements ActionMemento {
    // 1 for the link's first end, 2 for its second end
    private int _end;
    private Point _point;
    private WFNodePrimitive _node;
    private int _attachmentEdge;

    public WFLineEndMemento(WFLineEnd end) {
        // Compared by identity, so any end that is not the exact end1 object is recorded as end 2.
        _end = ((end.getLinePrimitive().getEnd1() == end) ? 1 : 2);
        // Copied, so later moves of the end do not change the saved point.
        _point = new Point(end.getPoint());
        _node = end.getAttachedNode();
        _attachmentEdge = end.getAttachementEdge();
    }

    /**
     * Replays through the link so its node lists are updated: an end with a saved node reattaches
     * to it, and one without moves to the point.
     */
    public void applyTo(DrawingElement de) {
        WFLinkPrimitive link = (WFLinkPrimitive) de;
        link.moveLineEndAbsolute(_end,
                                 _point.x,
                                 _point.y,
                                 _node,
                                 _attachmentEdge);
    }

    public String getUndoRedoString() {
        return null;
    }
}
