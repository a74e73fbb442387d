/*
 * Button that shows or hides one side of a JSplitPane by moving its divider, and follows divider
 * moves made elsewhere through a property listener. Both paths end in splitterMoved(int), which
 * turns a position into the shown side's size, updates the show or hide state and label, keeps the
 * last non-zero size for reopening, and then calls the no-argument hook that subclasses may
 * override.
 */
package com.evvalio.common.gui.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public abstract class ShowHideSplitterButton extends JButton 
										   implements PropertyChangeListener,
										   			  ActionListener
{
	public final static int LEFT_SIDE = 0;
	public final static int RIGHT_SIDE = 1;

	private String _showText;
	private String _hideText;
	private int _side;
	protected JSplitPane splitter;
	protected boolean _currentStateIsShow = true;
	protected int splitterSize ;
	
	public ShowHideSplitterButton(
		JSplitPane splitter, 
		int side, 
		String showText,
		String hideText,
		boolean initInShowState,
		int initSize)
	{
		super(initInShowState ? hideText : showText);
		_currentStateIsShow = initInShowState;
		_showText = showText;
		_hideText = hideText;
		_side = side;
		this.splitter = splitter;
		splitterSize = initSize;
		splitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		// JButton's constructor already called updateUI before these fields were set; this
		// reinstalls the vertical UI with the real side and texts.
		updateUI();
		setMargin(new Insets(1, 1, 1, 1));
		addActionListener(this);
		JComponent sizedComponent = (JComponent) (_side == 1 ? splitter.getRightComponent() : splitter.getLeftComponent());
		JComponent unsizedComponent = (JComponent) (_side == 1 ? splitter.getLeftComponent() : splitter.getRightComponent());
		int prefSize = initInShowState ? initSize : 0;
		if (sizedComponent != null){
			sizedComponent.setPreferredSize(new Dimension(prefSize,0));
		}
		if (unsizedComponent != null) {
			unsizedComponent.setPreferredSize(new Dimension(0,0));
		}
	}


	public void updateUI() {
		setUI(new VerticalButtonUI(_side==1, new String[] {_hideText, _showText}));
	}

	protected void splitterMoved() {}

	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == JSplitPane.DIVIDER_LOCATION_PROPERTY) {
			int newLoc = ((Integer) evt.getNewValue()).intValue();
			int size = newLoc;
			// For the right side the size is measured back from the maximum location: a maximum of
			// 500 and a location of 400 give 100.
			if(_side != LEFT_SIDE) {
				int maxLoc = splitter.getMaximumDividerLocation();
				size = maxLoc - newLoc;
			}
			splitterMoved(size);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(_currentStateIsShow) {
			closeSplitter();
		} else {
			openSplitter();
		}
	}

	private void splitterMoved(int splitterSize) {
		boolean newStateIsShow = splitterSize > 0;
		if(newStateIsShow) {
			this.splitterSize = splitterSize;
			_currentStateIsShow = true;
			setText(_hideText);
		} else {
			_currentStateIsShow = false;
			setText(_showText);
		}
		splitterMoved();
	}
	
	public void showSplitter(boolean isShow) {
		if(isShow) {
			openSplitter();
		} else {
			closeSplitter();
		}
	}
	
	public void openSplitter() {
		int size = splitterSize;
		// With no size remembered, the side opens to a fifth of the maximum location, e.g. 100 for
		// a maximum of 500.
		if(size==0) {
			int fieldsMaxDividerLoc = splitter.getMaximumDividerLocation();
			size = (int)Math.round(0.2*fieldsMaxDividerLoc);
		}
		moveSplitter(size);
	}
	
	public void closeSplitter() {
		moveSplitter(0);
	}
	
	public void moveSplitter(int size) {
		int loc = 0;
		if (_side == LEFT_SIDE) {
			loc = size;
		} else {
			int fieldsMaxDividerLoc = splitter.getMaximumDividerLocation();
			loc = fieldsMaxDividerLoc - size;
		}
		splitter.setDividerLocation(loc);
		// Called directly as well, since setting an unchanged location fires no property change
		// and the state would otherwise not update.
		splitterMoved(size);
	}
}
