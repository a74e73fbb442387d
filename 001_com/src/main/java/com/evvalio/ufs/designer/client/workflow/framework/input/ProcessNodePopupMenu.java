/*
 * Context menu for a process node that adds a "Drill-down" action bound to this node, but only
 * when exactly one element is selected on the canvas.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.EditSubProcess;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodePrimitive;

public class ProcessNodePopupMenu extends NodePopupMenu {

    public ProcessNodePopupMenu(ProcessNodePrimitive node, DrawingCanvas canvas) {
        super(node, canvas);

        if (canvas.getSelectionModel().elementCount() == 1){

            // The cast assumes the action library returns an EditSubProcess under the "Drill-down"
            // key.
            EditSubProcess editSubProcessAction =
                (EditSubProcess)canvas.getActionLibrary().getAction(
                "Drill-down", canvas.getTransferFocusManager());
        
            editSubProcessAction.setProcessNode(node);
            add(editSubProcessAction);
        }
    }

}
