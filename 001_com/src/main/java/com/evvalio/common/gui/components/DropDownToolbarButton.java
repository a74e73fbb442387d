package com.evvalio.common.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Toggle button whose selection shows its popup and whose deselection hides it; closing the popup
 * while the button is still selected clicks the button again.
 */
public class DropDownToolbarButton extends JToggleButton implements ActionListener {
	private JPopupMenu menu;
	/**
	 * Replaced by the constructor argument, which must not be null because showPopup calls equals
	 * on it.
	 */
	private String menuAlignment = LEFT_ALIGN;
	public static final String LEFT_ALIGN = "Left";
	public static final String RIGHT_ALIGN = "Right";
	
	/**
	 * Create a DropDownToolbarButton showing a JPopupMenu.
	 * 
	 * @param menu JPopupMenu 
	 * @param menuAlignment LEFT_ALIGN or RIGHT_ALIGN
	 */
	public DropDownToolbarButton(JPopupMenu menu, String menuAlignment) {
		super();
		this.menuAlignment = menuAlignment;
		this.addActionListener(this);
		setPopup(menu);
	}
	

	/**
	 * Moves the close listener from the old menu to the new one; null leaves no popup.
	 */
	public void setPopup(JPopupMenu newMenu) {
		if(menu != null) {
			menu.removePopupMenuListener(popupListener);
		}
		menu = newMenu;
		if(menu != null) {
			menu.addPopupMenuListener(popupListener);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(isSelected()) {
			showPopup();
		} else {
			hidePopup();
		}
	}

	protected void showPopup() {
		if(menu != null) {
			// RIGHT_ALIGN lines the popup's right edge up with the button's; otherwise the left
			// edges match.
			int x = menuAlignment.equals(RIGHT_ALIGN)?getSize().width-menu.getPreferredSize().width:0;
			menu.show(this, x, getSize().height);
		}
	}

	protected void hidePopup() {
		if(menu != null) {
			menu.setVisible(false);
		}
	}

	private PopupMenuListener popupListener = new PopupMenuListener() {
		public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
			// Runs after the current event; if the button is still selected, doClick flips the
			// selection and fires actionPerformed, keeping the button in step with the closed popup.
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						if(DropDownToolbarButton.this.isSelected()) {
							DropDownToolbarButton.this.doClick();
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
