/*
 * Each call paints a new 150 by 20 image in the list's selected or normal colours. It then draws a
 * horizontal line across the image with the stroke that getStroke picks for the value, and sets
 * the image as the cell's icon with no text. getStroke maps the LineStyle constants to strokes and
 * returns null for any other value, which leaves only the background. The renderer returns itself,
 * so one component is reconfigured for every cell.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.printing.style.LineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Renders each line style of a combo box as a sample line drawn in that style.
 * Values other than a known LineStyle id show an empty cell.
 */
public class LineStyleComboBoxRenderer extends DefaultListCellRenderer {
    private static final int IMAGE_WIDTH = 150;
    private static final int IMAGE_HEIGHT = 20;
    /**
     * Margin at each end of the sample line: with a width of 150 the line runs from x=5 to x=145,
     * at y=10.
     */
    private static final int GAP = 5;

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        setComponentOrientation(list.getComponentOrientation());
        // Text is cleared so that only the icon shows, including for values that draw no line.
        setText(null);
        Color background = isSelected ? list.getSelectionBackground() : list.getBackground();
        Color foreground = isSelected ? list.getSelectionForeground() : list.getForeground();

        // TYPE_INT_RGB has no alpha channel and starts all black, so it is filled with the
        // background first.
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(background);
        g2d.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        // A value that is not an Integer, such as null in an empty combo box, gets no stroke and
        // no line.
        BasicStroke stroke = (value instanceof Integer) ? getStroke(((Integer) value).intValue()) : null;
        if (stroke != null) {
            g2d.setColor(foreground);
            g2d.setStroke(stroke);
            g2d.drawLine(GAP, IMAGE_HEIGHT / 2, IMAGE_WIDTH - GAP, IMAGE_HEIGHT / 2);
        }
        g2d.dispose();
        setIcon(new ImageIcon(image));

        setBackground(background);
        setEnabled(list.isEnabled());
        // Shows the look and feel's focus border on the focused cell, and the inherited
        // noFocusBorder on the others.
        setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
        return this;
    }

    /**
     * The stroke of a line style, or null for an unknown style.
     */
    static BasicStroke getStroke(int lineStyle) {
        // All strokes are 1 pixel wide with butt caps and a miter limit of 10, and differ only in
        // their dash array, whose entries alternate drawn and skipped lengths. For example, {25,
        // 5, 10, 5} draws 25, skips 5, draws 10, skips 5 and repeats, while a single entry such as
        // {10} uses that length for both the dash and the gap.
        switch (lineStyle) {
            case LineStyle.PLAIN:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
            case LineStyle.DOTTED:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1}, 0);
            case LineStyle.DASHED_DEFAULT:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {10}, 0);
            case LineStyle.DASHED_LONG:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {25, 10}, 0);
            case LineStyle.DASHED_LONG_SHORT:
                return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {25, 5, 10, 5}, 0);
            default:
                return null;
        }
    }
}
