package com.evvalio.common.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

/**
 * This is a component that will be shown at the side of the text area and show
 * line numbers.
 */
public class LineNumbers extends JComponent implements DocumentListener {

	private JEditorPane editor;

	// The gaps define the width of:
	// 1. the gap before the line numbers
	// 2. the gap after the line numbers
	// 3. the border to the right
	private int[] gaps = new int[] { 2, 2, 20 };
	/**
	 * Starts at Integer.MAX_VALUE (10 digits) so the first updateLines sees a change and computes
	 * the width.
	 */
	private int oldLineCount = Integer.MAX_VALUE;
	private int width;

	public LineNumbers(JEditorPane tc) {
		editor = tc;
	}

	/**
	 * Call this method to add the listeners needed to observe the changes in
	 * document size. This had to be done this way rather than in the
	 * constructor because the constructor is passed the text component. If the
	 * document in the text component changes, the listeners will not, but this
	 * component will not know that because it will however have a listener
	 * registered with the old document. This resolves the problem.
	 */
	public void registerListener() {
		// Each call adds this listener again. Before the editor's document is replaced, deregister
		// from the old one and then register with the new one.
		editor.getDocument().addDocumentListener(this);
	}

	/**
	 * Call this method to deregister the listener (again see the 'registerListener' method).
	 */
	public void deregisterListener() {
		editor.getDocument().removeDocumentListener(this);
	}

	private Font getFontObj() {
		return getFont();
	}

	/**
	 * If the parent of this component changes, it's time to redraw.
	 */
	public void addNotify() {
		super.addNotify();
		// Computes the width when the component gets a parent, before layout asks for the
		// preferred size.
		updateLines();
	}

	private Color getFontColour() {
		return new Color(128, 128, 128);
	}

	private FontMetrics getFontMetrics() {
		return getFontMetrics(getFontObj());
	}

	/**
	 * Draw the line numbers.
	 */
	public void paint(Graphics g) {
		Element root = editor.getDocument().getDefaultRootElement();
		int count = root.getElementCount();

		Rectangle clip = g.getClipBounds();
		Point topClip = new Point(0, clip.y);
		Point bottomClip = new Point(0, clip.y + clip.height);

		g.setColor(getFontColour());
		g.setFont(getFontObj());
		FontMetrics fm = g.getFontMetrics();

		// Draw the numbers
		int gutterWidth = getWidth();
		int start;
		try {
			start = editor.viewToModel(topClip);
			// The offsets are widened by one character each way so the lines cut by the clip edges
			// are drawn too. Any failure falls back to the first line or to the element count.
			start = root.getElementIndex(start - 1);
		} catch (Exception e) {
			start = 0;
		}
		int bottom;
		try {
			bottom = editor.viewToModel(bottomClip);
			bottom = root.getElementIndex(bottom + 1);
		} catch (Exception e) {
			bottom = count;
		}
		// The loop is inclusive and bottom may equal count, one past the last element. Each line's
		// exception is caught on its own, so the other numbers still draw.
		for (int i = start; i <= bottom; i++) {
			try {
				int startChar = root.getElement(i).getStartOffset();
				Rectangle rect = editor.modelToView(startChar);
				// The baseline sits at the line's bottom minus the descent; e.g. y 32, height 16,
				// descent 4 gives 44.
				int y = rect.y + rect.height - fm.getDescent();
				String txt = new Integer(i + 1).toString();
				int txtWidth = fm.stringWidth(txt);
				// Right-aligns the number before the border strip; e.g. gutter 40, text 14 gives
				// 40-14-20-2 = 4.
				int x = gutterWidth - txtWidth - gaps[2] - gaps[1];
				g.drawString(txt, x, y);
			} catch (Exception e) {
			}
		}

		// Draw the vertical line
		Graphics2D g2d = (Graphics2D) g;
		// Positions come from the clip, not the component width: a white line at the left of the
		// 20px strip and a dotted grey line at its right edge.
		int xp = clip.x + clip.width - gaps[2];
		g2d.setColor(Color.WHITE);
		g2d.drawLine(xp, clip.y, xp, clip.y + clip.height);
		xp = clip.x + clip.width - 1;
		g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 1.0f, new float[] { 1.0f }, 0.0f));
		g2d.setColor(Color.GRAY);
		g2d.drawLine(xp, clip.y, xp, clip.y + clip.height);

		super.paint(g);
	}

	private int calculateGutterWidth(int chars) {
		FontMetrics fm = getFontMetrics();
		char[] s = new char[chars];
		for (int i = 0; i < s.length; i++) {
			s[i] = '0';
		}
		String st = new String(s);
		// Width of chars zero digits in this component's font; e.g. 3 measures "000".
		return fm.stringWidth(st);
	}

	private void updateLines() {
		Element root = editor.getDocument().getDefaultRootElement();
		int newLineCount = root.getElementCount();
		if (newLineCount != oldLineCount) {
			// Has the width changed?
			int newCharCount = (int) Math.floor(Math.log(newLineCount)
					/ Math.log(10)) + 1;
			int oldCharCount = (int) Math.floor(Math.log(oldLineCount)
					/ Math.log(10)) + 1;
			if (newCharCount != oldCharCount) {
				width = calculateGutterWidth(newCharCount) + gaps[0] + gaps[1]
						+ gaps[2];
			}
			oldLineCount = newLineCount;
			// Force a repaint
			setSize(0, 0);
		}
		repaint();
	}

	public Dimension getPreferredSize() {

		// The height needs to match the height of the standard editor pane.
		int height = editor.getPreferredSize().height;
		// width is 0 until updateLines first sets it.
		return new Dimension(width, height);
	}

	public void changedUpdate(javax.swing.event.DocumentEvent e) {
	}

	public void insertUpdate(javax.swing.event.DocumentEvent e) {
		updateLines();
	}

	public void removeUpdate(javax.swing.event.DocumentEvent e) {
		updateLines();
	}

}
