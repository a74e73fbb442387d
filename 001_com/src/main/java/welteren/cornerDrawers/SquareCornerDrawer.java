/*
 * Draws the plain pieces of a box frame. Each method creates a transparent ARGB image of the given
 * size and paints all of it in the fill colour. When a border colour is given, it then draws a
 * one-pixel line along the sides of that piece that face outward. Corners get two border sides,
 * and the four edge pieces get one each. The slashed corners start from these images and rework
 * only their corner pixels, so the fill and border layout here sets theirs too.
 */
package welteren.cornerDrawers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class SquareCornerDrawer implements CornerImageDrawer {

	@Override
	public BufferedImage drawTopLeft(Color colour, Color borderColour,
			int width, int height) {
		// A width or height of zero or less makes this constructor throw IllegalArgumentException.
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        // drawRect outlines pixels 0..width-1 while fillRect covers only 0..width-2, so together
        // they colour every pixel; for width 10 and height 6 the outline supplies column 9 and row
        // 5, which the fill leaves out.
        g2.drawRect(0, 0, width - 1, height - 1);
        g2.fillRect(0, 0, width - 1, height - 1);
        // A null borderColour leaves every edge in the fill colour.
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Left column and top row are the outer sides of a top-left corner.
			g2.drawLine(0, 0, 0, height - 1);
			g2.drawLine(0, 0, width - 1, 0);
		}
        g2.dispose();
		return cornerImage;
	}

	@Override
	public BufferedImage drawTopRight(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Right column and top row are the outer sides of a top-right corner.
			g2.drawLine(width - 1, 0, width - 1, height - 1);
			g2.drawLine(0, 0, width - 1, 0);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawBottomLeft(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Left column and bottom row are the outer sides of a bottom-left corner.
			g2.drawLine(0, 0, 0, height -1);
			g2.drawLine(0, height - 1, width - 1, height - 1);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawBottomRight(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Right column and bottom row are the outer sides of a bottom-right corner.
			g2.drawLine(width - 1, 0, width - 1, height - 1);
			g2.drawLine(0, height - 1, width - 1, height - 1);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawTopCentre(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Only the top row is bordered, since this piece meets other pieces on its left and
			// right.
			g2.drawLine(0, 0, width - 1, 0);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawBottomCentre(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Only the bottom row is bordered; the sides meet the neighbouring pieces.
			g2.drawLine(0, height - 1, width - 1, height - 1);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawMiddleLeft(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Only the left column is bordered, since this piece sits between the left corners
			// above and below it.
			g2.drawLine(0, 0, 0, height -1);
		}
        g2.dispose();
		return cornerImage;
	}
	@Override
	public BufferedImage drawMiddleRight(Color colour, Color borderColour,
			int width, int height) {
		BufferedImage cornerImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = cornerImage.createGraphics();
        g2.setColor(colour);
        g2.drawRect(0, 0, width - 1, height -1);
        g2.fillRect(0, 0, width - 1, height - 1);
        if(borderColour != null) {
			g2.setColor(borderColour);
			// Only the right column is bordered, mirroring drawMiddleLeft.
			g2.drawLine(width - 1, 0, width - 1, height - 1);
		}
        g2.dispose();
		return cornerImage;
	}

}
