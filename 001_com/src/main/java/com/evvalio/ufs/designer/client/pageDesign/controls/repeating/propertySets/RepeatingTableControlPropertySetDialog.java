/*
 * Property-set dialog for repeating tables that supplies a RepeatingTableControlStylingForm as its
 * styling form and passes itself as the AssistantStateChanges target, with its xhtmlHeight as the
 * preview height.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling.RepeatingTableControlStylingForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableControlPropertySetDialog extends ControlPropertySetDialog {

	public RepeatingTableControlPropertySetDialog(final ComponentEditor editor,
																								final Control[] controls,
																								final Object srcView,
																								final boolean copy)
					throws PageContentsException {

		// The values 300 and 200 go to the superclass unchanged; the row dialog passes 200 and 100
		// in the same positions.
		super(editor, controls, srcView, 300, 200, copy);
	}


	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(final Control configureControl)
	throws PageContentsException {

		// The form's constructor may throw PageContentsException, and this method passes it on to
		// its caller.
		return new RepeatingTableControlStylingForm(this.getPresentationTemplate(), configureControl, this.xhtmlHeight, this);
	}
}
