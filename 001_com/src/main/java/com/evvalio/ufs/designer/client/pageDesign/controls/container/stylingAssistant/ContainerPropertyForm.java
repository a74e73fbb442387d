/*
 * Base for the styling forms of container controls. It adds one helper that puts a text child into
 * the cloned control being styled, so the container shows content. Subclasses decide when to call
 * it.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;
import com.evvalio.ufs.texts.SimpleText;

public abstract class ContainerPropertyForm extends AssistantPropertiesForm
{
	public ContainerPropertyForm( PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges ) throws PageContentsException
	{
		super( presentationTemplate, originalControl, previewHeight, stylingChanges );
	}

	/**
	 * This performs any additions required to the original control (for styling purposes) after it has been cloned
	 *
	 * @param stylee the cloned original control to add children to
	 */
	protected void addDummyContainerChildren( Control stylee )
	{
		ControlContext context = stylee.getControlContext();
		// The context is cast to Page, so the clone's control context must be a Page or this
		// throws ClassCastException. The child comes unstyled from the TextControl plugin.
		TextControl text = (TextControl) DesignerState.inst().getControlPlugin( TextControl.class ).createUnstyledControl( (Page) context );
		// The text is stored as a local value on the child's text property, so the placeholder
		// shows fixed wording.
		EBValueUtil.setToLocalValue( text.getControlProperties().getText(), new SimpleText( "Child Control Text" ) );
		stylee.addChildControl( text );
	}
}
