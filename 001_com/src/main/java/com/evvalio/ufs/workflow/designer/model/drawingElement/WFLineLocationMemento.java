/*
 * Snapshots both ends of a link and, when the path is fixed, a clone of its path. Applying the
 * snapshot restores the two ends first and then the fixed path.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class WFLineLocationMemento implements ActionMemento {
    private WFLineEndMemento _end1Memento;
    private WFLineEndMemento _end2Memento;
    private Path _path;
    private boolean _pathFixed;

    public WFLineLocationMemento(WFLinkPrimitive linkPrimitive) {
        _end1Memento = new WFLineEndMemento((WFLineEnd) linkPrimitive.getEnd1());
        _end2Memento = new WFLineEndMemento((WFLineEnd) linkPrimitive.getEnd2());
        _pathFixed = linkPrimitive.isPathFixed();
        // The path is saved only when it is fixed. A link whose path was not fixed gets
        // setPathFixed(false) on apply and no path.
        if (_pathFixed)
            _path = (Path) linkPrimitive.getPath().clone();
    }

    public void applyTo(DrawingElement de) {
        WFLinkPrimitive link = (WFLinkPrimitive) de;
        _end1Memento.applyTo(link);
        _end2Memento.applyTo(link);
        link.setPathFixed(_pathFixed);
        if (_pathFixed)
            link.setPath(_path);
    }

    public String getUndoRedoString() {
        return null;
    }
}
