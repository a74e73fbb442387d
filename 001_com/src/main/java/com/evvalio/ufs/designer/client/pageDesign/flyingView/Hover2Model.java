/*
 * Tracks the one control that holds the secondary hover state in a flying view panel, notifying
 * the old and new controls when it moves and optionally repainting the panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

public class Hover2Model
{
	private FlyingViewControl hoverControl;
	private FlyingViewPanel flyingPanel;
	
	public Hover2Model(FlyingViewPanel flyingPanel)
	{
		super();
		this.flyingPanel = flyingPanel;
	}

	public FlyingViewControl getHover2Control()
	{
		return hoverControl;
	}

	public void clearHover2Control(boolean repaint)
	{
		setHover2Control(null, repaint);
	}

	public boolean isHover2Control(FlyingViewControl ctrl)
	{
		return (hoverControl != null) && hoverControl.equals(ctrl);
	}

	public boolean setHover2Control(FlyingViewControl ctrl, boolean repaint)
	{
		// A change is judged by reference, while isHover2Control uses equals; the old control is
		// told it lost the state before the new one is told it gained it.
		boolean changed = (hoverControl != ctrl);
		if ( changed )
		{
			FlyingViewControl hoverCTRL0 = hoverControl;
			hoverControl = ctrl;
	
			if ( hoverCTRL0 != null )
			{
				hoverCTRL0.hover2StateChanged(false);
			}
			if ( hoverControl != null )
			{
				hoverControl.hover2StateChanged(true);
			}
			if ( repaint )
			{
				flyingPanel.repaint();
			}
		}
		return changed;
	}

}
