package com.evvalio.ufs.designer.client.pageDesign.layouts.flow;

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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Editor for Flow layouts. FlowLayoutEditor
 * creates a separate DNDDestination for each potential drop position of the child
 * controls inside a dropzone on a layout.
 * 
 */
public class FlowLayoutEditor extends BaseLayoutEditor {

	private static final Logger log = Logger.getLogger(FlowLayoutEditor.class);


    public FlowLayoutEditor(ContainerControl control, PageModel model) {
        super(control, model);
    }

    /**
     * @see com.evvalio.ufs.designer.client.pageDesign.editors.BaseLayoutEditor#addDNDDestinationsForChildren(FlyingViewPanel, java.awt.Rectangle, DesignerControl, SLComponents, ArrayList)
     */
    protected boolean addDNDDestinationsForChildren(FlyingViewPanel flyingViewPanel, Rectangle dropzone, DesignerControl container, SLComponents dndDestinations, ArrayList<DesignerControl> children) {
        // Destinations are collected here first, so the whole-dropzone strips come before any
        // per-child destination. The children list must not be empty, because the top and bottom
        // strips read its first and last entries.
        Collection<DNDDestination> destinations = new ArrayList<DNDDestination>();
        destinations.addAll(addDNDDestinationForWholeDropzone(flyingViewPanel, dropzone, container, children));
        for (int i = 0; i < children.size(); i++) {

            DesignerControl currentControl = children.get(i);
            DesignerControl nextControl = i < children.size() - 1 ? children.get(i + 1) : null;
            // A flow can wrap one child over several lines, so a child may have several location
            // boxes, ordered left to right.
            List<Rectangle> currentLocations = getDNDLocationBoxes(flyingViewPanel, currentControl, dropzone);
            // This is null for the last child. It tells the helpers to fall back to the current
            // child's last box.
            List<Rectangle> nextLocations = nextControl == null ? null : getDNDLocationBoxes(flyingViewPanel, nextControl, dropzone);
            Iterator<Rectangle> locationIt = currentLocations.iterator();
            Rectangle location = null;
			while (locationIt.hasNext()) {
				// This is true only on the first pass, because location is still null until the
				// first next().
				boolean isFirstLocation = location == null;
				location = locationIt.next();
				destinations.addAll(createDestinations(container, currentControl, dropzone, location, isFirstLocation, locationIt.hasNext(), currentLocations, nextControl, nextLocations));
			}
		}
        for (DNDDestination destination : destinations) {
			dndDestinations.addComponent(destination);
		}
        // Returns true when at least one destination was added.
        return destinations.size() != 0;
    }



	/**
	 * Add DND destinations for the parts of the dropzone above the first child and below it
	 * @param flyingViewPanel the view we are targetting
	 * @param dropzone the rectangle
	 * @param container the container being edited
	 * @param children the children of the container
	 */
	private Collection<DNDDestination> addDNDDestinationForWholeDropzone(FlyingViewPanel flyingViewPanel, Rectangle dropzone, DesignerControl container, ArrayList<DesignerControl> children) {
		Collection<DNDDestination> dests = new ArrayList<DNDDestination>(2);
		// The returned height is the gap between the dropzone top and the first child's first box.
		// It is returned even when no top destination was added, and it may be zero or negative.
		int height = addDNDDestinationForTopOfDropzone(flyingViewPanel, dropzone, container, children, dests);
		addDNDDestinationForBottomOfDropzone(flyingViewPanel, dropzone, container, children, dests, height);
		return dests;
	}

	private int addDNDDestinationForTopOfDropzone(FlyingViewPanel flyingViewPanel, Rectangle dropzone, DesignerControl container, ArrayList<DesignerControl> children,
			Collection<DNDDestination> destinations) {
		DesignerControl firstControl = children.get(0);
		Rectangle firstLocation = getFirstLocation(getDNDLocationBoxes(flyingViewPanel, firstControl, dropzone));
		if (firstLocation != null) {
			Rectangle indicator = positionIndicatorInFront(firstLocation);
			Rectangle startDndHotSpot = new Rectangle(dropzone.getBounds());
			// Example: dropzone y=100 and first box y=130 give a strip 30 high above the first
			// child. When the height is 0 or less, no top destination is added.
			int height = firstLocation.y - startDndHotSpot.y;
			startDndHotSpot.height = height;
			if (height > 0) {
				destinations.add(createDNDDestination(container, firstControl, indicator, startDndHotSpot));
			}
			return height;
		}
		return 0;
	}

	private void addDNDDestinationForBottomOfDropzone(FlyingViewPanel flyingViewPanel, Rectangle dropzone, DesignerControl container, ArrayList<DesignerControl> children,
			Collection<DNDDestination> destinations, int height) {
		DesignerControl lastControl = children.get(children.size() - 1);
		Rectangle lastLocation = getLastLocation(getDNDLocationBoxes(flyingViewPanel, lastControl, dropzone));
		if (lastLocation != null) {
			Rectangle lastindicator = positionIndicatorAfter(lastLocation);
			Rectangle enddndHotSpot = new Rectangle(dropzone.getBounds());
			
			// The bottom strip starts where the top strip ends and runs to the dropzone bottom.
			// With dropzone y=100 and height 300, a gap of 30 gives y=130 and height 270. The null
			// control goes with the indicator placed after the last child.
			enddndHotSpot.y += height;
			enddndHotSpot.height -= height;
			if (enddndHotSpot.height > 0) {
				destinations.add(createDNDDestination(container, null, lastindicator, enddndHotSpot));
			}
		}
	}

	/**
	 * Creates the destinations required for this control.
	 * If there is no next control, then we should make sure there is destination that goes to the boundary.
	 * <p>
	 * If there is only one location it is split in half, the left half dropping before this control and the
	 * right half dropping before the next control, with a further destination that goes to the boundary on the right.
	 * If there is more than one location then each location becomes a single destination covering the whole location.
	 * 
	 * 
	 * @param container the container being edited
	 * @param child the current child control
	 * @param dropzone the Rectangle on the layout
	 * @param location the location we are creating from
	 * @param firstLocation first (left to right) location for this control
	 * @param moreLocations whether or not there are more locations after this one
	 * @param currentLocations the locations for the current control 
	 * @param nextControl the next control we are dropping onto
	 * @param nextLocations the locations for the next control
	 * @return the Collection of DNDDestinations  
	 */
	private Collection<DNDDestination> createDestinations(DesignerControl container, DesignerControl child, Rectangle dropzone, Rectangle location, boolean firstLocation, boolean moreLocations, List<Rectangle> currentLocations, DesignerControl nextControl,
			List<Rectangle> nextLocations) {
		Collection<DNDDestination> destinations = new ArrayList<DNDDestination>();
		// Only the last location of a child gets a trailing destination out to the dropzone's
		// right edge. The last location of the last child also gets one here.
		if (firstLocation) {
			if (moreLocations) {
				addDestinationsForFirstOfManyLocations(container, location, currentLocations, child, destinations);
			} else {
				addDestinationsForSingleLocation(dropzone, container, child, location, currentLocations, nextControl, nextLocations, destinations);
			}
		} else {
			addDestinationsForLocations(dropzone, container, location, currentLocations, moreLocations, nextControl, nextLocations, destinations);
		}
		
		if (!moreLocations && nextControl == null) {
			addDestinationToBoundary(container, dropzone, location, currentLocations, nextControl, destinations);
		}
		
		return destinations;
	}
	
	private void addDestinationsForLocations(Rectangle dropzone, DesignerControl container, Rectangle location, List<Rectangle> currentControlLocations, boolean moreLocations, DesignerControl nextControl,
			List<Rectangle> nextControlLocations, Collection<DNDDestination> destinations) {
		Rectangle indicator = createNextControlIndicatorPosition(currentControlLocations, nextControlLocations);
		Rectangle dndHotSpot = createDNDHotSpotForWholeLocation(location);
		destinations.add(createDNDDestination(container, nextControl, indicator, dndHotSpot));
		if (!moreLocations) {
			addDestinationToBoundary(container, dropzone, location, currentControlLocations, nextControl, destinations);
		}
	}
	
	private void addDestinationsForSingleLocation(Rectangle dropzone, DesignerControl container, DesignerControl child, Rectangle location, List<Rectangle> currentControlLocations, DesignerControl nextControl,
			List<Rectangle> nextControlLocations, Collection<DNDDestination> destinations) {
		Rectangle startIndicator = positionIndicatorInFront(currentControlLocations);
		Rectangle startHotSpot = createLocationStartHotspot(location);
		destinations.add(createDNDDestination(container, child, startIndicator, startHotSpot));

		Rectangle endIndicator = createNextControlIndicatorPosition(currentControlLocations, nextControlLocations);
		Rectangle endHotSpot = createLocationEndHotspot(location);
		destinations.add(createDNDDestination(container, nextControl, endIndicator, endHotSpot));
		addDestinationToBoundary(container, dropzone, location, currentControlLocations, nextControl, destinations);
	}

	private void addDestinationsForFirstOfManyLocations(DesignerControl container, Rectangle location, List<Rectangle> currentLocations, DesignerControl child, Collection<DNDDestination> destinations) {
		Rectangle indicator = positionIndicatorInFront(currentLocations);
		Rectangle dndHotSpot = createDNDHotSpotForWholeLocation(location);
		destinations.add(createDNDDestination(container, child, indicator, dndHotSpot));
	}

	private void addDestinationToBoundary(DesignerControl container, Rectangle dropzone, Rectangle location, List<Rectangle> currentLocations, DesignerControl nextControl, Collection<DNDDestination> destinations) {
		Rectangle indicator = positionIndicatorAfter(currentLocations);
		Rectangle dndHotSpot = createEndBoundaryHotspot(location, dropzone);
		destinations.add(createDNDDestination(container, nextControl, indicator, dndHotSpot));
	}

	private DNDDestination createDNDDestination(DesignerControl container, DesignerControl control, Rectangle indicator, Rectangle dndHotSpot) {
		DNDDestination dndDest = new DNDDestination(container, control, indicator);
		dndDest.setLocation(dndHotSpot);
		return dndDest;
	}

	/**
	 * Each Rectangle is copied, so the location boxes passed in are never changed.
	 */
	private Rectangle createDNDHotSpotForWholeLocation(Rectangle location) {
		return new Rectangle(location);
	}

	private Rectangle createLocationStartHotspot(Rectangle location) {
		Rectangle dndHotSpot = new Rectangle(location);
		// Integer halving drops an odd pixel. Width 41 gives a left half of 20.
		dndHotSpot.width = dndHotSpot.width / 2;
		return dndHotSpot;
	}

	private Rectangle createLocationEndHotspot(Rectangle location) {
		Rectangle dndHotSpot = new Rectangle(location);
		// Width 41 at x=10 gives a right half at x=30, width 20. It sits against the left half
		// with no gap.
		dndHotSpot.x += dndHotSpot.width / 2;
		dndHotSpot.width = dndHotSpot.width / 2;
		return dndHotSpot;
	}

	private Rectangle createEndBoundaryHotspot(Rectangle location, Rectangle dropzone) {
		Rectangle dndHotSpot = new Rectangle(location);
		// The strip runs from the location's right edge to the dropzone's right edge. Dropzone
		// x=0, width 500 and location x=100, width 150 give x=250, width 250. A location reaching
		// past the dropzone gives width 0, never a negative width.
		dndHotSpot.x = location.x + location.width;	
		int remainingWidth = dropzone.width - (dndHotSpot.x - dropzone.x);
		dndHotSpot.width = remainingWidth < 0 ? 0 : remainingWidth;
		return dndHotSpot;
	}
	
	private Rectangle createNextControlIndicatorPosition(List<Rectangle> currentLocations, List<Rectangle> nextLocations) {
		// The indicator goes in front of the next child's first box. With no next child, or one
		// with no boxes, it goes after the current child's last box.
		if (nextLocations != null && !nextLocations.isEmpty()) {
			return positionIndicatorInFront(nextLocations);
		} else {
			return positionIndicatorAfter(currentLocations);
		}
	}

	/**
	 * The indicator is a 2-pixel bar at the location's left edge, keeping its y and height. It is
	 * null when there is no location.
	 */
	private Rectangle positionIndicatorInFront(Rectangle location) {
		if (location != null) {
			Rectangle indicator = new Rectangle(location);
			indicator.width = 2;
			return indicator;
		}
		return null;
	}
	
	private Rectangle positionIndicatorAfter(Rectangle location) {
		if (location != null) {
			Rectangle indicator = new Rectangle(location);
			// The bar starts at the right edge: a box at x=100, width 150 gives a bar at x=250.
			indicator.x += indicator.width;
			indicator.width = 2;
			return indicator;
		}
		return null;
	}
	
	private Rectangle positionIndicatorInFront(List<Rectangle> currentControlLocations) {
		Rectangle f = getFirstLocation(currentControlLocations);
		if (f != null) {
			Rectangle indicator = new Rectangle(f);
			indicator.width = 2;
			return indicator;
		}
		return null;
	}

	private Rectangle positionIndicatorAfter(List<Rectangle> currentControlLocations) {
		Rectangle f = getLastLocation(currentControlLocations);
		if (f != null) {
			Rectangle indicator = new Rectangle(f);
			indicator.x += indicator.width;
			indicator.width = 2;
			return indicator;
		}
		return null;
	}


	private Rectangle getLastLocation(List<Rectangle> locations) {
		// Returns null for a null or empty list, so callers must handle a null box.
		return locations != null && locations.size() > 0 ? locations.get(locations.size() - 1) : null;
	}

	private Rectangle getFirstLocation(List<Rectangle> locations) {
		return locations != null && locations.size() > 0 ? locations.get(0) : null;
	}
}
