package com.evvalio.ufs.customfunctions;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JEditorPane;

/**
 * Prints the contents of an editor pane: the pane is laid out at the width of the printable area
 * and cut into pages of the printable height.
 */
public class DocumentRenderer implements Printable {

	private JEditorPane pane;

	public void setDocument(JEditorPane pane) {
		this.pane = pane;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		int width = (int) pageFormat.getImageableWidth();
		int pageHeight = (int) pageFormat.getImageableHeight();

		pane.setSize(width, Integer.MAX_VALUE / 2);
		Dimension preferred = pane.getPreferredSize();
		int height = Math.max(1, preferred.height);
		pane.setSize(width, height);

		if (pageIndex * pageHeight >= height) {
			return NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) graphics;
		Shape oldClip = g2.getClip();
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - pageIndex * pageHeight);
		g2.setClip(0, pageIndex * pageHeight, width, pageHeight);
		pane.paint(g2);
		g2.setClip(oldClip);
		return PAGE_EXISTS;
	}
}
