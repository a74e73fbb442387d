/*
 * Int codes for the four node edges, with -1 meaning none.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

public interface NodeEdge {
  int EDGE_NONE   = -1;
  int EDGE_RIGHT  = 0;
  int EDGE_BOTTOM = 1;
  int EDGE_LEFT   = 2;
  int EDGE_TOP    = 3;
}
