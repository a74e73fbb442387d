/*
 * Button that paints a black-outlined colour square over its normal painting, sized from its
 * current height. withInsets chooses between a 4-pixel margin and a square flush with the top-left
 * corner, and the fill appears only while a colour is set and the button is enabled.
 */
package com.evvalio.common.gui.colourCombo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

public class ColourButton extends JButton {
	private static final Insets blobBorder = new Insets(4,4,4,4);
	private Color colour;
	private boolean withInsets;
	private String name;

	public ColourButton() {
		this(true);
	}

	public ColourButton(boolean withInsets) {
		super();
		this.withInsets = withInsets;
	}

	public void setColour(Color colour) {
		this.colour = colour;
		this.repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (withInsets) {
			// A 24-pixel-high button gives 24-4-4-1 = 15, so the outline spans 16 pixels and the
			// fill is 14x14 inside it.
			int boxSize = getHeight()-blobBorder.top-blobBorder.bottom-1;
			g.setColor(Color.BLACK);
			g.drawRect(blobBorder.left, blobBorder.top, boxSize,boxSize);
			if (colour != null && isEnabled()) {
				g.setColor(colour);
				g.fillRect(blobBorder.left+1, blobBorder.left+1, boxSize-1, boxSize-1);
			}
		} else {
			int boxSize = getHeight()-1;
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, boxSize,boxSize);
			if (colour != null && isEnabled()) {
				g.setColor(colour);
				g.fillRect(1, 1, boxSize-1, boxSize-1);
			}
		}
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Color getColour() {
		return colour;
	}
}
