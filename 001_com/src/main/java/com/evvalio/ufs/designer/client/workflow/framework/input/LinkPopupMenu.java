/*
 * Context menu for a workflow link that adds the configure-link action, aimed at this link, to the
 * selection menu only when exactly one element is selected.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.ConfigureLink;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class LinkPopupMenu extends WFSelectionPopupMenu
{
	public LinkPopupMenu(DrawingCanvas canvas, WFLinkPrimitive link)
	{
		super(canvas);
		if (canvas.getSelectionModel().elementCount() == 1)
		{
			ConfigureLink action = (ConfigureLink)canvas.getActionLibrary().getAction("Configure link", canvas.getTransferFocusManager());
			action.setLink(link);
			add(action);
		}
	}
}
