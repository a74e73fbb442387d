/*
 * Paints only one-pixel horizontal lines at the top and bottom edges in the line colour, each
 * switchable through the chained setters, while the insets still come from LineBorder's thickness.
 */
package com.evvalio.common.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.LineBorder;

public class TopBottomBorder extends LineBorder {

	private boolean drawTop = true;
	private boolean drawBottom = true;
	
	public TopBottomBorder(Color colour, int thickness) {
		super(colour, thickness, false);
	}
	
	public boolean isBorderOpaque ( ) {
		return true;
	}



	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height ) {
		Insets insets = getBorderInsets(c);

		g.setColor( getLineColor() );
		g.translate( x, y );


		if (drawTop) {
			g.fillRect(0,0,width,1);
		}
		
		if (drawBottom) {
			// The bottom line lands on the first row of the bottom inset: with thickness 3 and
			// height 30 it is drawn at y 27.
			g.fillRect(0, height-insets.bottom, width, 1);
		}

		g.translate( -x, -y );
	}

	public TopBottomBorder setDrawTop(boolean drawTop) {
		this.drawTop = drawTop;
		return this;
	}

	public TopBottomBorder setDrawBottom(boolean drawBottom) {
		this.drawBottom = drawBottom;
		return this;
	}

}
