/*
 * Paints a vertical line in lineColor down the component's full height, centred horizontally,
 * after the superclass paint, then restores the previous graphics colour.
 */
package com.evvalio.ufs.designer.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

class StringGridBagVLine extends StringGridBagLine {
	/**
	 * Create the line.
	 */
	public StringGridBagVLine() {
	}

	public Dimension getMinimumSize(){
		return new Dimension(1,3);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(lineWidth,10);
	}
	
	public void paint(Graphics g){
		super.paint(g);
		Rectangle b=this.getBounds();
		// E.g. width 10 and lineWidth 2 give x=4; a narrower component is clamped to 0.
		int x=b.width/2-lineWidth/2;
		if (x<0) x=0;
		int y0=0;
		int y1=y0+b.height-1;
		Color oldColor=g.getColor(); 
		g.setColor(lineColor);
		g.drawLine(x,y0,x,y1);
		g.setColor(oldColor);
	}
}
