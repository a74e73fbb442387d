package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.flyingsaucer.TextRendererAdapter;

import java.awt.Rectangle;

import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.TextRenderer;
import org.xhtmlrenderer.layout.Layer;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.InlineLayoutBox;
import org.xhtmlrenderer.render.LineBox;
import org.xhtmlrenderer.render.RenderingContext;

/**
 * A rendering context for a geometry-only pass. Its output device draws nothing and reports each
 * box back to this object as the BoxListener.
 */
public abstract class LayoutRenderingContextBase extends RenderingContext implements BoxListener
{
	private TextRendererAdapter textRenderer = new TextRendererAdapter();

	public LayoutRenderingContextBase(Layer rootLayer, SharedContext sharedContext)
	{
		super(sharedContext);
		setRootLayer(rootLayer);
		// The device holds this context as its listener, so foundBox is called during layout().
		setOutputDevice(new LayoutOutputDevice(this));
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.flyingView.BoxListener#foundBox(org.xhtmlrenderer.render.RenderingContext, org.xhtmlrenderer.render.Box)
	 */
	public abstract void foundBox(RenderingContext context, Box box);

	/* (non-Javadoc)
	 * @see org.xhtmlrenderer.render.RenderingContext#getTextRenderer()
	 */
	public TextRenderer getTextRenderer()
	{
		return textRenderer;
	}

	/* (non-Javadoc)
	 * @see org.xhtmlrenderer.render.RenderingContext#layout()
	 */
	public void layout()
	{
		// Painting the root layer through the no-op device walks the boxes and calls foundBox for
		// each one. Nothing is drawn.
		getRootLayer().paint(this);
	}

	/**
	 * Enable the debug outlines, so that the output device reports
	 * every box to the box listener through <code>drawDebugOutline</code>.
	 */
	public boolean debugDrawBoxes() { return true; }
	/**
	 * Line boxes and inline boxes are reported too, not only block boxes.
	 */
	public boolean debugDrawLineBoxes() { return true; }
	public boolean debugDrawInlineBoxes() { return true; }

	/**
	 * For a selected box, find the LineBox that contains it.
	 * 
	 * @param box The selected box.
	 * @return The calculated LineBox.
	 */
	protected LineBox getParentLineBox(Box box)
	{
		// The walk includes the box itself. It returns null when there is no LineBox ancestor or
		// when box is null.
		while ((box != null) && !(box instanceof LineBox))
		{
			box = box.getParent();
		}
		return (LineBox) box;
	}

	/**
	 * Get a suitable display rectangle for the box.
	 *   
	 * @param context The rendering context.
	 * @param box The box to get the bounds for.
	 *   
	 * @return A suitable display rectangle.
	 */
	protected Rectangle getBoxBounds(RenderingContext context, Box box)
	{
		// Get border bounds
		Rectangle rect = box.getPaintingBorderEdge(context);
	
		// Inline boxes take the vertical position and height
		// of the line that contains them.
		if (box instanceof InlineLayoutBox)
		{
			LineBox lineBox = getParentLineBox(box);
			if (lineBox != null)
			{
				Rectangle lineBounds = lineBox.getPaintingBorderEdge(context);
				// Only y and height are replaced. For example, an inline at y=12 with height 10,
				// in a line at y=8 with height 20, becomes y=8 with height 20, and x and width are
				// kept.
				rect.y = lineBounds.y;
				rect.height = lineBounds.height;
			}
		}
	
		if (getOutputDevice() != null)
		{
			if (getOutputDevice().getClip() != null)
			{
				// The cast relies on LayoutOutputDevice returning a Rectangle clip. A box wholly
				// outside the clip gives an empty rectangle with a non-positive width or height.
				rect = rect.intersection((Rectangle) getOutputDevice().getClip());
			}
		}
	
		return rect;
	}

	/**
	 * Get an attribute value for an Element.
	 * 
	 * @param element The element.
	 * @param attrName The attribute name.
	 * @return The value, or <code>null</code> if it is null or empty.
	 */
	protected String getAttributeValue(Element element, String attrName)
	{
		// Under the W3C DOM, getAttribute returns an empty string for an absent attribute, so
		// absent and empty both give null.
		String attrValue = element.getAttribute(attrName);
		return StringUtil.isStringNullOrEmpty(attrValue) ? null : attrValue;
	}
}
