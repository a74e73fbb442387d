/*
 * Represents one end of a workflow link and keeps track of the node it is attached to, if any. The
 * attachment is stored as a node id, which is what gets saved, plus a node reference that is
 * looked up from the process model on first use. Attaching or detaching goes through
 * setAttachedNodeAndPropagate, which keeps the node's own list of line ends in step with this end.
 * The end's point can be recomputed from the node's attachment edge, and it is read from and
 * written to a TransportProcessor.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.LineEnd;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitive;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.awt.Point;
import java.util.HashMap;

public class WFLineEnd extends LineEnd {
    /**
     * Element names for transport. On import the attached node is optional, but the attachment
     * edge must be present.
     */
    private String ELEMENT_ATTACHED_NODE = "attachedNode";
    private String ELEMENT_ATTACHEMENT_EDGE = "attachmentEdge";

    private WFLinkPrimitive _linkPrimitive;
    private WFNodePrimitive _attachedNode = null;
    /**
     * An id greater than zero means the end is attached; 0 means it is not. _attachedNode is only
     * a cache resolved from this id.
     */
    private int _attachedNodeId;
    private int _attachementEdge = -1;

    /**
     * Transient, so this flag is not serialized and starts out false after deserialization.
     */
    private transient boolean _endMoved = false;

    public WFLineEnd(WFLinkPrimitive linkPrimitive) {
        super();
        _linkPrimitive = linkPrimitive;
    }

    public WFLineEnd(Point end, WFLinkPrimitive linkPrimitive) {
        super(end);
        _linkPrimitive = linkPrimitive;
    }

    /**
     * The point starts at (0,0) before the imported contents are read from tp.
     */
    public WFLineEnd(TransportProcessor tp, WFLinkPrimitive linkPrimitive) throws FormException {
        super(new Point());
        _linkPrimitive = linkPrimitive;
        importElementContents(tp);
    }

    /**
     * Clearing the cache makes the next getAttachedNode look up the new id. The node's list of
     * line ends is not updated here.
     */
    public void setAttachedNodeId(int i) {
        _attachedNodeId = i;
        _attachedNode = null;
    }

    public int getAttachedNodeId() {
        return _attachedNodeId;
    }

    /**
     * Ids of zero or less count as unattached, so a node whose id is 0 can never be attached.
     */
    public boolean hasAttachedNode() {
        return _attachedNodeId > 0;
    }

    /**
     * Resolves the attached node lazily from the process model using the stored id.
     */
    public WFNodePrimitive getAttachedNode() {
        if ((_attachedNode == null) && (_attachedNodeId > 0))
            _attachedNode = ((WFProcessModel) _linkPrimitive.getModel()).getNodePrimitiveForId(_attachedNodeId);
        return _attachedNode;
    }

    public int getAttachementEdge() {
        return _attachementEdge;
    }

    public void setAttachementEdge(int attachementEdge) {
        _attachementEdge = attachementEdge;
    }

    /**
     * Hit-tests the process model at the end's point, but only for links that have no group. If no
     * node is found, the end is detached; if one is found, its edge is computed from the same
     * point.
     */
    public void checkAndSetAttachedNodeForEnd() {
        int endX;
        int endY;
        WFNodePrimitive node = null;

        endX = this.getX();
        endY = this.getY();
        if (_linkPrimitive.getGroup() == null) {
            node = _linkPrimitive.getProcessModel().getNodeElementAtPoint(endX, endY);
            setAttachedNodeAndPropagate(node);
            if (node != null)
                _attachementEdge = node.getAttachmentEdge(new Point(endX, endY));
        }
    }

    /**
     * Does nothing when the new node is the current one, by identity or by equals. Otherwise it
     * updates the id (0 for null), removes this end from the old node's list and adds it to the
     * new node's list.
     */
    public void setAttachedNodeAndPropagate(WFNodePrimitive newNode) {
        WFNodePrimitive oldNode;
        // Resolves a node attached only by id, so it is compared and detached like a cached one.
        getAttachedNode();
        if ((newNode == _attachedNode) || ((newNode != null) && newNode.equals(_attachedNode)))
            return;
        oldNode = _attachedNode;
        _attachedNode = newNode;

        if (_attachedNode != null)
            _attachedNodeId = _attachedNode.getId();
        else
            _attachedNodeId = 0;

        if (oldNode != null)
            oldNode.removeLineEnd(this);
        if (newNode != null)
            newNode.addLineEnd(this);
    }

    /**
     * Unlike setAttachedNodeAndPropagate, this leaves the node's list of line ends unchanged.
     */
    public void clearAttachedNodeDontPropagate() {
        _attachedNode = null;
        _attachedNodeId = 0;
    }

    /**
     * Adds this end back into the node's list, for example when only an id was set, as happens on
     * import.
     */
    public void knitToAttachedNode() {
        if (this.hasAttachedNode())
            this.getAttachedNode().addLineEnd(this);
    }

    public WFLinkPrimitive getLinePrimitive() {
        return _linkPrimitive;
    }

    /**
     * With link type 0 the node picks its preferred edge on every call, and that edge is stored.
     * Other types keep the stored edge. If the node returns no point for the edge, the last _point
     * is kept.
     */
    public Point getDynamicEndCoords(int linkType) {
        if (this.hasAttachedNode()) {
            if (linkType == 0)
                _attachementEdge = this.getAttachedNode().getPreferredAttachmentEdge(this);
            Point p = getAttachedNode().getAttachmentPointForEdge(_attachementEdge);
            if (p != null)
                _point = p;
        }
        return _point;
    }

    public void markEndMoved() {
        _endMoved = true;
    }

    public void clearEndMoved() {
        _endMoved = false;
    }

    public boolean isEndMoved() {
        return _endMoved;
    }

    public void importElementContents(TransportProcessor tp) throws FormException {
        super.importElementContents(tp);

        String val = tp.getValueOfOptionalElement(ELEMENT_ATTACHED_NODE);
        if (val != null)
            this.setAttachedNodeId(Integer.parseInt(val));
        _attachementEdge = Integer.parseInt(tp.getValueOfElement(ELEMENT_ATTACHEMENT_EDGE));
    }

    public void exportElementContents(TransportProcessor tp) {
        super.exportElementContents(tp);

        if (this.hasAttachedNode())
            tp.addNewElement(ELEMENT_ATTACHED_NODE, "" + _attachedNodeId);
        tp.addNewElement(ELEMENT_ATTACHEMENT_EDGE, "" + _attachementEdge);
    }

    /**
     * The old-to-new entry lets updateReferences on clones map cached node references to the
     * copied nodes.
     */
    public WFLineEnd getDeepCopy(LinePrimitive lineClone, HashMap oldToNewMap) {
        WFLineEnd newEnd = (WFLineEnd) super.getDeepCopy();
        newEnd.setLinePrimitive((WFLinkPrimitive) lineClone);
        oldToNewMap.put(this, newEnd);
        return newEnd;
    }

    private void setLinePrimitive(WFLinkPrimitive wfLinkPrimitive) {
        _linkPrimitive = wfLinkPrimitive;
    }

    /**
     * Equality uses the point and the attached node's linked item id, not the node ids themselves.
     */
    public boolean equals(Object obj) {
        WFLineEnd end = (WFLineEnd) obj;

        if (end.getPoint().x != _point.x)
            return false;
        if (end.getPoint().y != _point.y)
            return false;
        if (end.hasAttachedNode() != this.hasAttachedNode())
            return false;
        if (end.hasAttachedNode() && this.hasAttachedNode())
            if (end.getAttachedNode().getLinkedItemId() != this.getAttachedNode().getLinkedItemId())
                return false;
        return true;
    }

    public void delete() {
        // A node already tagged for deletion is left alone, so it is not changed while it is being
        // removed.
        if (this.hasAttachedNode() && (!this._attachedNode.isTaggedForDeletion())) {
            _attachedNode.removeLineEnd(this);
        }
    }

    /**
     * HashMap.get returns null for a node that has no entry, which leaves the cached reference
     * null.
     */
    public void updateReferences(HashMap oldToNewMap) {
        if (_attachedNode != null)
            _attachedNode = (WFNodePrimitive) oldToNewMap.get(_attachedNode);
    }

    /**
     * Copies the id from the cached reference, so the node must already be resolved.
     */
    public void notifyNodeIdUpdated() {
        _attachedNodeId = _attachedNode.getId();
    }

    /**
     * Both the cached reference and the id must match the given node.
     */
    public boolean isAttachedTo(WFNodePrimitive node) {
        if ((_attachedNode != node) || (_attachedNodeId != node.getId()))
            return false;
        else
            return true;
    }

    /**
     * With a node given, the end attaches to it and takes the edge without changing the stored
     * point. Without one, it moves to (x, y) and hit-tests for a node there.
     */
    public void moveToAbsolute(int x, int y, WFNodePrimitive attachedNode, int attachmentEdge) {
        if (attachedNode != null) {
            setAttachedNodeAndPropagate(attachedNode);
            setAttachementEdge(attachmentEdge);
        } else {
            setX(x);
            setY(y);
            checkAndSetAttachedNodeForEnd();
        }
    }

}
