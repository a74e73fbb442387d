/*
 * Turns boxes reported during a layout-only paint into designer box bounds for the controls they
 * belong to. Each non-anonymous box whose element carries the designer box attribute is parsed and
 * matched to a FlyingViewControl by control uid through the panel's model. The box's clipped
 * painting bounds are then added to that control.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.PresConsts;

import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xhtmlrenderer.layout.Layer;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.RenderingContext;

public class LayoutRenderingContext extends LayoutRenderingContextBase
{
	private static final Logger log = Logger.getLogger(LayoutRenderingContext.class);
	private FlyingViewPanel flyingViewPanel;

	public LayoutRenderingContext(FlyingViewPanel flyingViewPanel, Layer rootLayer, SharedContext sharedContext)
	{
		super(rootLayer, sharedContext);
		this.flyingViewPanel = flyingViewPanel;
	}

	public void foundBox(RenderingContext context, Box box)
	{
		if ( !box.isAnonymous() )
		{
			Element e = box.getElement();
			// An empty attribute counts as absent, since getAttributeValue returns null for it.
			final String designerBox = (e == null) ? null : getAttributeValue(e, PresConsts.BOX_ATTR);
			if (designerBox != null)
			{
				DesignerBox dBOpts = DesignerBox.parse(designerBox);
				// A box whose attribute fails to parse or names no known control is skipped.
				FlyingViewControl ctrl = (dBOpts == null) ? null : flyingViewPanel.getModel().getFlyingViewControl(dBOpts.getControlUid());
				if (ctrl != null)
				{
					Rectangle dBOBounds = getBoxBounds(context, box);
					if ( log.isDebugEnabled() )
						log.debug("Creating designer box: "+dBOBounds.toString()+" Element: "+e.getTagName()+" DesignerBox: "+designerBox);
	
					ctrl.addDesignerBoxBounds(dBOBounds, dBOpts, box);
				}
				else
				{
					if ( log.isDebugEnabled() )
						log.warn("Not creating possibly invalid designer box. Element: "+e.getTagName()+" DesignerBox: "+designerBox);
				}
			}
		}
	}
}
