/*
 * Builds the property assistant dialog for a flow layout. The constructor sets up the base dialog,
 * switches it to the layout edit description and then runs initialise, which titles the window
 * with the control id. The form it supplies is a FlowLayoutForm, and its help is a fixed page.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.flow;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FlowLayoutDialog extends AssistantDialog {

	public FlowLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
		super(srcView, editor, control, null, null, 200);
		useLayoutEditDescription();
		initialise();
		
	}


    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException {
		// Passes this dialog as the form's AssistantStateChanges argument.
		return new FlowLayoutForm(template, originalControl, previewHeight, this);
	}



	protected void initialise() {
		super.initialise();
		setTitle("Flow Layout Property Assistant : " + getControlId());
	}


	protected String getHelpPage() {
		return "doc/Flow_Layout.htm";
	}
}
