package welteren.cornerDrawers;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Rounds the four corner tiles with an 8-pixel-radius quarter circle cut from the square drawer's
 * tiles. Centre and middle tiles are the square ones unchanged.
 */
public class RoundedCornerDrawer implements CornerImageDrawer{

	/**
	 * The arc's bounding box is twice these values, so they are the radius: a 16x16 oval gives an
	 * 8-pixel radius.
	 */
	private static final int CORNER_BOUNDING_RECT_WIDTH = 8;
	private static final int CORNER_BOUNDING_RECT_HEIGHT = 8;

	@Override
	public BufferedImage drawTopLeft(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawTopLeft(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		// Src makes the transparent fill replace pixels rather than blend over them; with the
		// default composite the square tile's corner would stay opaque.
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the bulge of the curve
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        g2.fillRect(0, 0, CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
        // Fill up the rounded corner with colour
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(colour);
		// Angles 90 to 180 are the upper-left quarter of a 16x16 oval at the origin, which exactly
		// covers the cleared 8x8 square.
		g2.fillArc(0, 0, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 90, 90); // Quarter Circle
		// Draw the basic outline of the corner
		if(borderColour != null) {
			g2.setColor(borderColour);
		}
		// With no border colour the outline is drawn in the fill colour and blends into the fill.
		g2.drawArc(0, 0, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 90, 90); // Quarter Circle
		// Antialiasing is off again so the straight edges stay one hard pixel wide.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Draw a line connecting the transition between the outline and the square
		g2.drawLine(0, new Float(0.8 * CORNER_BOUNDING_RECT_HEIGHT).intValue(), 0, height - 1);
		g2.drawLine(new Float(0.8 * CORNER_BOUNDING_RECT_HEIGHT).intValue(), 0, width - 1, 0);
		g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawTopRight(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawTopRight(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the bulge of the curve
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // Clears columns width-8 to width-1; the arc's box starts at width-16, so its 0 to 90
        // degree quarter lands on exactly that square.
        g2.fillRect(width - CORNER_BOUNDING_RECT_WIDTH, 0, CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
        // Fill up the rounded corner with colour
        g2.setColor(colour);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.fillArc(width - 2*CORNER_BOUNDING_RECT_WIDTH, 0, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 0, 90); // Quarter Circle
        // Draw the basic outline of the corner
        if(borderColour != null) {
			g2.setColor(borderColour);
		}
        g2.drawArc(width - 2*CORNER_BOUNDING_RECT_WIDTH, 0, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 0, 90); // Quarter Circle
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Draw a line connecting the transition between the outline and the square
        g2.drawLine(width - 1, new Float(0.8 * CORNER_BOUNDING_RECT_HEIGHT).intValue(), width - 1, height);
        // For width 20: 20 - 6.4 = 13.6, truncated to 13, so the top edge runs from 0 to 13 and
        // meets the arc.
        g2.drawLine(0, 0, new Float(width - 0.8 * CORNER_BOUNDING_RECT_WIDTH).intValue(), 0);
		g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawBottomLeft(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawBottomLeft(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the bulge of the curve
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // Drawing is clipped to the image, so this clears only the bottom 8 rows of the left 8
        // columns.
        g2.fillRect(0, height - CORNER_BOUNDING_RECT_HEIGHT, CORNER_BOUNDING_RECT_WIDTH, height );
        // Fill up the rounded corner with colour
        g2.setColor(colour);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // Start 180 with extent 90 is the lower-left quarter of the 16x16 box placed at height-16.
        g2.fillArc(0, height - 2*CORNER_BOUNDING_RECT_HEIGHT, 2*CORNER_BOUNDING_RECT_WIDTH,2*CORNER_BOUNDING_RECT_HEIGHT, 180, 90);
        // Draw the basic outline of the corner
        if(borderColour != null) {
			g2.setColor(borderColour);
		}
        g2.drawArc(0, height - 2*CORNER_BOUNDING_RECT_HEIGHT, 2*CORNER_BOUNDING_RECT_WIDTH,2*CORNER_BOUNDING_RECT_HEIGHT, 180, 90);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Draw a line connecting the transition between the outline and the square
        g2.drawLine(0, new Float(height - 0.8 * CORNER_BOUNDING_RECT_HEIGHT).intValue(), 0, height - CORNER_BOUNDING_RECT_HEIGHT);
        g2.drawLine(new Float(width - 1 - 0.2 * CORNER_BOUNDING_RECT_WIDTH).intValue(), height - 1, width - 1, height - 1);
		g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawBottomRight(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawBottomRight(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the bulge of the curve
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // Clipping to the image limits this to the bottom-right 8x8 square.
        g2.fillRect(width - CORNER_BOUNDING_RECT_WIDTH, height - CORNER_BOUNDING_RECT_HEIGHT, width, height);
        // Fill up the rounded corner with colour
        g2.setColor(colour);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // Start 270 with extent 90 is the lower-right quarter of the box.
        g2.fillArc(width - 2*CORNER_BOUNDING_RECT_WIDTH, height - 2*CORNER_BOUNDING_RECT_HEIGHT, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 270, 90);
        // Draw the basic outline of the corner
        if(borderColour != null) {
			g2.setColor(borderColour);
		}
        g2.drawArc(width - 2*CORNER_BOUNDING_RECT_WIDTH, height - 2*CORNER_BOUNDING_RECT_HEIGHT, 2*CORNER_BOUNDING_RECT_WIDTH, 2*CORNER_BOUNDING_RECT_HEIGHT, 270, 90);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Draw a line connecting the transition between the outline and the square
        g2.drawLine(width - 1, new Float(height - 0.8 * CORNER_BOUNDING_RECT_HEIGHT).intValue(), width - 1, height - CORNER_BOUNDING_RECT_HEIGHT);
        g2.drawLine(0, height - 1, new Float(width - 0.8 * CORNER_BOUNDING_RECT_WIDTH).intValue(), height - 1);
		g2.dispose();
		return cornerImage;
	}

	/**
	 * Centre and middle tiles have no corner, so they are the square drawer's tiles as is.
	 */
	@Override
	public BufferedImage drawTopCentre(Color colour, Color borderColour, int width,
			int height) {
		return new SquareCornerDrawer().drawTopCentre(colour, borderColour, width, height);
	}

	@Override
	public BufferedImage drawBottomCentre(Color colour, Color borderColour,
			int width, int height) {
		return new SquareCornerDrawer().drawBottomCentre(colour, borderColour, width, height);
	}

	@Override
	public BufferedImage drawMiddleLeft(Color colour, Color borderColour, int width,
			int height) {
		return new SquareCornerDrawer().drawMiddleLeft(colour, borderColour, width, height);
	}

	@Override
	public BufferedImage drawMiddleRight(Color colour, Color borderColour,
			int width, int height) {
		return new SquareCornerDrawer().drawMiddleRight(colour, borderColour, width, height);
	}

}
