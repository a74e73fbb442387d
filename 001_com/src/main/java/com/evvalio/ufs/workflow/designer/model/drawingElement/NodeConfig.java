/*
 * Base memento for workflow node settings, holding a node's name and description. Subclasses add
 * their own fields, call super.applyTo to set these two first, and call super.equals before
 * comparing the rest.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public abstract class NodeConfig implements ActionMemento {
  protected String _nodeName;
  protected String _description;

  public NodeConfig(WFNodePrimitive p) {
    _nodeName = p.getName();
    _description = p.getDescription();
  }

  public NodeConfig(String nodeName, String description) {
    _nodeName = nodeName;
    // An empty description is stored as null, so equals treats "" and no description as the same.
    _description = "".equals(description) ? null : description;
  }

  /**
   * {@inheritDoc}
   */
  public void applyTo(DrawingElement de) {
    WFNodePrimitive p = (WFNodePrimitive) de;
    // A null name skips both setters, so the description is not applied either.
    if(_nodeName != null) {
      p.setName(_nodeName);
      p.setDescription(_description);
    }
  }

  /**
   * {@inheritDoc}
   */
  public String getUndoRedoString() {
    return _nodeName;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NodeConfig that = (NodeConfig) o;

    if (_description != null ? !_description.equals(that._description) : that._description != null) return false;
    if (_nodeName != null ? !_nodeName.equals(that._nodeName) : that._nodeName != null) return false;

    return true;
  }
}
