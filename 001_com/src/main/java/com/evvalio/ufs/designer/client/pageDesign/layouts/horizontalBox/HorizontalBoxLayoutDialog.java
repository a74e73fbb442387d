/*
 * Opens the styling-assistant dialog for a container's horizontal box layout. It supplies a
 * HorizontalBoxLayoutForm as its content, a title ending in the control id, and the layout's help
 * page. Unlike the cell dialog, it leaves the preview on.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalBoxLayoutDialog extends AssistantDialog {
	public HorizontalBoxLayoutDialog (Object srcView, AbstractEditor editor, Control control) {
		// 260 is passed where the cell dialog passes 10.
		super (srcView, editor, control, null, null, 260);
		useLayoutEditDescription ();

		// Called last so the superclass constructor has finished before the overridden initialise
		// reads getControlId for the title.
		initialise ();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm (PresentationTemplate template, Control originalControl,
	                                                               int previewHeight)
		throws
		PageContentsException {
		// The dialog is handed to the form as the AssistantStateChanges that receives its edits.
		return new HorizontalBoxLayoutForm (template, originalControl, previewHeight, this);
	}

	@Override
	protected void initialise () {
		super.initialise ();
		setTitle ("Horizontal Box Layout Property Assistant : " + getControlId ());
	}

	@Override
	protected String getHelpPage () {
		return "doc/Horizontal_Box_Layout.htm";
	}
}
