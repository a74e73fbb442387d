/*
 * Saved state that can be reapplied to an element, plus its undo/redo label.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public interface ActionMemento {

    public void applyTo(DrawingElement element);
    public String getUndoRedoString();
}
