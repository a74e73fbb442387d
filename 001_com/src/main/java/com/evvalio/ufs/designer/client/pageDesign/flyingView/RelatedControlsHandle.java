package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.superlight.SLBoxComponent;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControlBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The handle which, when popped up, shows the controls related to
 * a designer control. This handle is linked to the control box, to the
 * left of which it is drawn.
 */
public class RelatedControlsHandle extends SLBoxComponent
{
	/**
	 * The handle is 10 by 10 pixels.
	 */
	private static int HEIGHT = 10;
	private static int WIDTH = 10;
	/**
	 * A drag over the handle pops up sooner (150 ms) than a mouse hover (250 ms).
	 */
	private static int TIMER_DELAY = 250;	// ms
	private static int DRAG_TIMER_DELAY = 150;	// ms
	private Timer popupTimer;

	private static Color SELECTION_COLOUR = UIManager.getColor("Tree.selectionBackground"); 
	
	private DesignerControlBox controlBox;
	private boolean visible = true;
	private RelatedControlsPopup popup;
	
	/**
	 * Constructor.
	 * 
	 * @param controlBox The control box the handle belongs to.
	 */
	public RelatedControlsHandle(DesignerControlBox controlBox)
	{
		super();
		this.controlBox = controlBox;
		// The handle sits just left of the control box, with its right edge on the box's left edge
		// and its top one pixel higher. For example, a box at (100,50) puts the handle at (90,49).
		setLocation(controlBox.getX()-WIDTH, controlBox.getY()-1, WIDTH, HEIGHT);
		setInterestedEvents(WANT_MOUSE_PRESSED | WANT_MOUSE_ENTERED | WANT_MOUSE_EXITED | WANT_DRAG_OVER_ENTERED | WANT_DRAG_OVER_EXITED);
	}

	/**
	 * Check if visible.
	 * 
	 * @return <code>true</code> if visible.
	 */
	public boolean isVisible()
	{
		// Visibility comes from this class's own flag. isAt also returns false while the handle is
		// hidden, so a hidden handle never takes events.
		return visible;
	}
	
	/**
	 * Set our visibility.
	 * 
	 * @param visible <code>true</code> if visible.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	/**
	 * Paint the handle
	 * 
	 * @param g The graphics context.
	 */
	public void paint(Graphics g)
	{
		if (visible)
		{
			g.setColor(Color.white);
			// drawRect covers width+1 pixels, so getWidth()-1 keeps the outline inside the
			// handle's width.
			g.fillRect(getX(), getY(), getWidth()-1, getHeight());
			g.setColor(SELECTION_COLOUR);
			g.drawRect(getX(), getY(), getWidth()-1, getHeight()-1);
		}
	}

	/**
	 * Check if we're at a point.
	 * 
	 * @param px Test x location.
	 * @param py Test y location.
	 * @return <code>true</code> if so. 
	 */
	public boolean isAt(int px, int py)
	{
		return visible && super.isAt(px, py);
	}

	/**
	 * Override this to catch the mouse down event.
	 * An implementation method for {@link SLEventListener}.
	 * 
	 * @param e The mouse event details.
	 */
	public void mousePressed(MouseEvent e)
	{
		// A press pops up at once, without waiting for a timer.
		popup();
	}

	/**
	 * Override this to catch the mouse enter event.
	 * An implementation method for {@link SLEventListener}.
	 * 
	 * @param e The mouse event details.
	 */
	public void mouseEntered(MouseEvent e)
	{
		startPopupTimer(TIMER_DELAY);
	}

	/**
	 * Override this to catch the mouse exit event.
	 * An implementation method for {@link SLEventListener}.
	 * 
	 * @param e The mouse event details.
	 */
	public void mouseExited(MouseEvent e)
	{
		popdown();
	}
	
	/**
	 * Handle a drag entered event.
	 * 
	 * @param dtde Event details.
	 */
	public void dragOverEntered(DropTargetDragEvent dtde)
	{
		startPopupTimer(DRAG_TIMER_DELAY);
	}
	
	/**
	 * Handle a drag exit event.
	 * 
	 * @param dtde Event details.
	 */
	public void dragOverExited(DropTargetDragEvent dtde)
	{
		popdown();
	}
	
	/**
	 * A mouse or drag was detected that makes us want to popup.
	 * Start a timer, and if the timer fires before we get another
	 * mouse exit event then popup the popup.
	 * 
	 * @param delay The delay.
	 */
	private void startPopupTimer(int delay)
	{
		// Each hover builds a new one-shot timer. fireActionPerformed is overridden to call
		// popup() directly, which is why no listener is passed.
		popupTimer = new Timer(delay, null)
		{
			protected void fireActionPerformed(ActionEvent e)
			{
				popup();
			}
		};
		popupTimer.setRepeats(false);
		popupTimer.start();
	}
	
	/**
	 * Popup the popup
	 */
	private void popup()
	{
		final FlyingViewPanel flyingViewPanel = flyingView();
		if (popup != null)
		{
			popup.hide();
		}
		popup = new RelatedControlsPopup(flyingViewPanel, controlBox.getDesignerControl());
		// The popup opens at the handle's bottom-right corner.
		popup.show(new Point(x+width,y+height));
	}

	/**
	 * Popdown the popup
	 */
	private void popdown()
	{
		// Stopping the timer cancels a popup that has not yet appeared when the pointer or drag
		// leaves early. A popup already shown is hidden.
		if (popupTimer != null)
		{
			popupTimer.stop();
		}
		if (popup != null)
		{
			popup.hide();
		}
	}
	
	/**
	 * Get the flying view.
	 * 
	 * @return The flying view.
	 */
	private FlyingViewPanel flyingView()
	{
		// This assumes the handle's owner is a FlyingViewPanel; any other owner makes the cast
		// fail.
		return (FlyingViewPanel)getOwner();
	}
}
