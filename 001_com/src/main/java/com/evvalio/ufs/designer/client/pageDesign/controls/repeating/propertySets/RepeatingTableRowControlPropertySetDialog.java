/*
 * Property-set dialog for repeating table rows that supplies a RepeatingTableRowControlStylingForm
 * as its styling form and passes itself as the AssistantStateChanges target, with its xhtmlHeight
 * as the preview height.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling.RepeatingTableRowControlStylingForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableRowControlPropertySetDialog extends ControlPropertySetDialog {

	public RepeatingTableRowControlPropertySetDialog(final ComponentEditor editor,
																										final Control[] controls,
																										final Object srcView,
																										final boolean copy)
					throws PageContentsException {

		// The values 200 and 100 go to the superclass unchanged; the table dialog passes 300 and
		// 200 in the same positions.
		super(editor, controls, srcView, 200, 100, copy);
	}


	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(final Control configureControl)
	throws PageContentsException {

		// Any PageContentsException thrown while the row form is built passes on to the caller.
		return new RepeatingTableRowControlStylingForm(this.getPresentationTemplate(), configureControl, this.xhtmlHeight, this);
	}
}
