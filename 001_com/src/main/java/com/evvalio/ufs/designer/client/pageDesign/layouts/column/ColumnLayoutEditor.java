/*
 * Computes the drag-and-drop zones shown over a Column layout container in the page designer. The
 * container's runtime children are laid out row by row, and calculateColumnLocations measures
 * column edges, column midpoints and row edges from where those children are drawn. Each child
 * then gets a left zone from its column's left edge to its midpoint and a right zone from the
 * midpoint to the next column edge, each with a thin indicator bar at the boundary. Children
 * belonging to a component are handled as one block, so no zones are placed between them.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.ComponentPageDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseLayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.layouts.column.ColumnLayout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class ColumnLayoutEditor extends BaseLayoutEditor {
    private static final Logger log = Logger.getLogger(ColumnLayoutEditor.class);

    public ColumnLayoutEditor(ContainerControl control, PageModel model) {
        super(control, model);
    }

    /**
     * @see com.evvalio.ufs.designer.client.pageDesign.editors.BaseLayoutEditor#addDNDDestinationsForChildren(FlyingViewPanel, java.awt.Rectangle, com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl, com.evvalio.common.gui.superlight.SLComponents, java.util.ArrayList)
     */
    @Override
    protected boolean addDNDDestinationsForChildren(FlyingViewPanel flyingViewPanel, Rectangle dropzoneBounds, DesignerControl container, SLComponents dndDestinations, ArrayList<DesignerControl> children) {
        // Uses the container's runtime child list, not the children argument.
        List<DesignerControl> runtimeChildren = container.getRuntimeControlListOfChildren();
        Collection<DNDDestination> destinations = new ArrayList<DNDDestination>();

        Dimensions dimensions = calculateColumnLocations(flyingViewPanel, dropzoneBounds, container, runtimeChildren);
        int column = 0;
        int row = 0;
        // Equals the column count after clamping in calculateColumnLocations, which can be fewer
        // than configured: 3 configured columns with 2 children gives 2.
        int columnCount = dimensions.columnXs.length-1;
        boolean wasPreviousChildParentAComponent = false;
        for (int i=0; i < runtimeChildren.size(); i++) {
            DesignerControl child = runtimeChildren.get(i);
            // children of a component are treated as one unit, so no drop locations are placed between them
            boolean isPartOfComponent = child.getParent() instanceof ComponentPageDesignerControl;

            defineLeftLayoutLocation(dropzoneBounds, container, destinations, dimensions, column, row, wasPreviousChildParentAComponent, child, isPartOfComponent);

            // With 5 children in 3 columns, i=0..2 fill row 0 and i=3,4 fill columns 0 and 1 of
            // row 1; only column 2 counts as last, so child 4's right zone ends at its own column
            // edge.
            boolean isLastColumn = column == columnCount-1;
            defineRightLayoutLocation(dropzoneBounds, container, runtimeChildren, destinations, dimensions, column, row, i, isPartOfComponent, isLastColumn);

            wasPreviousChildParentAComponent = isPartOfComponent;

            column++;
            if (column == columnCount) {
                column = 0;
                row++;
            }
        }
        for (DNDDestination destination : destinations) {
            dndDestinations.addComponent(destination);
        }
        // The last child always gets a right zone because its next is null, so any non-empty child
        // list yields true.
        return destinations.size()>0;
    }

    /**
     * Skipped when this child and the one before both belong to a component. Otherwise the zone
     * runs from the column's left edge, or from the dropzone's left edge in column 0, to the
     * midpoint: columnXs {10,110,210}, midPointXs {60,160} and dropzone x 0 give x 0, width 60 in
     * column 0 and x 110, width 50 in column 1.
     */
    private void defineLeftLayoutLocation(Rectangle dropzoneBounds, DesignerControl container, Collection<DNDDestination> destinations, Dimensions dimensions, int column, int row, boolean wasPreviousChildParentAComponent, DesignerControl child, boolean partOfComponent) {
        if (!(wasPreviousChildParentAComponent && partOfComponent)) {
            // left side
            boolean isFirstColumn = column == 0;
            Rectangle indicator = new Rectangle();
            // A child inside a component is replaced by its component parent, so the zone refers
            // to the whole component.
            DNDDestination dndDestination = new DNDDestination(container, partOfComponent ? child.getParent() : child, indicator);
            dndDestination.x = isFirstColumn ? dropzoneBounds.x : dimensions.columnXs[column];
            dndDestination.width = dimensions.midPointXs[column] - dndDestination.x;
            dndDestination.y = dimensions.rowYs[row];
            dndDestination.height = dimensions.rowYs[row + 1] - dndDestination.y;

            // The 2-wide bar sits on the column's left boundary, not at the zone's start.
            indicator.x = dimensions.columnXs[column];
            indicator.y = dimensions.rowYs[row];
            indicator.width = 2;
            indicator.height = dndDestination.height;

            destinations.add(dndDestination);
        }
    }

    /**
     * Built for every child unless it and the next child both belong to a component. The zone is
     * tied to the following child, or null after the last one, and runs from the midpoint to the
     * next column edge, or to the dropzone's right edge in the last column.
     */
    private void defineRightLayoutLocation(Rectangle dropzoneBounds, DesignerControl container, List<DesignerControl> runtimeChildren, Collection<DNDDestination> destinations, Dimensions dimensions, int column, int row, int i, boolean partOfComponent, boolean lastColumn) {
        // right side
        DesignerControl next = i < runtimeChildren.size() - 1 ? runtimeChildren.get(i + 1) : null;
        if (!(next!=null && partOfComponent && next.getParent() instanceof ComponentPageDesignerControl)) {
            Rectangle indicator = new Rectangle();
            DNDDestination dndDestination = new DNDDestination(container, next, indicator);
            dndDestination.x = dimensions.midPointXs[column];
            if (lastColumn) {
                dndDestination.width = (dropzoneBounds.x+dropzoneBounds.width) - dndDestination.x;
            } else {
                dndDestination.width = dimensions.columnXs[column+1] - dndDestination.x;
            }
            dndDestination.y = dimensions.rowYs[row];
            dndDestination.height = dimensions.rowYs[row + 1] - dndDestination.y;

            indicator.x = dimensions.columnXs[column+1];
            indicator.y = dimensions.rowYs[row];
            indicator.width = 2;
            indicator.height = dndDestination.height;

            destinations.add(dndDestination);
        }
    }

    /**
     * rowYs and columnXs hold count+1 boundaries; midPointXs holds one centre per column.
     */
    private static class Dimensions {
        int[] rowYs;
        int[] columnXs;
        int[] midPointXs;
    }

    /**
     * Expects at least one child: with none, columnCount becomes 0 and children.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static Dimensions calculateColumnLocations(FlyingViewPanel flyingViewPanel, Rectangle dropzoneBounds, DesignerControl container, List<DesignerControl> children) {
        // work out how many columns we've got here
        ContainerControl containerControl = (ContainerControl) container.getControl();
        ColumnLayout columnLayout = (ColumnLayout)containerControl.getLayout();

        int columnCount = columnLayout.getColumns().getRuntimeValueForAllUsers().intValue();
        columnCount = columnCount<1 ? 1 : columnCount;

        // if there aren't enough children to fill the defined columns, reduce columnCount
        int childCount = children.size();
        columnCount = Math.min(columnCount, childCount);

        int rowCount = (int)Math.ceil(childCount / (double)columnCount);

        Dimensions dims = new Dimensions();
        dims.columnXs = new int[columnCount+1];
        dims.rowYs = new int[rowCount+1];
        dims.midPointXs = new int[columnCount];

        DesignerControl firstChild = children.get(0);
        Rectangle rect = getControlLayoutLocation(flyingViewPanel, firstChild);
        // If the first child has no location or lies outside the dropzone, all arrays stay 0 and
        // every zone has zero height.
        if (rect == null || !dropzoneBounds.contains(rect)) {
            log.warn("Can't calculate dimensions for dropzone of control " + firstChild.getUid() + " there are no layout locations for it");
        } else {
            dims.columnXs[0] = rect.x;
            dims.rowYs[0] = rect.y;
            // Column edges come from the first row only, so later rows are assumed to share its x
            // positions; a child without a location leaves its entries at 0.
            for (int column=0; column < columnCount; column++) {
                DesignerControl child = children.get(column);
                rect = getControlLayoutLocation(flyingViewPanel, child);
                if (rect != null) {
                    dims.columnXs[column+1] = rect.x + rect.width;
                    dims.midPointXs[column] = rect.x + rect.width/2;
                }
            }

            // do the row definitions using the first child of each row
            for (int row=0; row < rowCount; row++) {
                // Index row*columnCount picks the first child of each row, e.g. 0 and 3 for 3
                // columns.
                DesignerControl child = children.get(row*columnCount);
                rect = getControlLayoutLocation(flyingViewPanel, child);
                if (rect != null) {
                    dims.rowYs[row+1] = rect.y + rect.height;
                }
            }
        }
        return dims;
    }
}
