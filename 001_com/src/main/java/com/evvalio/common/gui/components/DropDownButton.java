/*
 * Wraps a toggle button in a panel and keeps the button's selected state in step with a popup
 * menu. actionPerformed opens or closes the menu from the selection, and the shared popupListener,
 * moved between menus by setPopup, clicks the button back when the menu closes by other means.
 */
package com.evvalio.common.gui.components;

import com.evvalio.common.gui.Triangle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel holding a toggle button: selecting it shows the popup, deselecting hides it, and any
 * closing of the popup while the button is still selected clicks the button again.
 */
public class DropDownButton extends JPanel implements ActionListener {
	private JToggleButton button;
	private JPopupMenu menu;
	private String menuAlignment;
	public static final String LEFT_ALIGN = "Left";
	public static final String RIGHT_ALIGN = "Right";
	private Icon enabledIcon;
	private Icon disabledIcon;


	/**
	 * Create a DropDownButton from a JToggleButton and JPopupMenu.
	 *
	 * @param button JToggleButton
	 * @param menu JPopupMenu
	 * @param menuAlignment LEFT_ALIGN or RIGHT_ALIGN
	 */
	public DropDownButton(JToggleButton button, JPopupMenu menu, String menuAlignment) {
		this.menuAlignment = menuAlignment;
		this.button = button;
		button.addActionListener(this);
		this.setLayout(new BorderLayout());
		this.add(button, BorderLayout.CENTER);
		setPopup(menu);
	}

	public void setEnabled(boolean b) {
		button.setEnabled(b);
		// Both icons stay null until drawDropDownIcon runs, so before that this clears the
		// button's icon.
		button.setIcon(b ? enabledIcon : disabledIcon);
	}

	public void setPopup(JPopupMenu newMenu) {
		if(menu != null) {
			menu.removePopupMenuListener(popupListener);
		}
		menu = newMenu;
		if(menu != null) {
			menu.addPopupMenuListener(popupListener);
		}
	}

	public void drawDropDownIcon(int textPosition) {
		button.setHorizontalTextPosition(textPosition);
		enabledIcon = Triangle.makeTriangleIcon(6, 5, true);
		disabledIcon = Triangle.makeTriangleIcon(6, 5, false);
		button.setIcon(enabledIcon);
	}

	public JToggleButton getButton() {
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		if(button.isSelected()) {
			showPopup();
		} else {
			hidePopup();
		}
	}

	protected void showPopup() {
		if(menu != null) {
			// menuAlignment must not be null. RIGHT_ALIGN lines up the menu's right edge with the
			// button's: an 80-pixel button and a 120-pixel menu give x = -40. Any other value
			// opens at x 0, and the menu opens just below the button.
			int x = menuAlignment.equals(RIGHT_ALIGN)?button.getSize().width-menu.getPreferredSize().width:0;
			menu.show(button, x, button.getSize().height);
		}
	}

	protected void hidePopup() {
		if(menu != null) {
			menu.setVisible(false);
		}
	}

	private PopupMenuListener popupListener = new PopupMenuListener() {
		public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
			// Deferred until the current event is done; if the button is still selected, doClick
			// deselects it and its actionPerformed calls hidePopup.
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						if(button.isSelected()) {
							button.doClick();
						}
					}
				}
			);
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		}
		public void popupMenuCanceled(PopupMenuEvent event) {
		}
	};
}
