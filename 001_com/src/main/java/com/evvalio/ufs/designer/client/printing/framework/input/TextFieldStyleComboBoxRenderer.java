/*
 * Draws a small preview picture of each text field border style so that a combo box can show
 * styles as images rather than numbers. One off-screen image is wrapped in the icon of this
 * label-based renderer. Each call to getListCellRendererComponent sets the image colours from the
 * list's selection state, maps an Integer item to a style, redraws the image and returns the same
 * component. Styles 1 to 4 draw a full box, ten adjacent boxes, a baseline with ticks, or a single
 * baseline, and any other value leaves only the background.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 *
 * This class is responsible for rendering the different text field border styles
 * in a combo box.
 *
 */
public class TextFieldStyleComboBoxRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    private static final int IMAGE_WIDTH = 150;
    private static final int IMAGE_HEIGHT = 20;

    private int _value = 1;
    private ImageIcon _imageIcon = new ImageIcon();
    /**
     * This single image is overwritten on every call, which works because the list paints each
     * cell with the returned component before asking for the next one.
     */
    private TextFieldStyleImage _image = new TextFieldStyleImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);

    /**
     * Constructor
     */
    public TextFieldStyleComboBoxRenderer() {
        // The icon holds the image itself, so redrawing the image in place changes what the icon
        // shows without setting a new icon.
        _imageIcon.setImage(_image);
        setIcon(_imageIcon);
    }

    /**
     * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {

        setComponentOrientation(list.getComponentOrientation());

        // Matching the list's selection colours keeps the preview readable when its row is
        // highlighted.
        if (isSelected) {
            _image.setBgnd(list.getSelectionBackground());
            _image.setFgnd(list.getSelectionForeground());
        } else {
            _image.setBgnd(list.getBackground());
            _image.setFgnd(list.getForeground());
        }

        // Non-Integer items, such as null, get style -1, which no case in paint handles, so the
        // cell shows a blank background.
        if (value != null && value instanceof Integer) {
            _value = ((Integer) value).intValue();
            _image.setStyle(_value);
        } else {
            _image.setStyle(-1);
        }

        setEnabled(list.isEnabled());
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

        // The redraw must follow the colour and style setters, because they only store values and
        // draw nothing.
        _image.repaint();

        return this;
    }

    // ---------------------------------------INNER CLASSES----------------------------------------

    /**
     * This class is a <code>BufferedImage</code> with the facility to
     * draw the <code>TextField</code> border styles.
     */
    class TextFieldStyleImage extends BufferedImage {
        Color _background = Color.white;
        Color _foreground = Color.black;
        private int _style = 1;
        private final int LEFT_GAP = 5;
        private final int TOP_GAP = 3;
        private final int NUM_BOXES = 10;

        /**
         * Constructor.
         *
         * @see java.awt.image.BufferedImage#BufferedImage(int, int, int)
         */
        public TextFieldStyleImage(int width, int height, int imageType) {
            super(width, height, imageType);
        }

        /**
         * Repaints the field style icon.
         */
        public void repaint() {
            Graphics2D g = createGraphics();
            // The graphics context is released in finally, so a failure while painting does not
            // leak it.
            try {
                paint(g);
            } finally {
                g.dispose();
            }
        }

        /**
         * Paints the image in the color the style selected.
         *
         * @param g is the graphics handle to paint in
         */
        public void paint(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(_background);
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.setColor(_foreground);
            g2d.setStroke(StrokeFactory.PLAIN);
            // the actual bounding box of the border styles
            Rectangle bbx = new Rectangle(LEFT_GAP, TOP_GAP, getWidth() - LEFT_GAP * 2, getHeight() - TOP_GAP * 2);
            switch (_style) {
                case 1 :
                    // regular box
                    g2d.draw(bbx);
                    break;
                case 2 :
                    // square boxes
                    int numBoxes = NUM_BOXES;
                    // For the 140 wide box each of the ten cells is 14.0 wide, the last one ending
                    // at x 145.
                    double xStep = (double) bbx.width / (double) numBoxes;
                    double x1 = (double) bbx.x;
                    double y1 = (double) bbx.y;
                    double height = (double) bbx.height;
                    for (int i = 0; i < numBoxes; i++) {
                        Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, xStep, height);
                        g2d.draw(rect);
                        x1 += xStep;
                    }
                    break;
                case 3 :
                    // baseline with short vertical dividers
                    numBoxes = NUM_BOXES;
                    xStep = (double) bbx.width / (double) numBoxes;
                    x1 = (double) bbx.x;
                    double y2 = (double) bbx.y + bbx.height;
                    // Ticks rise 30 percent of the box height: with a height of 14, y2 is 17 and
                    // y1 is 12.8.
                    y1 = y2 - (bbx.height * 0.3);
                    g2d.draw(new Line2D.Double(x1, y2, bbx.x + bbx.width, y2));
                    g2d.draw(new Line2D.Double(x1, y1, x1, y2));
                    // One tick is drawn before the loop and ten inside it, giving eleven dividers
                    // for ten cells.
                    for (int i = 0; i < numBoxes; i++) {
                        x1 += xStep;
                        g2d.draw(new Line2D.Double(x1, y1, x1, y2));
                    }
                    break;
                case 4 :
                    // single horizontal line
                    int ypos = bbx.y + bbx.height;
                    g2d.drawLine(bbx.x, ypos, bbx.x + bbx.width, ypos);
                    break;
            }
        }

        /**
         * Set the background color
         */
        public void setBgnd(Color c) {
            _background = c;
        }

        /**
         * Set the foreground color
         */
        public void setFgnd(Color c) {
            _foreground = c;
        }

        /**
         * Set the text field style
         */
        public void setStyle(int style) {
            _style = style;
        }
    }
}
