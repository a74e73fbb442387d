/*
 * Opens the styling assistant for an image column control, building its content from the image
 * column property form. This dialog acts as the form's style change listener. The constructor
 * passes two nulls and the value 200 to the base dialog, then calls initialise once base
 * construction is done.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImageColumnStylingAssistantDialog extends AssistantDialog
{
	public ImageColumnStylingAssistantDialog( Object srcView,
											 AbstractEditor componentEditor,
											 Control control )
	{
		super( srcView, componentEditor, control, null, null, 200 );

		initialise();
	}

	protected AssistantPropertiesForm createStylingPropertiesForm( PresentationTemplate presentationTemplate,
																   Control originalControl,
																   int newOddColumnsHeight )
		throws PageContentsException
	{
		// The template and height come from the base dialog. Passing this lets the form report
		// style changes back to the dialog.
		return new ImageColumnPropertyForm( presentationTemplate, originalControl, newOddColumnsHeight, this );
	}
}
