package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * This interface provides methods the editor should implement.
 * This will vary depending on the type of control it implements
 */
public interface Editor {
	
	/**
	 * This method is called by the canvas when a control has been selected
	 * for editing
	 * @param cmd
	 * @param me
	 * @param wedges
	 * @return true if control consumes the mouse press ie selection rectangle
	 * is to be drawn
	 */
	public boolean mousePressed(String cmd, MouseEvent me, FlyingView wedges);
	
	
	/**
	 * This method is called by the canvas when a control has been selected
	 * for editing
	 * @param cmd
	 * @param me
	 * @param wedges
	 * @return true if the mouse released event is to be consumed by the
	 * control
	 */
	public boolean mouseReleased(String cmd, MouseEvent me, FlyingView wedges);
	
	/**
	 * This method is called by the canvas to find out which control widget
	 * this control importer uses
	 *
	 */
	public JComponent makeControlWidget(FlyingView wedges);
	
	/**
	 * This method is called by the canvas to find out the title for the control
	 * this control importer uses
	 *
	 */
	public String getTitleForControlWidget();
	
	/**
	 * Called to prepare the control for editing when selected, eg assign
	 * a default menu editor etc
	 *
	 */
	public void selected(FlyingView wedges);
	
	/**
	 * This method is called so that editor can initiate
	 * another editor when a control is double clicked -
	 * for example a menu editor when a MenuPanel is double clicked
	 */
	public void doDefaultMouseClick(FlyingView view, MouseEvent e, String controlName);
}
