/*
 * Popup menu for task nodes; it passes the node and canvas to NodePopupMenu and adds nothing of
 * its own.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;

  public class TaskNodePopupMenu extends NodePopupMenu {

    public TaskNodePopupMenu(TaskNodePrimitive node, DrawingCanvas canvas)
    {
      super(node, canvas);

    }
}
