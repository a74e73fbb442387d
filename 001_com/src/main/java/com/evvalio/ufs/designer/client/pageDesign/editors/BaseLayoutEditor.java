/*
 * Shared base for layout editors that registers drop destinations in a flying view panel. When a
 * flying view control's layout changes, each of its dropzones gets destinations for the
 * container's children from the subclass's addDNDDestinationsForChildren. If the container has no
 * children, or the subclass returns false, a single empty destination for that dropzone is added
 * instead. The static helpers find a child's layout location or DND boxes by its uid and return
 * null when the panel holds no flying view control for that uid.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * BaseLayoutEditor provides common functionality
 * to its subclasses, such as the maintenance of
 * DND Locations.
 */
public abstract class BaseLayoutEditor implements LayoutEditor {

    protected ContainerControl control;

    protected PageModel model;


    public BaseLayoutEditor(ContainerControl control, PageModel model) {
        this.control = control;
        this.model = model;
    }

	public void flyingViewLayoutChanged(FlyingViewControl flyingViewControl) {
		// A control that is part of a component gets no drop destinations at all.
		if (!flyingViewControl.isPartOfComponent()) {
			for( Rectangle dropzone : flyingViewControl.getDNDDropzones() ) {
				updateDNDDestinationsForChildren(flyingViewControl, dropzone);
			}
		}
	}

	private void updateDNDDestinationsForChildren(FlyingViewControl flyingViewControl, Rectangle dropzone) {
		FlyingViewPanel flyingViewPanel = flyingViewControl.flyingViewPanel();
		DesignerControl container = flyingViewControl.getDesignerControl();
		SLComponents dropDestinations = flyingViewPanel.getDNDDestinations();
    	ArrayList<DesignerControl> children = container.getChildren();

    	// With no children, the subclass is not asked and the dropzone gets only the empty
    	// destination.
    	if (children.size() == 0) {
    		addEmptyDNDDestination(dropzone, flyingViewControl.getDNDDropzoneLocation(), container, dropDestinations);
    	} else if (!addDNDDestinationsForChildren(flyingViewPanel, dropzone, container, dropDestinations, children)) {
    		addEmptyDNDDestination(dropzone, flyingViewControl.getDNDDropzoneLocation(), container, dropDestinations);
    	}
    }

	/**
	 * Returning false makes updateDNDDestinationsForChildren add one empty destination for the
	 * dropzone.
	 */
	protected abstract boolean addDNDDestinationsForChildren(FlyingViewPanel flyingViewPanel, Rectangle dropzone, DesignerControl container, SLComponents dropDestinations, ArrayList<DesignerControl> children);

	protected void addEmptyDNDDestination(Rectangle dropzone, Rectangle dropzoneBoundingBox, DesignerControl container, SLComponents dndDestinations) {
		Rectangle layoutLocation = dropzoneBoundingBox.getBounds();
		// The drop marker is a 2-pixel-high strip across the top of the dropzone's location box.
		// For example, a box at (10,40) that is 200 wide gives a marker at (10,40,200,2).
		Rectangle dropzoneDNDLocation = new Rectangle(layoutLocation.x, layoutLocation.y, layoutLocation.width, 2);
		DNDDestination dropDest = new DNDDestination(container, null, dropzoneDNDLocation);
		// Stores a copy of the dropzone, so later changes to the caller's Rectangle leave this
		// destination unchanged.
		dropDest.setLocation(new Rectangle(dropzone));
		dndDestinations.addComponent(dropDest);
	}

	protected static Rectangle getControlLayoutLocation(FlyingViewPanel flyingViewPanel, DesignerControl control) {
		FlyingViewControl flyingViewControl = flyingViewPanel.getModel().getFlyingViewControl(control.getUid());
		return flyingViewControl != null ? flyingViewControl.getLayoutLocation() : null;
	}

	protected static List<Rectangle> getDNDLocationBoxes(FlyingViewPanel flyingViewPanel, DesignerControl control, Rectangle dropzone) {
		FlyingViewControl flyingViewControl = flyingViewPanel.getModel().getFlyingViewControl(control.getUid());
		return flyingViewControl != null ? flyingViewControl.getDNDLocationBoxes(dropzone) : null;
	}

    public JComponent makeControlWidget(FlyingView view) {
        return null;
    }

    public Control control() { return control; }

}
