/*
 * Context menu for a workflow node built on the selection menu. When exactly one element is
 * selected, it adds a configure-node action and an edit-escalators action, each only if the node
 * reports support for it.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.ConfigureNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.EditEscalators;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

public class NodePopupMenu extends WFSelectionPopupMenu
{
	public NodePopupMenu(WFNodePrimitive node, DrawingCanvas canvas)
	{
		super(canvas);
		if (canvas.getSelectionModel().elementCount() == 1)
		{
			if (node.supportsConfig())			
			{
				ConfigureNode configAction = (ConfigureNode)canvas.getActionLibrary().getAction("Configure node.", canvas.getTransferFocusManager());
				// The action fetched from the canvas library is aimed at this node before it is
				// added, so choosing it acts on the clicked node.
				configAction.setNode(node);
				add(configAction);
			}
			if (node.supportsEscalators())			
			{
				EditEscalators editEscalatorsAction = (EditEscalators)canvas.getActionLibrary().getAction("Edit escalators", canvas.getTransferFocusManager());
				editEscalatorsAction.setNode(node);
				add(editEscalatorsAction);
			}
		}
	}
}
