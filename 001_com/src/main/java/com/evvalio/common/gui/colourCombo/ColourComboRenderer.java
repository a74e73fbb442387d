/*
 * List cell renderer that draws a ColourComboColour as a black-outlined colour square followed by
 * its name, and any other value as plain text. One instance serves every cell, so the colour
 * captured by getListCellRendererComponent is the one the following size and paint calls use.
 */
package com.evvalio.common.gui.colourCombo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class ColourComboRenderer extends JLabel implements ListCellRenderer {
	private static final Insets blobBorder = new Insets(2,2,2,5);
	private ColourComboColour colour = null;

	public ColourComboRenderer() {
		setBorder(new EmptyBorder(1,1,1,1));
	}
	
	public Dimension getPreferredSize() {
		Dimension size;
		// Empty text is measured as a single space so the cell keeps a text line's height, then
		// restored.
		if(getText() == null || getText().equals("")) {
			setText(" ");
			size = super.getPreferredSize();
			setText("");
		} else {
			size = super.getPreferredSize();
		}
		if (colour != null) {
			// Adds room for the square and its side gaps: a height of 20 gives a 16-pixel square
			// plus 2 and 5, so 23 pixels wider.
			size.width += size.height-blobBorder.top-blobBorder.bottom+blobBorder.left+blobBorder.right;
		}
		return size;
	}

	/**
	 * Return a component that has been configured to display the specified
	 * value.
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
			// Only selected rows of the open list fill a background; the combo's own display,
			// rendered with index -1, stays transparent.
			setOpaque(index > -1 && isSelected);
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setForeground(list.getForeground());
			}
			setFont(list.getFont());

			String txt;
			if(value instanceof ColourComboColour) {
				colour = (ColourComboColour) value;
				txt     = ((ColourComboColour) value).name;
			} else {
				colour = null;
				txt     = value==null ? "" : value.toString();
			}
			setText(txt);

			return this;
	}

	public void paintComponent(Graphics g) {
		if (colour == null) {
			super.paintComponent(g);
		} else {
			Rectangle r = getBounds();
			int boxSize = r.height-blobBorder.top-blobBorder.bottom;
			int txtTranslate = boxSize + blobBorder.left + blobBorder.right;
			// The text is painted shifted right past the square, then the shift is undone so the
			// square is drawn at the cell's left edge.
			g.translate(txtTranslate,0);
			super.paintComponent(g);
			g.translate(txtTranslate*-1,0);
			g.setColor(Color.BLACK);
			g.drawRect(blobBorder.left,blobBorder.top,boxSize,boxSize);
			g.setColor(colour.colour);
			g.fillRect(blobBorder.left+1,blobBorder.left+1,boxSize-1,boxSize-1);
		}
	}
}
