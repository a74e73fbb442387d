/*
 * Holds a node's escalator list for undo and redo and sets it back on a WFNodePrimitive; both
 * constructors keep the list they are given without copying it.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;
import java.util.List;

public class NodeEscalationConfig implements ActionMemento {
  List _escalators = new ArrayList();

  public NodeEscalationConfig(WFNodePrimitive p) {
    _escalators = p.getEscalators();
  }

  public NodeEscalationConfig(List escalators) {
    _escalators = escalators;
  }

  /**
   * {@inheritDoc}
   */
  public void applyTo(DrawingElement de) {
    WFNodePrimitive p = (WFNodePrimitive) de;
    // A null list leaves the node's escalators unchanged.
    if(_escalators != null) {
      p.setEscalators(_escalators);
    }
  }

  /**
   * {@inheritDoc}
   */
  public String getUndoRedoString() {
    return "escalator(s)";
  }
}
