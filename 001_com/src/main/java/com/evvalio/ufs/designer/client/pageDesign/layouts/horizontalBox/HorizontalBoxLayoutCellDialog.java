/*
 * Opens a styling-assistant dialog for overriding the horizontal-box layout cell settings of one
 * child control. The dialog turns its preview off, supplies a HorizontalBoxLayoutCellForm as its
 * content, and sets its own title and help page.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalBoxLayoutCellDialog extends AssistantDialog {
	public HorizontalBoxLayoutCellDialog (Object srcView, AbstractEditor editor, Control control) {
		// The fixed arguments differ from HorizontalBoxLayoutDialog, which passes 260 and keeps
		// its preview.
		super (srcView, editor, control, null, null, 10);
		setShowPreview (false);
		useLayoutEditDescription ();

		// Runs last, after the preview flag and description mode are set, so the overridden
		// initialise builds the title with getControlId once the superclass constructor has
		// finished.
		initialise ();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm (PresentationTemplate template, Control originalControl,
	                                                               int previewHeight)
		throws
		PageContentsException {
		// The dialog is passed as the form's AssistantStateChanges, so edits made in the form
		// report back to this dialog.
		return new HorizontalBoxLayoutCellForm (template, originalControl, previewHeight, this);
	}

	@Override
	protected void initialise () {
		super.initialise ();
		setTitle ("Parent Layout Property Assistant : " + getControlId ());
	}

	@Override
	protected String getHelpPage () {
		return "doc/Horizontal_Box_Layout_Override.htm";
	}
}
