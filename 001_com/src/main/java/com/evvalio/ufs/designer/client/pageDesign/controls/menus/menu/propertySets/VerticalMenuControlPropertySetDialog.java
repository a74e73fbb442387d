/*
 * Vertical-menu counterpart of the horizontal property-set dialog. It uses the same superclass and
 * constructor arguments except the second size value, 280 instead of 180, and it builds a
 * VerticalMenuPropertyForm for the styling assistant.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.VerticalMenuPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class VerticalMenuControlPropertySetDialog extends ControlPropertySetDialog {
	public VerticalMenuControlPropertySetDialog(ComponentEditor editor, Control[] controlsToBeEdited, Object srcView, boolean copy)
		throws PageContentsException {
		super(editor, controlsToBeEdited, srcView, 300, 280, copy);
	}

	/**
	 * xhtmlHeight is the inherited field, handed to the form as its previewHeight parameter; the
	 * dialog itself is passed as the form's AssistantStateChanges.
	 */
	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException {
		return new VerticalMenuPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}
}
