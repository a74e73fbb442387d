package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseLayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.ContainerControl;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Editor for the vertical box layout.
 */
public class VerticalBoxLayoutEditor extends BaseLayoutEditor
{
	/**
	 * Creates a new editor for controls using the vertical box layout.
	 *
	 * @param control the control to be edited
	 * @param model the page model.
	 */
	public VerticalBoxLayoutEditor(ContainerControl control, PageModel model)
	{
		super(control, model);
	}

	/**
	 * Makes one drop zone per gap between children, counting the gaps above the first and below
	 * the last. So n children give n+1 zones, and an empty list gives none, in which case false is
	 * returned.
	 */
	@Override
	protected boolean addDNDDestinationsForChildren(
			FlyingViewPanel flyingViewPanel, Rectangle dropzoneBounds,
			DesignerControl controlPanel, SLComponents dndDestinations,
			ArrayList<DesignerControl> children)
	{
        Collection<DNDDestination> destinations = new ArrayList<DNDDestination>();
		// The loop goes one past the last index so the final pass makes the zone below the last
		// child.
		for (int i = 0, max = children.size() + 1; i < max; i++)
		{
			// get the bounds of the inner component
			final Rectangle prevBounds = i > 0 ? getControlLayoutLocation(flyingViewPanel, children.get(i - 1)) : null;
			final Rectangle _bounds = i < children.size() ? getControlLayoutLocation(flyingViewPanel, children.get(i)) : null;

			// create a dnd destination spanning from the middle of the previous child to the middle of this one
			if ( prevBounds != null || _bounds != null )
			{
				Rectangle indicator = new Rectangle(dropzoneBounds.x, 0, dropzoneBounds.width, 2);
				// The target is the child at index i, or null for the zone after the last child.
				// The indicator is a 2-pixel-high line across the full drop zone width.
				DNDDestination dndDestination = new DNDDestination(controlPanel, i < children.size() ? children.get(i) : null, indicator);
	            dndDestination.x = dropzoneBounds.x;
	            dndDestination.width = dropzoneBounds.width;
	            // Each zone runs from the middle of the previous child to the middle of this one.
	            // For example, a previous child at y=100 with height 40 and this child at y=150
	            // with height 20 give a zone from y=120 to y=160 (height 40), with the indicator
	            // at (150+100+40)/2 = 145.
	            dndDestination.y = (prevBounds == null ? dropzoneBounds.y : prevBounds.y + (prevBounds.height/2));
	            dndDestination.height =
	                (_bounds == null ? dropzoneBounds.y + dropzoneBounds.height : _bounds.y + (_bounds.height/2)) -
	                dndDestination.y;
	            if (_bounds != null && prevBounds != null)
	            {
	                // place the indicator midway between the bottom of the previous child and the top of this one
	                indicator.y = (_bounds.y + prevBounds.y + prevBounds.height) / 2;
	            }
	            else if (_bounds == null)
	            {
	                // prevBounds cannot be null here, because the enclosing check excludes both
	                // being null. The indicator sits one pixel below the last child, while the
	                // first-child branch puts it one pixel above the top.
	                indicator.y = prevBounds.y + prevBounds.height + 1;
	            }
	            else
	            {
	                indicator.y = _bounds.y - 1;
	            }
				destinations.add(dndDestination);
			}

		}
		for(DNDDestination dest : destinations)
		{
			dndDestinations.addComponent(dest);
		}
		return destinations.size() > 0;
	}
}
