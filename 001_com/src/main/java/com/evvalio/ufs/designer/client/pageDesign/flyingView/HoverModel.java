/*
 * Tracks the one control the pointer hovers over in a flying view panel; setting a different
 * control notifies the previous control, then the new one, and can repaint the panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

public class HoverModel
{
	private FlyingViewControl hoverControl;
	private FlyingViewPanel flyingPanel;
	
	public HoverModel(FlyingViewPanel flyingPanel)
	{
		super();
		this.flyingPanel = flyingPanel;
	}

	public FlyingViewControl getHoverControl()
	{
		return hoverControl;
	}

	public void clearHoverControl(boolean repaint)
	{
		setHoverControl(null, repaint);
	}

	public boolean isHoverControl(FlyingViewControl ctrl)
	{
		return hoverControl == ctrl;
	}

	public boolean setHoverControl(FlyingViewControl ctrl, boolean repaint)
	{
		// Passing null clears the hover; setting the same control again returns false and does
		// nothing.
		boolean changed = (hoverControl != ctrl);
		if ( changed )
		{
			FlyingViewControl hoverCTRL0 = hoverControl;
			hoverControl = ctrl;
	
			if ( hoverCTRL0 != null )
			{
				hoverCTRL0.hoverStateChanged(false);
			}
			if ( hoverControl != null )
			{
				hoverControl.hoverStateChanged(true);
			}
			if ( repaint )
			{
				flyingPanel.repaint();
			}
		}
		return changed;
	}

}
