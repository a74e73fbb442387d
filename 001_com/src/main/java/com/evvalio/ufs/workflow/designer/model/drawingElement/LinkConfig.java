/*
 * Captures a workflow link's name so an undo or redo step can set it back on a WFLinkPrimitive;
 * two configs are equal when their names match, with null included.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class LinkConfig implements ActionMemento {
  protected String _linkName;

  public LinkConfig(WFLinkPrimitive p) {
    _linkName = p.getLinkName();
  }

  public LinkConfig(String name) {
    _linkName = name;
  }

  /**
   * {@inheritDoc}
   */
  public void applyTo(DrawingElement de) {
    // The element must be a WFLinkPrimitive, otherwise the cast throws ClassCastException.
    WFLinkPrimitive p = (WFLinkPrimitive) de;
    p.setLinkName(_linkName);
  }

  /**
   * {@inheritDoc}
   */
  public String getUndoRedoString() {
    return _linkName;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LinkConfig that = (LinkConfig) o;

    // Two null names count as equal.
    if (_linkName != null ? !_linkName.equals(that._linkName) : that._linkName != null) return false;

    return true;
  }
}
