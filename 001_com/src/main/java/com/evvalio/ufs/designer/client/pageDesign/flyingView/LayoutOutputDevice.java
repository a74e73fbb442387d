/*
 * Output device that paints nothing and instead collects box geometry: every drawing call is a
 * no-op except drawDebugOutline, which hands each box to the BoxListener, and the clip calls,
 * which keep a running clip rectangle. LayoutRenderingContextBase installs it and turns on debug
 * drawing for boxes, line boxes and inline boxes, so painting the root layer reports every box
 * here while the current clip stays available for bounding those boxes.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

import org.xhtmlrenderer.css.parser.FSColor;
import org.xhtmlrenderer.css.style.CalculatedStyle;
import org.xhtmlrenderer.css.style.derived.BorderPropertySet;
import org.xhtmlrenderer.extend.FSImage;
import org.xhtmlrenderer.extend.OutputDevice;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.FSFont;
import org.xhtmlrenderer.render.InlineLayoutBox;
import org.xhtmlrenderer.render.InlineText;
import org.xhtmlrenderer.render.LineBox;
import org.xhtmlrenderer.render.RenderingContext;
import org.xhtmlrenderer.render.TextDecoration;

public class LayoutOutputDevice implements OutputDevice
{
	private BoxListener boxListener;
	private Rectangle clip;	// kept as a Rectangle so it can be intersected with other bounds

	public LayoutOutputDevice(BoxListener boxListener)
	{
		super();
		this.boxListener = boxListener;
	}

	public void drawText(RenderingContext context, InlineText inlineText)
	{
		// ignore text
	}

	public void drawSelection(RenderingContext c, InlineText inlineText)
	{
		// ignore text
	}

	public void drawTextDecoration(RenderingContext c, LineBox currentLine)
	{
		// ignore text
	}

	public void drawTextDecoration(RenderingContext c, InlineLayoutBox iB, TextDecoration decoration)
	{
		// ignore text
	}

	public void paintBorder(RenderingContext c, Box box)
	{
	}

	public void paintBorder(RenderingContext c, CalculatedStyle style, Rectangle bounds, int side)
	{
	}

	public void paintCollapsedBorder(RenderingContext c, BorderPropertySet border, Rectangle bounds, int side)
	{
	}

	public void paintBackground(RenderingContext c, Box box)
	{
	}

	public void paintBackground(RenderingContext c,	CalculatedStyle style, Rectangle bounds, Rectangle backgroundImageContainer, BorderPropertySet border)
	{
	}

	public void paintBackground(RenderingContext c,	CalculatedStyle style, Rectangle bounds, Rectangle backgroundImageContainer)
	{
	}

	public void paintReplacedElement(RenderingContext c, BlockBox box)
	{
	}

	public void drawDebugOutline(RenderingContext current, Box box, FSColor color)
	{
		// Called for each box once debug outlines are enabled; the outline color is ignored.
		boxListener.foundBox(current, box);
	}

	public void setFont(FSFont font)
	{
	}


	public boolean isSupportsSelection()
	{
		return false;
	}

	public void setColor(FSColor fsColor)
	{
	}

	public void drawRect(int x, int y, int width, int height)
	{
	}

	public void drawOval(int x, int y, int width, int height)
	{
	}

	public void drawBorderLine(Rectangle bounds, int side, int lineWidth, boolean solid)
	{
	}


	public boolean isSupportsCMYKColors()
	{
		return true;
	}

	public void drawImage(FSImage image, int x, int y)
	{
	}

	public void fill(Shape shape)
	{
	}

	public void fillRect(int x, int y, int width, int height)
	{
	}

	public void fillOval(int x, int y, int width, int height)
	{
	}

	/**
	 * Clips only narrow the stored area: the first one sets it and later ones intersect it with
	 * the shape's bounding box, so (0,0,100,100) clipped by a shape bounded by (50,50,100,100)
	 * leaves (50,50,50,50). Non-rectangular shapes are widened to their bounds.
	 */
	public void clip(Shape shape)
	{
		if (clip == null)
		{
			setClip(shape);
		}
		else
		{
			clip = clip.intersection(shape.getBounds());
		}
	}

	public Shape getClip()
	{
		// Returns a Rectangle or null, which getBoxBounds relies on when it casts the clip.
		return clip;
	}

	public void setClip(Shape shape)
	{
		// Passing null resets the clip, so the next clip call starts fresh.
		clip = (shape == null) ? null : shape.getBounds();
	}

	public void translate(double tx, double ty)
	{
	}

	public void setStroke(Stroke s)
	{
	}

	public Stroke getStroke()
	{
		return null;
	}

	public Object getRenderingHint(RenderingHints.Key key)
	{
		return null;
	}

	public void setRenderingHint(RenderingHints.Key key, Object value)
	{
	}
	
}
