/*
 * Opens the property-set dialog for a horizontal menu control and supplies the horizontal-menu
 * styling form as its assistant form. ControlPropertySetDialog does the dialog work, and this
 * subclass only fixes the two size arguments and picks which AssistantPropertiesForm the inherited
 * flow builds.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.HorizontalMenuPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalMenuControlPropertySetDialog extends ControlPropertySetDialog {
	public HorizontalMenuControlPropertySetDialog(ComponentEditor editor, Control[] controlsToBeEdited, Object srcView, boolean copy)
                        throws PageContentsException {
		super(editor, controlsToBeEdited, srcView, 300, 180, copy);
	}

	/**
	 * Passes the dialog itself as the form's AssistantStateChanges argument, so the dialog type
	 * must be assignable to that interface.
	 */
	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException {
		return new HorizontalMenuPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}

}
