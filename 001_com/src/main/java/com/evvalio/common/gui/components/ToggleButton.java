/*
 * JButton that keeps its own selected flag, separate from the button model, and shows it through
 * two background colours. A toggle listener flips the flag on each click. addActionListener
 * reorders the listeners so that the toggle listener registered by the constructor runs before
 * listeners added later, which then read the new state.
 */
package com.evvalio.common.gui.components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ToggleButton extends JButton {
	private boolean _selected = false;
	private boolean _toggleEnabled = true;
	private Color _pressedBackground = Color.gray;
	private Color _unpressedBackground = Color.lightGray;
	private ActionListener _toggleListener;
	
	public ToggleButton(String text) {
		this(text, false);
	}
	
	public ToggleButton(String text, boolean selected) {
		this(text, selected, true);
	}
	
	public ToggleButton(String text, boolean selected, boolean toggleEnabled) {
		super(text);
		setSelected(selected);
		_toggleEnabled = toggleEnabled;
		if (toggleEnabled) {
			addActionListener(getToggleListener());
		}
	}
	
	private ActionListener getToggleListener() {
		if(_toggleListener == null) {
			_toggleListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleSelection();					
				}
			};
		}
		return _toggleListener;
	}

	public void addActionListener(ActionListener l) {
		// Puts the new listener at the front of the listener list; listeners are
		// notified from the end of the list, so the newest one is notified last.
		
	    Object[] listeners = listenerList.getListenerList();
		// The raw list alternates listener classes and listeners; only the listener entries pass
		// the instanceof test.
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof ActionListener) {
				ActionListener listener = (ActionListener) listeners[i];
				listenerList.remove(ActionListener.class, listener);
			}
		}
		
		// Example: with [toggle] registered, adding L gives [L, toggle], so toggle is notified
		// first and L sees the flipped flag. Turning toggling back on later puts toggle in front,
		// so it then runs last.
		listenerList.add(ActionListener.class, l);

		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof ActionListener) {
				ActionListener listener = (ActionListener) listeners[i];
				listenerList.add(ActionListener.class, listener);
			}
		}
	}
	
	public boolean isToggleEnabled() {
		return _toggleEnabled;
	}
	
	public void setToggleEnabled(boolean toggleEnabled) {
		if (toggleEnabled != _toggleEnabled) {
			_toggleEnabled = toggleEnabled;
			if (_toggleEnabled) {
				addActionListener(getToggleListener());
			} else {
				// The cached listener instance lets the inherited removal find the exact object
				// that was added.
				removeActionListener(getToggleListener());
			}
		}
	}
	
	public Color getUnpressedBackground() {
		return _unpressedBackground;
	}
	
	public void setUnpressedBackground(Color unpressedBackground) {
		_unpressedBackground = unpressedBackground;
		resetBackground();
	}
	
	public Color getPressedBackground() {
		return _pressedBackground;
	}
	
	public void setPressedBackground(Color pressedBackground) {
		_pressedBackground = pressedBackground;
		resetBackground();
	}
	
	public boolean isSelected() {
		return _selected;
	}
	
	public void setSelected(boolean selected) {
		_selected = selected;
		resetBackground();
	}
	
	private void toggleSelection() {
		_selected = !_selected;
		resetBackground();
	}
	
	private void resetBackground() {
		setBackground(_selected ? _pressedBackground : _unpressedBackground);
	}
}
