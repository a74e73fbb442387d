package com.evvalio.common.gui.editor;

import com.evvalio.common.gui.layouts.SimpleLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A class to display information at the bottom of the window. This is
 * a class called StatusBar (much like that in Visual Studio and other apps) as
 * there are too many objects that need to be displayed at the bottom of the
 * screen to have to create a new method for each one. This class lets things
 * that want to be displayed add themselves to the status bar, then control
 * their own content. This class however also has the ability to reserve space
 * for each control that adds itself, to prevent the status bar 'jumping about'.
 */
public class StatusBar extends JPanel {

	// The inner clutter of this component.
	private JPanel innerPiece;
	/**
	 * Width in pixels of the struts on each side of every status panel.
	 */
	private int statsPanelHorzBorder = 10;
	private Insets panelInsets = new Insets(1, 5, 1, 5);

	/**
	 * Constructor. Sets up an empty status bar; controls are added later with
	 * the add methods.
	 */
	public StatusBar() {

		// A little setup first
		innerPiece = new JPanel();
		innerPiece.setBorder(BorderFactory.createEmptyBorder(
				panelInsets.top, panelInsets.left, panelInsets.bottom,
				panelInsets.right));
		innerPiece.setLayout(new BoxLayout(innerPiece, BoxLayout.X_AXIS));
		setLayout(new BorderLayout());
		// Placed EAST, so the panels sit at the right and any spare width stays on the left.
		add(innerPiece, BorderLayout.EAST);

	}

	/**
	 * Convenience method to add a text label control to the status bar. The
	 * status bar will reserve enough space for the specified number of
	 * characters.
	 * 
	 * @param text
	 *            the text to display
	 * @param chars
	 *            the number of characters that this control will reserve space
	 *            for
	 * @return the label that was added (in case changes must be made later)
	 */
	public JLabel addStatusTextPanel(String text, int chars) {
		JLabel label = new JLabel(text);
		addStatusPanel(label, chars);
		return label;
	}

	/**
	 * Completely customised method to add a status bar control to the status
	 * bar. The status bar will reserve enough space for the specified number of
	 * characters.
	 * 
	 * @param component
	 *            the component to add.
	 * @param chars
	 *            the number of characters that this control will reserve space
	 *            for
	 */
	public void addStatusPanel(JComponent component, int chars) {
		StatusPanel p = new StatusPanel();
		p.add(component);
		p.setWidth(chars);
		// Every panel, including the first, gets a leading vertical separator and 10px padding on
		// both sides.
		innerPiece.add(new JSeparator(JSeparator.VERTICAL));
		innerPiece.add(Box.createHorizontalStrut(statsPanelHorzBorder));
		innerPiece.add(p);
		innerPiece.add(Box.createHorizontalStrut(statsPanelHorzBorder));
	}

	/**
	 * This is just the panel used to display the stats. Its width is fixed
	 * to the reserved number of characters to prevent the status bar from
	 * jumping.
	 */
	static private class StatusPanel extends JPanel {
		int width;

		// Constructor
		public StatusPanel() {
			super(new SimpleLayout());
		}

		// Methods to keep the control at its reserved size
		public Dimension getMinimumSize() {
			// Minimum, preferred and maximum are equal, so BoxLayout keeps the reserved width
			// whatever the content.
			return _getSize();
		}

		public Dimension getPreferredSize() {
			return _getSize();
		}

		public Dimension getMaximumSize() {
			return _getSize();
		}

		Dimension _getSize() {
			// Height follows the first child's preferred height, so a child must be added before
			// any size is asked for. addStatusPanel adds it before setWidth.
			Dimension d = getComponent(0).getPreferredSize();
			d.width = width;
			return d;
		}

		void setWidth(int chars) {
			// Width is measured as chars 'M' characters in a default JLabel's font, not the
			// child's font. Zero reserves an empty label's width; a negative value throws
			// NegativeArraySizeException.
			char[] s = new char[chars];
			for (int i = 0; i < s.length; i++) {
				s[i] = 'M';
			}
			String st = new String(s);
			width = new JLabel(st).getPreferredSize().width;
		}
	}
}
