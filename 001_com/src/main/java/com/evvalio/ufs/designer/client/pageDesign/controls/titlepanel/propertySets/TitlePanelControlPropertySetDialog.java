/*
 * Property set dialog for title panels: it passes its arguments and the fixed numbers 200 and 150
 * to ControlPropertySetDialog, and supplies a TitlePanelPropertyForm as the styling assistant
 * form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.styleAssistant.TitlePanelPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TitlePanelControlPropertySetDialog extends ControlPropertySetDialog
{
	public TitlePanelControlPropertySetDialog(ComponentEditor      componentEditor,
											  Control[]     oControls,
											  Object               ownerImage,
											  boolean 			   copy) throws PageContentsException
	{
		super(componentEditor,oControls, ownerImage, 200, 150, copy);
	}
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
	{
		// The form is built from the dialog's presentation template, the control being configured
		// and the inherited xhtmlHeight, with this dialog passed in as well.
		return new TitlePanelPropertyForm(getPresentationTemplate(),
										  configureControl,
										  xhtmlHeight, this);
	}

}
