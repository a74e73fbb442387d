/*
 * Property set dialog for spacer controls, passing 75 and 50 to the base along with the copy flag.
 * Its styling form is a SpacerPropertyForm for the control being configured, sized by the
 * inherited xhtmlHeight and reporting changes to this dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacers.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.spacer.stylingAssistant.SpacerPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class SpacerPropertySet extends ControlPropertySetDialog {

	public SpacerPropertySet(ComponentEditor editor, Control[] controls, Object srcView, boolean copy) throws PageContentsException {
		super(editor, controls, srcView, 75, 50, copy);
	}

	protected AssistantPropertiesForm createStylingAssistantForm(
			Control configureControl) throws PageContentsException {
		return new SpacerPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}

}
