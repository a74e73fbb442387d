/*
 * Turns rendered boxes that carry the styling assistant attribute into clickable regions. For each
 * non-anonymous box it is given, foundBox reads the attribute from the box's element and parses it
 * into AssistantBoxOptions. It then finds the assistant control whose id matches the control uid
 * and passes that control the box's bounds and options together with the preview panel. Boxes
 * without the attribute or without a matching control are skipped.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.previewPanel;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.LayoutRenderingContext;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.LayoutRenderingContextBase;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.runtime.PresConsts;

import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xhtmlrenderer.layout.Layer;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.RenderingContext;

/**
 * Rendering context that extracts styling assistant attributes
 * and associates the area with the matching assistant control
 *
 */
public class AssistantRenderingContext extends LayoutRenderingContextBase
{
	private static final Logger log = Logger.getLogger(LayoutRenderingContext.class);
	private AssistantInteractivePreviewPanel previewPanel;
	
	
	public AssistantRenderingContext(AssistantInteractivePreviewPanel previewPanel, 
			Layer rootLayer, SharedContext sharedContext)
	{
		super(rootLayer, sharedContext);
		this.previewPanel = previewPanel;
	}

	public void foundBox(RenderingContext renderingContext, Box box)
	{
		// Anonymous boxes are skipped, so only boxes produced for an element are checked for the
		// attribute.
		if (! box.isAnonymous())
		{
			Element element = box.getElement();
			String assistantBoxAttribute = null;
			if (element != null)
			{
				assistantBoxAttribute = this.getAttributeValue(element,PresConsts.ASSISTANT_ATTR);
			}			

			if(assistantBoxAttribute != null)
			{				
				AssistantBoxOptions assistantBoxOptions = AssistantBoxOptions.parse(assistantBoxAttribute);
				AssistantControl assistantControl = 
					assistantBoxOptions == null ? 
							null : previewPanel.getModel().getControls().findControlById(assistantBoxOptions.getControlUid());
					
				if (assistantControl != null)
				{
					Rectangle bounds = getBoxBounds(renderingContext, box);
					if (log.isDebugEnabled())
					{
						log.debug("Creating Assistant box: " + bounds.toString() +
							" Element: " + element.getTagName() + " AssistantBox: " 
							+ assistantBoxAttribute);
					}
					
					assistantControl.addAssistantBoxBounds(this.previewPanel, bounds, assistantBoxOptions);					
				}
				else if (log.isDebugEnabled())
				{
					log.warn("Not creating possibly invalid assistant box. Element: " + element.getTagName() +
							" AssistantBox: " + assistantBoxAttribute);
				}
			}
		}
	}
}
