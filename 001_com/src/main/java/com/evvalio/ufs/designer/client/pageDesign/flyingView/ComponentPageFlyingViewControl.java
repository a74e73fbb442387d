/*
 * Keeps the selection and drop-target boxes of a deployed component page in step with its children
 * by packing each child's bounds into horizontal bands ordered from top to bottom.
 * childAddedSurroundingLocation is the entry point: it first forwards the bounds to an enclosing
 * deployed page, then updates two inherited lists, the control boxes and the DND location
 * rectangles. A new rectangle is merged into the first band it overlaps vertically, inserted
 * before the first band lying wholly below it, or otherwise appended. Control boxes are also
 * widened to the parent's right edge and stretched to touch their neighbours.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.superlight.SLLayer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControlBox;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Extra behaviour used when working with Component Pages.
 * <p>
 * This class effectively implements a type of "Bin Packing Algorithm" where rectangles are entered, and then packed
 * into lines as those lines are added.
 *
 */
public class ComponentPageFlyingViewControl extends FlyingViewControl
{
    private static final Logger log = Logger.getLogger(ComponentPageFlyingViewControl.class);

    public ComponentPageFlyingViewControl(DesignerControl designerControl)
    {
        super(designerControl);
    }

    @Override
    protected void childAddedSurroundingLocation(Rectangle boxBounds, DesignerBox boxOptions)
    {
        // The cast assumes the wrapped control is a ComponentPageControl; when it is not deployed,
        // nothing is recorded here.
        ComponentPageControl comp = (ComponentPageControl)designerControl.getControl();
        if (comp.isDeployed())
        {
            // A nested deployed page first hands the same bounds up to its parent's flying view
            // control, so the enclosing pages grow their bands too.
            if (isChildOfDeployedComponent())
            {
                flyingViewControls.getFlyingViewControl(designerControl.getParent().getUid()).
                        childAddedSurroundingLocation(boxBounds, boxOptions);
            }
            addControlBox(boxBounds.getBounds());
            
            // The child's own control then gets its box, built from the caller's box options
            // rather than from this page's.
            flyingViewControls.getFlyingViewControl(boxOptions.getControlUid()).
            addControlBox(flyingViewPanel(), boxBounds, boxOptions);
            addDNDLocation(boxBounds);
        }
    }

    /**
     * Keeps the DND locations sorted from top to bottom as bands. Example: with one location at
     * y=0,h=20, a new one at y=10,h=5 overlaps it and is unioned into it, while one at y=30,h=10
     * is neither above nor overlapping and is appended.
     */
    private void addDNDLocation(Rectangle newBounds)
    {
        if (!getDNDLocationBoxes().isEmpty())
        {
            int i = 0;
            boolean hasExistingBoxBeenAdded = false;
            // The loop walks a copied list because the insert and merge helpers change the real
            // list. Index i keeps the two lists aligned, and the loop stops after the first
            // change.
            List<Rectangle> locations = createInitialLocationState();

            for (Rectangle existingLocation : locations)
            {
                if (isTopOfExistingBoxOnALineFurtherDownPageThanBottomOfNewBox(newBounds, existingLocation))
                    hasExistingBoxBeenAdded = topOfExistingLocationIsOnALineFurtherDownPageThanBottomOfNewLocation(newBounds, i);
                else
                    hasExistingBoxBeenAdded = bottomOfNewLocationIsOnALineFurtherDownPageThanTopOfExistingOne(newBounds, i);

                if (hasExistingBoxBeenAdded)
                    break;

                i++;
            }
            if (!hasExistingBoxBeenAdded)
                getDNDLocationBoxes().add(newBounds);
        }
        else
        {
            getDNDLocationBoxes().add(newBounds);
        }
    }

    /**
     * Applies the same band logic as addDNDLocation to the control boxes, except that inserted and
     * appended boxes are widened and stretched. The very first box is added as it is, with no
     * widening.
     */
    private void addControlBox(Rectangle newBounds)
    {
        if (getControlBoxes() == null || getControlBoxes().isEmpty())
        {
            super.addControlBox(flyingViewPanel(), newBounds, createDesignerBoxForComponent());
            return;
        }

        List<Rectangle> boxStates = createInitialBoxBoundsState();

        int i = 0;
        boolean hasExistingBoxBeenAdded = false;

        for (final Rectangle existingBox : boxStates)
        {
            Rectangle existingBoxBounds = existingBox.getBounds();

            if (isTopOfExistingBoxOnALineFurtherDownPageThanBottomOfNewBox(newBounds, existingBoxBounds))
                hasExistingBoxBeenAdded = insertNewControlBoxBeforeThisBox(newBounds, i, getControlBoxes().get(i));
            else
                hasExistingBoxBeenAdded = tryToMergeThisBoxToExistingBox(newBounds, existingBoxBounds, i, getControlBoxes().get(i));

            if (hasExistingBoxBeenAdded)
                break;

            i++;
        }

        if (!hasExistingBoxBeenAdded)
            addNewControlBox(newBounds);
    }

    /**
     * Appends a band below all the others. The previous last box is first widened to the parent's
     * right edge. With two or more boxes already present, the new box's top is pulled up to
     * overlap the last one; with three or more, the first box is also stretched to the second.
     * Same-width neighbours are then merged.
     */
    private void addNewControlBox(Rectangle newBounds)
    {
        int numberOfControlBoxes = getControlBoxes().size();
        DesignerControlBox lastBox = getControlBoxes().get(numberOfControlBoxes - 1);
        Rectangle lastBoxBounds = lastBox.getBounds();

        extendBoundsToFullParentsWidth(lastBoxBounds);
        lastBox.setLocation(lastBoxBounds);
        Rectangle boundsForNewBox = newBounds.getBounds();

        if (numberOfControlBoxes > 1)
            stretchHeightUpToBottomOfPreviousBox(boundsForNewBox, lastBoxBounds);

        super.addControlBox(flyingViewPanel(), boundsForNewBox, createDesignerBoxForComponent());

        if (numberOfControlBoxes > 2)
            stretchFirstControlBoxToSecondBox();

        mergeCompletedControlBoxesIfAble();
    }

    private void stretchFirstControlBoxToSecondBox()
    {
        DesignerControlBox first = getControlBoxes().get(0);
        DesignerControlBox second = getControlBoxes().get(1);

        // The +1 makes the first box reach one pixel into the second, matching the overlap
        // produced by stretchHeightUpToBottomOfPreviousBox. Example: first y=0 and second y=49
        // give height 50.
        first.height = second.y - first.y + 1;
    }

    /**
     * Unions each adjacent pair with equal x and width. After a merge i is not advanced, so the
     * grown box is compared with the next one and a run of three matching boxes collapses into
     * one.
     */
    private void mergeCompletedControlBoxesIfAble()
    {
        int numberOfControlBoxes = getControlBoxes().size();
        int i = 0;

        while (i < numberOfControlBoxes - 1)
        {
            DesignerControlBox first = getControlBoxes().get(i);
            DesignerControlBox second = getControlBoxes().get(i + 1);

            if (first.x == second.x && first.width == second.width)
            {
                first.setLocation(first.getBounds().union(second.getBounds()));
                removeControlBox(second);
                numberOfControlBoxes--;
            }

            else
            {
                i++;
            }
        }

    }

    private void removeControlBox(DesignerControlBox box)
    {
        // The box is removed from layer 20 as well as from the list, so what is drawn stays in
        // step with the list used for packing.
        final SLLayer layer = flyingViewControls.getFlyingViewPanel().getControlLocations().getLayer(20);
        layer.deleteChildComponent(box);

        getControlBoxes().remove(box);
    }



    /**
     * Touching edges count as below: an existing box whose top equals the new box's bottom is
     * treated as a later band, not an overlap.
     */
    private boolean isTopOfExistingBoxOnALineFurtherDownPageThanBottomOfNewBox(Rectangle newBounds, Rectangle existingBoxBounds)
    {
        return (existingBoxBounds.y >= (newBounds.y + newBounds.height));
    }

    private boolean isTopOfNewBoxOnALineFurtherDownPageThanBottomOfExistingBox(Rectangle newBounds, Rectangle existingBoxBounds)
    {
        return (newBounds.y >= (existingBoxBounds.y + existingBoxBounds.height));
    }

    /**
     * Inserts the new location before the band at currentIndex. Any exception is logged and
     * reported as false, so the caller moves on and, failing all else, appends.
     */
    private boolean topOfExistingLocationIsOnALineFurtherDownPageThanBottomOfNewLocation(Rectangle newBounds, int currentIndex)
    {
        try
        {
            getDNDLocationBoxes().add(currentIndex, newBounds);
            return true;
        }
        catch (Exception e)
        {
            log.warn("unable to insert dnd location for an element - adding as individual element", e);
            return false;
        }
    }

    /**
     * Unions the new location into the existing one at currentIndex when the two overlap
     * vertically; the size check keeps the read inside the list.
     */
    private boolean bottomOfNewLocationIsOnALineFurtherDownPageThanTopOfExistingOne(Rectangle newLocation, int currentIndex)
    {
        if (currentIndex < getDNDLocationBoxes().size())
        {
            Rectangle existingLocation = getDNDLocationBoxes().get(currentIndex);

            if (!isTopOfNewBoxOnALineFurtherDownPageThanBottomOfExistingBox(newLocation, existingLocation))
            {
                existingLocation.setBounds(existingLocation.union(newLocation));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a full-width band for the new bounds and puts it into the layer just before the
     * existing box and into the list at the same index. It then pulls the existing box's top up to
     * overlap the new band. Failures are logged and return false.
     */
    private boolean insertNewControlBoxBeforeThisBox(Rectangle newBounds, int currentIndex, DesignerControlBox existingBox)
    {
        try
        {
            Rectangle lineBounds = extendWidthAndHeightIfNecessary(newBounds, currentIndex);
            insertControlBox(currentIndex, existingBox, lineBounds, currentIndex);
            stretchHeightOfExistingBoxToInsertedBoxBase(currentIndex, existingBox, lineBounds);

            return true;
        }
        catch (Exception e)
        {
            log.warn("unable to insert box bounds for an element - adding as individual element", e);
            return false;
        }
    }

    private void stretchHeightOfExistingBoxToInsertedBoxBase(int currentIndex, DesignerControlBox existingBox, Rectangle insertedBounds)
    {
        Rectangle existingBoxBounds = existingBox.getBounds();
        if (currentIndex > 0)
        {
            stretchHeightUpToBottomOfPreviousBox(existingBoxBounds, insertedBounds);
            existingBox.setLocation(existingBoxBounds);
        }
    }

    /**
     * Works on a copy, so the caller's rectangle stays untouched. For any band but the first, the
     * top is also pulled up to the previous box's bottom.
     */
    private Rectangle extendWidthAndHeightIfNecessary(Rectangle newBounds, int currentIndex)
    {
        Rectangle lineBounds = newBounds.getBounds();
        extendBoundsToFullParentsWidth(lineBounds);

        if (currentIndex > 0)
        {
            Rectangle previousBoxBounds = getControlBoxes().get(currentIndex - 1).getBounds();
            stretchHeightUpToBottomOfPreviousBox(lineBounds, previousBoxBounds);
        }
        return lineBounds;
    }

    private void insertControlBox(int currentIndex, DesignerControlBox existingBox, Rectangle lineBounds, int index)
    {
        DesignerControlBox newControlBox = createControlBox(lineBounds, createDesignerBoxForComponent());
        SLLayer layer = flyingViewControls.getFlyingViewPanel().getControlLocations().getLayer(20);
        layer.insertChildComponent(newControlBox, existingBox);
        getControlBoxes().add(currentIndex, newControlBox);

        makeSureFirstControlBoxHasTheRelatedControlHandler(existingBox, index, newControlBox);
    }

    /**
     * When a new control box is inserted at the start of the list, the related control handles are moved
     * from the previously first box to the newly inserted one.
     * @param existingBox
     * @param index
     * @param newControlBox
     */
    private void makeSureFirstControlBoxHasTheRelatedControlHandler(DesignerControlBox existingBox, int index, DesignerControlBox newControlBox)
    {
        if (index == 0)
        {
            newControlBox.setShowRelatedControlsHandles(true);
            existingBox.setShowRelatedControlsHandles(false);
        }
    }

    /**
     * Moves the top to one pixel above the previous bottom while keeping the bottom fixed.
     * Example: previous y=0,h=50 and new y=70,h=20 give new y=49 and height 41.
     */
    private void stretchHeightUpToBottomOfPreviousBox(Rectangle newBounds, Rectangle previousBounds)
    {
        int bottomOfPreviousBounds = previousBounds.y + previousBounds.height;
        int bottomOfNewBounds = newBounds.y + newBounds.height;

        //now re-set location of new box to the current heights
        newBounds.y = bottomOfPreviousBounds - 1; //overlap growing new
        newBounds.height = bottomOfNewBounds - newBounds.y;
    }

    /**
     * Widens the rectangle so its right edge meets that of the nearest ancestor with a surrounding
     * location; it never narrows it. Example: parent x=10,w=300 and line x=50,w=100 give width
     * 260. With no such ancestor, nothing changes.
     */
    private void extendBoundsToFullParentsWidth(Rectangle lineBounds)
    {
        final FlyingViewControl parent = flyingViewControls.getFlyingViewControl(getDesignerControl().getParent().getUid());

        Rectangle parentBox = findSurroundingLocation(parent);

        if (parentBox != null)
        {
            int maxX = parentBox.x + parentBox.width;
            int newBoundsMaxX = lineBounds.x + lineBounds.width;

            lineBounds.setSize((maxX > newBoundsMaxX) ? maxX - lineBounds.x : lineBounds.width, lineBounds.height);
        }
    }

    /**
     * Climbs parent by parent until a flying view control reports a surrounding location. Returns
     * null at a missing control or at the top of the tree.
     */
    private Rectangle findSurroundingLocation(FlyingViewControl parent)
    {
        if (parent != null)
        {
            Rectangle parentBox = parent.getSurroundingLocation();

            if (parentBox == null)
            {
                if (parent.getDesignerControl().getParent() != null)
                {
                    return findSurroundingLocation((flyingViewControls.getFlyingViewControl(parent.getDesignerControl().getParent().getUid())));
                }
            }
            else
            {
                return parentBox;
            }
        }
        return null;
    }

    /**
     * Merges only when the bands overlap vertically. At index 1, the first box is cut to end
     * exactly at the merged top. Past index 1, the merged top is pulled up to the previous box and
     * the first box is stretched to the second.
     */
    private boolean tryToMergeThisBoxToExistingBox(Rectangle newBounds, Rectangle existingBoxBounds, int currentIndex, DesignerControlBox existingBox)
    {
        if (!isTopOfNewBoxOnALineFurtherDownPageThanBottomOfExistingBox(newBounds, existingBoxBounds))
        {
            Rectangle mergedBounds = existingBoxBounds.union(newBounds);

            if (currentIndex == 1)
            {
                DesignerControlBox firstBox = getControlBoxes().get(0);
                firstBox.height = mergedBounds.y - firstBox.y;
            }
            else if (currentIndex > 1)
            {
                Rectangle previousBoxBounds = getControlBoxes().get(currentIndex - 1).getBounds();
                stretchHeightUpToBottomOfPreviousBox(mergedBounds, previousBoxBounds);
                stretchFirstControlBoxToSecondBox();
            }

            existingBox.setLocation(mergedBounds);
            return true;
        }
        return false;
    }

    private List<Rectangle> createInitialLocationState()
    {
        final ArrayList<Rectangle> newBoxBounds = new ArrayList<Rectangle>(getDNDLocationBoxes().size());

        for (final Rectangle location : getDNDLocationBoxes())
        {
            newBoxBounds.add(location.getBounds());
        }
        return newBoxBounds;
    }

    private List<Rectangle> createInitialBoxBoundsState()
    {
        final ArrayList<Rectangle> newBoxBounds = new ArrayList<Rectangle>(getControlBoxes().size());

        for (final DesignerControlBox controlBox : getControlBoxes())
        {
            newBoxBounds.add(controlBox.getBounds());
        }
        return newBoxBounds;
    }



    /**
     * Every box made for this page carries the page's uid and has highlighting, selection, hover
     * and drop handling all enabled.
     */
    private DesignerBox createDesignerBoxForComponent()
    {
        DesignerBox box = new DesignerBox(designerControl.getUid());

        box.setHighlightWhenSelected(true);
        box.setHighlightOnHover(true);
        box.setSelectZone(true);
        box.setHoverZone(true);
        box.setDNDLocation(true);
        return box;
    }

    @Override
    public Rectangle getLayoutLocation()
    {
        // Unions the layout locations of the children that have a flying view control. Null
        // locations are skipped, and the result is null when no child yields one.
        Rectangle mergedLocation = null;
        for (final DesignerControl child : designerControl.getChildren())
        {
            final FlyingViewControl flyingView = flyingViewPanel().getModel().getFlyingViewControl(child.getUid());
            if (flyingView != null)
            {
                final Rectangle childLayoutLocation = flyingView.getLayoutLocation();
                if (mergedLocation == null)
                {
                    mergedLocation = childLayoutLocation;
                }
                else
                {
                    mergedLocation = (childLayoutLocation != null) ? childLayoutLocation.union(mergedLocation) : mergedLocation;
                }
            }
        }
        return mergedLocation;
    }

    @Override
    public void flyingViewLayoutChanged()
    {
        ComponentPageControl comp = (ComponentPageControl)getDesignerControl().getControl();

        // Only an undeployed page with at least one drop zone gets the destination, and the
        // destination is based on the first drop zone.
        if (!comp.isDeployed() && getDNDDropzones().size() > 0)
        {
            updateDNDDestinationsForChildren(getDNDDropzones().get(0));
        }
        super.flyingViewLayoutChanged();
    }

    /**
     * The 2-pixel indicator sits just below the drop-zone location; for example, bounds y=100,h=50
     * put it at y=150. The target area spans the drop zone's width from its top with
     * Integer.MAX_VALUE height, so any point below it within that column matches.
     */
    private void updateDNDDestinationsForChildren(Rectangle dropzone)
    {
        Rectangle bounds = getDNDDropzoneLocation().getBounds();

        Rectangle indicator = new Rectangle(bounds.x, bounds.y + bounds.height, bounds.width, 2);
        DNDDestination dndDest = new DNDDestination(this.getDesignerControl(), null, indicator);

        Rectangle zone = new Rectangle(dropzone.x, dropzone.y, dropzone.width, Integer.MAX_VALUE);
        dndDest.setLocation(zone);

        flyingViewPanel().getDNDDestinations().addComponent(dndDest);
    }
}
