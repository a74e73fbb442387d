package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.superlight.SLBoxComponent;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A drag and drop destination indicator. Shown when user is hovering over the
 * window, to indicate a drag and drop action would result in the created or
 * dragged component being placed here.
 */
public class DNDDestination extends SLBoxComponent{
	public Rectangle indicator;
	public DesignerControl dropParent, dropBeforeControl;

	public DNDDestination(DesignerControl dropParent, DesignerControl dropBeforeControl, Rectangle indicator){
		this.indicator = indicator;
		this.dropParent = dropParent;
		this.dropBeforeControl = dropBeforeControl;
	}

	/**
	 * Outlines the drop area in green and fills the insertion indicator in blue, then restores the
	 * original colour so later painting is unaffected.
	 */
	public void paint(Graphics g){
		Color oldColor = g.getColor();

		g.setColor(Color.green);
		g.drawRect(x, y, width, height);

		g.setColor(Color.blue);
		// With no indicator, only the outline is drawn.
		if (indicator != null)
			g.fillRect(indicator.x, indicator.y, indicator.width, indicator.height);

		g.setColor(oldColor);
	}

	public DesignerControl getDropParent() {
		return dropParent;
	}

	public DesignerControl getDropBeforeControl() {
		return dropBeforeControl;
	}

	public Rectangle getIndicator() {
		return  indicator;
	}
}
