/*
 * Draws one clickable region of the interactive preview over a rendered element and reports mouse
 * activity to its assistant control. The selected and hovered boxes are not stored here but in the
 * shared controls object reached through assistantControl.getControls(), keyed by the control and
 * designerBoxId, so every box can test whether it is the current one. The mouse handlers update
 * that shared state and repaint the owning panel, and paint reads it back to draw a selection
 * outline with a faint fill or a dashed hover outline.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.previewPanel;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.superlight.SLBoxComponent;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

public class AssistantControlBox extends SLBoxComponent {
	
	private static Color SELECTION_COLOUR = UIManager.getColor("Tree.selectionBackground");
	private static Color HOVER_COLOUR = Color.BLACK;
	
	private AssistantControl assistantControl;
	private String designerBoxId;
	private boolean isSelectZone;
	private boolean isHoverZone;
	private boolean highlightWhenSelected;
	private boolean highlightWhenHover;
	
	public AssistantControlBox(AssistantControl assistantControl, 
			Rectangle box, String designerBoxId, 
			boolean isSelectZone, boolean isHoverZone,
			boolean highlightWhenSelected,			
			boolean highlightWhenHover)
	{
		// mouse event mask understood by SLBoxComponent
		setInterestedEvents(WANT_MOUSE_RELEASED | WANT_MOUSE_ENTERED | WANT_MOUSE_EXITED);
		
		// Without a rectangle no location is set here.
		if (box != null)
		{
			setLocation(box);
		}
		this.assistantControl = assistantControl;
		this.designerBoxId = designerBoxId;
		this.isSelectZone = isSelectZone;
		this.isHoverZone = isHoverZone;
		this.highlightWhenSelected = highlightWhenSelected;		
		this.highlightWhenHover = highlightWhenHover;
	}
	
	public void paint(Graphics g)
	{
		// Each highlight needs both the flag from the box options and a match in the shared state.
		boolean isSelected = highlightWhenSelected && 
			assistantControl.getControls().isSelectedControl(this.assistantControl, this.designerBoxId);
		boolean isHover = highlightWhenHover && 
			assistantControl.getControls().isHoverControl(this.assistantControl, this.designerBoxId);
	
		Graphics2D g2D = (Graphics2D)g;
		Color oldColor = g2D.getColor();
		Composite oldComposite = g2D.getComposite();
		if (isSelected)
		{
			g2D.setColor(SELECTION_COLOUR);		     
		    // Width and height less one keep the outline inside the box, since drawRect covers one
		    // pixel more than the size it is given.
		    g2D.drawRect(this.x,this.y,this.width-1,this.height-1);
		    
		    // The fill sits one pixel inside the outline at 10% opacity, so the element underneath
		    // stays visible.
		    AlphaComposite ac = 
		    	AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.1f);
		    g2D.setComposite(ac);
		    g2D.fillRect(this.x+1,this.y+1,this.width-2,this.height-2);
		    g2D.setComposite(oldComposite);
		}
		if (isHover)
		{
			g2D.setColor(HOVER_COLOUR);
		    SwingUtil.drawDashedRect(g2D, this.x,this.y,this.width-1,this.height-1, 1, 1, 1);
		}
	    
		g2D.setColor(oldColor);
		g2D.setComposite(oldComposite);		    		
	}
	
	public void mouseReleased(MouseEvent e)
	{				
		boolean repaint = false;
		if (isSelectZone)
		{			
			// A repaint is needed only when this box was not already the selected one.
			repaint = ! assistantControl.getControls().isSelectedControl(this.assistantControl, this.designerBoxId);
			assistantControl.getControls().setSelectedControl(this.assistantControl, this.designerBoxId);			
		}	
		// Runs on every release, even outside a select zone; the cast requires the owner to be an
		// AssistantInteractivePreviewPanel.
		assistantControl.boxClicked(
				assistantControl.getControlPropertyPanel(this.designerBoxId),
				((AssistantInteractivePreviewPanel)this.getOwner()).getModel());
		if (repaint)
		{
			this.getOwner().repaint();	
		}
	}
	
	public void mouseEntered(MouseEvent e)
	{
		if (isHoverZone && ! assistantControl.getControls().isHoverControl(this.assistantControl,this.designerBoxId))
		{
			assistantControl.getControls().setHoverControl(this.assistantControl, this.designerBoxId);
			this.getOwner().repaint();
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
		// Clears the hover even when isHoverZone is false, but only if this box is the current
		// hover.
		if (assistantControl.getControls().isHoverControl(this.assistantControl,this.designerBoxId))
		{	
			assistantControl.getControls().setHoverControl(null, null);
			this.getOwner().repaint();
		}
	}
}
