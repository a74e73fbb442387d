/*
 * Declares the eight pieces of a box frame: four corners plus top, bottom, left and right edges.
 * Each piece is returned as a new image of the given width and height, filled with colour and
 * outlined with borderColour.
 */
package welteren.cornerDrawers;

import java.awt.Color;
import java.awt.image.BufferedImage;

public interface CornerImageDrawer {

    /**
     * The drawers shown here draw no border line when borderColour is null.
     */
    public BufferedImage drawTopLeft(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawTopRight(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawBottomLeft(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawBottomRight(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawTopCentre(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawBottomCentre(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawMiddleLeft(Color colour, Color borderColour, int width, int height);

    public BufferedImage drawMiddleRight(Color colour, Color borderColour, int width, int height);

}
