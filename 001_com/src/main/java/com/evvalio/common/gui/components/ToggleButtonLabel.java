/*
 * Opaque centred label that acts like a toggle button. Its own mouse listener turns a left press
 * and release into an ActionEvent for a private listener list, and a built-in toggle listener
 * flips the selected flag, which is shown as one of two background colours. Listeners run in the
 * order added, so the toggle listener registered by the constructor runs before ones added later.
 */
package com.evvalio.common.gui.components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ToggleButtonLabel extends JLabel {
	private boolean _selected = false;
	private boolean _toggleEnabled = true;
	private Color _pressedBackground = Color.gray;
	private Color _unpressedBackground = Color.lightGray;
	private List _actionListeners = new ArrayList();
	private ActionListener _toggleListener;

	public ToggleButtonLabel(String text) {
		this(text, false);
	}

	public ToggleButtonLabel(String text, boolean selected) {
		this(text, selected, true);
	}

	public ToggleButtonLabel(String text, boolean selected, boolean toggleEnabled) {
		super(text);
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
		// Without opacity the label would not paint the pressed and unpressed backgrounds at all.
		setOpaque(true);
		setSelected(selected);
		_toggleEnabled = toggleEnabled;
		if (toggleEnabled) {
			addActionListener(getToggleListener());
		}
		addMouseListener(new PressListener());
	}
	

	/**
	 * A click counts only if the left button is pressed and released without the pointer leaving
	 * the label in between; leaving clears the pending press.
	 */
	private class PressListener extends MouseAdapter {
		boolean _pressed = false;
		public void mousePressed(MouseEvent e){
			if( SwingUtilities.isLeftMouseButton(e) ){
				_pressed = true;
			}
		}
		public void mouseReleased(MouseEvent e){
			if( SwingUtilities.isLeftMouseButton(e) && _pressed){
				doButtonPressed();
				_pressed = false;
			}
		}
		public void mouseExited(MouseEvent e){
			_pressed = false;
		}
	}
	
	private void doButtonPressed() {
		for(Iterator iterator = _actionListeners.iterator() ; iterator.hasNext(); ) {
			ActionListener actionListener = (ActionListener) iterator.next();
			// Each listener receives its own new event with this label as source and an empty
			// command.
			actionListener.actionPerformed(new ActionEvent(this, 1, ""));
		}
	}
	
	private ActionListener getToggleListener() {
		// Created once and cached so that removeActionListener can find the same instance that was
		// added.
		if (_toggleListener == null) {
			_toggleListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleSelection();					
				}
			};
		}
		return _toggleListener;
	}

	public void addActionListener(ActionListener l) {
		_actionListeners.add(l);
	}
	
	public void removeActionListener(ActionListener l) {
		_actionListeners.remove(l);
	}

	public boolean isToggleEnabled() {
		return _toggleEnabled;
	}

	public void setToggleEnabled(boolean toggleEnabled) {
		if (toggleEnabled != _toggleEnabled) {
			_toggleEnabled = toggleEnabled;
			// Re-enabling appends the toggle listener to the end, so it then runs after all other
			// listeners.
			if (_toggleEnabled) {
				addActionListener(getToggleListener());
			} else {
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
