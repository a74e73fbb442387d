/*
 * Supplies the property-set dialog for image column controls. It forwards the component editor,
 * the selected controls, the source view and the copy flag to the shared control property-set
 * dialog, together with the fixed values 400 and 350. It then plugs in the image column form as
 * its styling assistant form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.stylingAssistant.ImageColumnPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImageColumnPropertySetDialog extends ControlPropertySetDialog
{
	public ImageColumnPropertySetDialog( ComponentEditor componentEditor,
										Control controls[],
										Object srcView,
										boolean copy )
		throws PageContentsException
	{
		super( componentEditor, controls, srcView, 400, 350, copy );
	}

	/**
	 * The form is built for the control being configured and reuses this dialog's presentation
	 * template and the inherited xhtmlHeight field. This dialog is passed as the form's
	 * AssistantStateChanges, so style changes made in the form are reported back to it.
	 */
	protected AssistantPropertiesForm createStylingAssistantForm( Control configureControl ) throws PageContentsException
	{
		return new ImageColumnPropertyForm( getPresentationTemplate(),
										   configureControl,
										   xhtmlHeight,
										   this );
	}
}
