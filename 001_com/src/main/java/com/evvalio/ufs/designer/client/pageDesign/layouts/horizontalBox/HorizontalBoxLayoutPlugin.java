/*
 * Registers the horizontal box layout with the designer. It supplies the drag-and-drop layout
 * editor, and reports that the layout has both a container dialog and a per-child cell dialog,
 * creating a new instance of each on request.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalBoxLayoutPlugin extends BaseLayoutPlugin {
	@Override
	public LayoutEditor makeLayoutEditor (ContainerControl control, PageModel model) {
		// Creates a new editor for each call, tied to the given container and page model.
		return new HorizontalBoxLayoutEditor (control, model);
	}

	@Override
	public boolean hasLayoutDialog () {
		// Returning true tells callers that getLayoutDialog provides a dialog.
		return true;
	}

	@Override
	public AssistantDialog getLayoutDialog (Object srcView, AbstractEditor editor, Control control) {
		return new HorizontalBoxLayoutDialog (srcView, editor, control);
	}

	@Override
	public boolean hasLayoutCellDialog () {
		// Returning true tells callers that getLayoutCellDialog provides a dialog for a child's
		// cell.
		return true;
	}

	@Override
	public AssistantDialog getLayoutCellDialog (Object srcView, AbstractEditor editor, Control control) {
		// Here control is the child whose cell is edited, not the container.
		return new HorizontalBoxLayoutCellDialog (srcView, editor, control);
	}
}
