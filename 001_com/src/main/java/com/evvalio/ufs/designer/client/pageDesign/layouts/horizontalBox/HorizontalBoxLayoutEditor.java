/*
 * Computes drag-and-drop drop zones inside a horizontal box container, one for each gap between
 * neighbouring children plus one at each end. Each zone runs from the horizontal midpoint of the
 * child on its left to the midpoint of the child on its right, and spans the full height of the
 * drop area. A 2-pixel-wide marker shows where the drop will land.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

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

public class HorizontalBoxLayoutEditor extends BaseLayoutEditor {
	public HorizontalBoxLayoutEditor (ContainerControl control, PageModel model) {
		super (control, model);
	}

	@Override
	protected boolean addDNDDestinationsForChildren (FlyingViewPanel flyingViewPanel, Rectangle dropzoneBounds,
	                                                 DesignerControl container, SLComponents dndDestinations,
	                                                 ArrayList<DesignerControl> children) {
		// Zones are collected here first and passed to dndDestinations only after the loop, and
		// the count is used for the return value.
		Collection<DNDDestination> destinations = new ArrayList<DNDDestination> ();

		// i runs through children.size() inclusive, so n children produce up to n+1 slots: before
		// the first child, between each pair, and after the last.
		for (int i = 0; i < (children.size () + 1); i++) {
			// prevBounds is the child on the left of slot i and bounds is the child on the right;
			// each is null past the ends.
			Rectangle prevBounds = i > 0 ? getControlLayoutLocation (flyingViewPanel, children.get (i - 1)) : null;
			Rectangle bounds     = i < children.size () ? getControlLayoutLocation (flyingViewPanel, children.get (i)) : null;

			// Skipped when neither side has bounds. With no children, the only slot has both sides
			// null, so no zone is made and the method returns false.
			if ((prevBounds != null) || (bounds != null)) {
				Rectangle indicator    = new Rectangle (0, dropzoneBounds.y, 2, dropzoneBounds.height);
				// The target is the child to the right of the slot, or null for the slot after the
				// last child.
				DNDDestination dndDestination = new DNDDestination (container, i < children.size () ? children.get (i) : null,
				                                                    indicator);
				dndDestination.y      = dropzoneBounds.y;
				dndDestination.height = dropzoneBounds.height;
				// Example: the drop area starts at x 0 and is 300 wide, and the children are at x
				// 10 and x 110, each 80 wide. Slot 0 covers 0 to 50, slot 1 covers 50 to 150, and
				// slot 2 covers 150 to 300.
				dndDestination.x      = prevBounds == null ? dropzoneBounds.x : prevBounds.x + (prevBounds.width / 2);
				dndDestination.width  = (bounds == null ? dropzoneBounds.x + dropzoneBounds.width
				                                          : bounds.x + (bounds.width / 2)) - dndDestination.x;

				// In the same example the marker sits at x 9 before the first child, at
				// (110+10+80)/2 = 100 between the two children, and at 191 after the last child.
				if ((bounds != null) && (prevBounds != null))
					indicator.x = (bounds.x + prevBounds.x + prevBounds.width) / 2;
				else if (bounds == null)
					indicator.x = prevBounds.x + prevBounds.width + 1;
				else
					indicator.x = bounds.x - 1;

				destinations.add (dndDestination);
			}
		}

		for (DNDDestination destination : destinations)
			dndDestinations.addComponent (destination);

		// True only if at least one zone was added.
		return destinations.size () > 0;
	}
}
