package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AdjustGridColumnWidthsEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ResizeListener;
import com.evvalio.ufs.designer.client.pageDesign.editors.ResizerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Arrays;

import javax.swing.JComponent;

/**
 * The editor for a Grid Control.
 * 
 */
public class GridEditor extends ContainerEditor
{
	/**
	 * Constructor
	 * 
	 * @param control The designer control.
	 * @param model The page model.
	 */
	public GridEditor(DesignerControl control, PageModel model)
	{
		super(control, model);
	}

	/**
	 *This is overridden to replace the container border control with a column resizer
	 */
	public JComponent makeControlWidget(final FlyingView view)
	{
		// Returns the column resizer where a container would otherwise show its usual widget.
		return createResizerControl(view);
	}

	/**
	 * Create and setup the resizer control for this grid.
	 */
	private ResizerControl createResizerControl(final FlyingView view)
	{
		ResizerControl resizerControl = new ResizerControl();
		int cols = ((GridControl)control()).getColumns();
		// The resizer gets one column per grid column.
		for (int i = 0; i < cols; i++)
		{
			resizerControl.addColumn(null);	
		}
		
		// Set the column widths to be displayed on the control.
		resizerControl.setColumnWidths(getColumnWidths());
		resizerControl.setFocusable(true);
		
		resizerControl.addResizeListener(new ResizeListener()
		{
			public void columnResized()
			{
				// Each resize becomes an undoable edit through the component editor. It carries
				// all current widths, not just the changed column.
				Edit edit = new AdjustGridColumnWidthsEdit(model.getComponentModel(),
						control, Arrays.asList(resizerControl.getColumnWidths()), view);
				view.getComponentEditor().performEdit(edit);
			}
		});		
		
		// Resizing is turned off for linked components and for read-only components, but the
		// resizer is still shown.
		boolean enabled = !control.isLinkedComponent() &&
			!model.getComponentModel().getComponentEditor().isReadOnlyComponent();
		resizerControl.setResizingAllowed(enabled);
		
		return resizerControl;
	}
	
    /**
     * Get the array of column widths.
     */  
    private String[] getColumnWidths()
    {
        // Widths are stored as one comma-separated string. For example, "40%,60%" yields two
        // entries.
        return StringArrayUtil.split(((GridControl) control)
			.getControlProperties().getColumnWidths().getRuntimeValue(null), ",");
    }
     
}
