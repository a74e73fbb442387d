/*
 * Extends a node's location snapshot with a snapshot of every link that has an end attached to the
 * node. Applying it restores the node first and then replays each link's saved location.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveLocationMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.HashMap;
import java.util.Iterator;

public class WFNodeLocationMemento extends PrimitiveLocationMemento {

    /**
     * Keyed by link, so a link with both ends on this node is stored once.
     */
    private HashMap _linkMementos = new HashMap();

    public WFNodeLocationMemento(WFNodePrimitive p) {
        super(p);

        Iterator iterator = p.getLinkedEndsIter();
        while (iterator.hasNext()) {
            WFLineEnd linkEnd = (WFLineEnd) iterator.next();
            _linkMementos.put(linkEnd.getLinePrimitive(), linkEnd.getLinePrimitive().getLocationMemento());
        }
    }

    /**
     * Each link memento reapplies its ends, including their saved nodes and edges, after the node
     * itself has been restored.
     */
    public void applyTo(DrawingElement de) {
        super.applyTo(de);
        Iterator iterator = _linkMementos.keySet().iterator();
        while (iterator.hasNext()) {
            WFLinkPrimitive link = (WFLinkPrimitive) iterator.next();
            ActionMemento am = (ActionMemento) _linkMementos.get(link);
            am.applyTo(link);
        }


    }
}
