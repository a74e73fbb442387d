/*
 * Draws box corners with a diagonally cut-off tip, building on the square pieces. Each corner
 * method takes the image from SquareCornerDrawer and switches the composite to Src. It then blanks
 * a small block at the outer corner to full transparency and refills the inner triangle with the
 * fill colour. If a border colour is given, it draws the diagonal as the outline. Edge pieces are
 * passed straight to SquareCornerDrawer, so corners and edges share the same fill and border
 * pixels.
 */
package welteren.cornerDrawers;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

public class SlashCornerDrawer implements CornerImageDrawer {

	/**
	 * Leg length in pixels of the cut-off triangle, used for both the cleared block and the
	 * diagonal.
	 */
	private static final int CORNER_BOUNDING_RECT_WIDTH = 5;
	private static final int CORNER_BOUNDING_RECT_HEIGHT = 5;

	@Override
	public BufferedImage drawTopLeft(Color colour, Color borderColour, int width,
			int height) {
		// Starting from the square piece keeps its fill and its top and left border; only the tip
		// block is reworked below.
		BufferedImage cornerImage = new SquareCornerDrawer().drawTopLeft(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		// Src makes the alpha-0 colour replace pixels, whereas the default SrcOver would leave the
		// square's pixels unchanged when drawing a fully transparent colour.
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the cut-off corner
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // Clears x 0..4, y 0..4, which also wipes the square's border there, so the outline
        // continues only along the diagonal.
        g2.fillRect(0, 0, CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
        // Fill up the slashed corner with colour
		g2.setColor(colour);
		// Triangle (5,5),(0,5),(5,0) keeps the lower-right half of the block, leaving the tip
		// above the line from (0,5) to (5,0) transparent.
		Polygon polygon = new Polygon();
		polygon.addPoint(CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
		polygon.addPoint(0, CORNER_BOUNDING_RECT_HEIGHT);
		polygon.addPoint(CORNER_BOUNDING_RECT_WIDTH, 0);
		g2.fillPolygon(polygon);
		// Without a border colour the cut edge gets no outline and shows only where the fill meets
		// transparency.
		if(borderColour != null) {
			g2.setColor(borderColour);
			g2.drawLine(0, CORNER_BOUNDING_RECT_HEIGHT, CORNER_BOUNDING_RECT_WIDTH, 0);
		}
		g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawTopRight(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawTopRight(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the cut-off corner
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // For width 20 this clears x 15..19, y 0..4.
        g2.fillRect(width - CORNER_BOUNDING_RECT_WIDTH, 0, CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
        // Fill up the slashed corner with colour
        g2.setColor(colour);
        // For width 20 the triangle spans x 14..19 and keeps the half below the diagonal from
        // (14,0) to (19,5), starting one pixel left of the cleared block.
        Polygon polygon = new Polygon();
        polygon.addPoint(width - 1 - CORNER_BOUNDING_RECT_WIDTH, 0);
        polygon.addPoint(width - 1 - CORNER_BOUNDING_RECT_WIDTH, CORNER_BOUNDING_RECT_HEIGHT);
        polygon.addPoint(width - 1, CORNER_BOUNDING_RECT_HEIGHT);
        // Drawing the outline as well as filling also colours the pixels along the triangle's
        // edges.
        g2.drawPolygon(polygon);
        g2.fillPolygon(polygon);
        if(borderColour != null) {
			g2.setColor(borderColour);
			g2.drawLine(width - 1 - CORNER_BOUNDING_RECT_WIDTH, 0, width - 1, CORNER_BOUNDING_RECT_HEIGHT);
		}
		g2.dispose();
		return  cornerImage;
	}

	@Override
	public BufferedImage drawBottomLeft(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawBottomLeft(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the cut-off corner
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // The rectangle's height of height - 1 runs past the image bottom and is clipped; for
        // height 12 it clears x 0..4, y 6..11.
        g2.fillRect(0, height - 1 - CORNER_BOUNDING_RECT_HEIGHT, CORNER_BOUNDING_RECT_WIDTH, height - 1);
        // Fill up the slashed corner with colour
        g2.setColor(colour);
        // For height 12 the triangle (5,11),(0,6),(5,6) keeps the upper-right half, and the border
        // runs from (0,6) to (5,11).
        Polygon polygon = new Polygon();
        polygon.addPoint(CORNER_BOUNDING_RECT_WIDTH, height - 1);
        polygon.addPoint(0, height - 1 - CORNER_BOUNDING_RECT_HEIGHT);
        polygon.addPoint(CORNER_BOUNDING_RECT_WIDTH, height - 1 - CORNER_BOUNDING_RECT_HEIGHT);
        g2.fillPolygon(polygon);
        if(borderColour != null) {
			g2.setColor(borderColour);
			g2.drawLine(0, height - 1 - CORNER_BOUNDING_RECT_HEIGHT, CORNER_BOUNDING_RECT_WIDTH, height - 1);
		}
		g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawBottomRight(Color colour, Color borderColour, int width,
			int height) {
		BufferedImage cornerImage = new SquareCornerDrawer().drawBottomRight(colour, borderColour, width, height);
		Graphics2D g2 = cornerImage.createGraphics();
		g2.setComposite(AlphaComposite.Src);
		// Draw a transparent rectangle which will be used to define the cut-off corner
        g2.setColor(new Color(1f, 1f, 1f, 0f));
        // Clears x width-5..width-1 from y height-6 downwards, with the oversized height clipped
        // at the image edge.
        g2.fillRect(width - CORNER_BOUNDING_RECT_WIDTH, height - 1 - CORNER_BOUNDING_RECT_HEIGHT, CORNER_BOUNDING_RECT_WIDTH, height - 1);
        // Fill up the slashed corner with colour
        g2.setColor(colour);
        // Keeps the upper-left half of the block, bounded by the diagonal from (width-6, height-1)
        // to (width-1, height-6).
        Polygon polygon = new Polygon();
        polygon.addPoint(width - 1, height - 1 - CORNER_BOUNDING_RECT_HEIGHT);
        polygon.addPoint(width - 1 - CORNER_BOUNDING_RECT_WIDTH, height - 1);
        polygon.addPoint(width - 1 - CORNER_BOUNDING_RECT_WIDTH, height - 1 - CORNER_BOUNDING_RECT_HEIGHT);
        // As in drawTopRight, the outline pass also colours the triangle's edge pixels.
        g2.drawPolygon(polygon);
        g2.fillPolygon(polygon);
        if(borderColour != null) {
			g2.setColor(borderColour);
			g2.drawLine(width - 1 - CORNER_BOUNDING_RECT_WIDTH, height - 1, width - 1, height - 1 - CORNER_BOUNDING_RECT_HEIGHT);
		}
		g2.dispose();
		return cornerImage;
	}

	/**
	 * Edge pieces have no corner to cut, so they are the square versions unchanged.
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
