/*
 * Builds the preview page for styling one grid cell. configureControls moves the cell from the
 * page root into a one-by-one grid and gives it a spacer child. That grid is either the cell's
 * real parent grid, added through addControlAsChildOfCurrentControl, or a new one made by
 * GridPlugin. createStylingAssistantControls then wraps the cell in an AssistantControl that
 * carries a CellPropertyPanel, and attaches it under the model's root control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.GridPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;
import com.evvalio.ufs.runtime.controls.grids.GridProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class CellPropertyForm extends ContainerPropertyForm
{
	/**
	 * Set only by createStylingAssistantControls and null until then, so
	 * getInitialControlPropertyPanel depends on that call having run.
	 */
	private AssistantControl control;

	public CellPropertyForm(PresentationTemplate presentationTemplate,
			Control originalControl, int previewHeight,
			AssistantStateChanges stylingChanges) throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	/**
	 * Set up the grid for this form
	 */
	@Override
	protected void configureControls(Page page, Control stylee)
	{
		// addGrid re-parents stylee under a grid first. The spacer then goes inside the cell
		// itself, so the previewed cell has content.
		addGrid(page, stylee);

		Control spacerControl = createContainerSpace();
		addDummyContainerChildren(spacerControl);
		stylee.addChildControl(spacerControl);
	}

	@Override
	protected void createStylingAssistantControls(Control stylee)
	{
		control = new AssistantControl(stylee, getModel().getControls());
		control.setControlPropertyPanel(new CellPropertyPanel(getModel(), control,
				"Grid Cell", "Grid Cell Properties"));
		getModel().getControls().addChildControl(
				getModel().getControls().getRootControl(), control);
	}

	private void addGrid(Page page, Control stylee)
	{
		Control rootControl = page.getRootControl();
		// The cell is taken off the page root here so that, after the last step of this method,
		// its parent is the grid.
		rootControl.removeChildControl(stylee);

		GridControl grid;
		// A cell whose parent is a real grid is previewed inside that grid. Otherwise a fresh grid
		// is created from GridPlugin and put on the root.
		if (getOriginalControl().getParentControl() != null &&
				getOriginalControl().getParentControl() instanceof GridControl)
		{
			grid = (GridControl) addControlAsChildOfCurrentControl(rootControl,
					getOriginalControl().getParentControl(), true);
		}
		else
		{
			grid = createControl(new GridPlugin(), GridControl.class, page);
			rootControl.addChildControl(grid);
		}

		GridProperties gridProperties = grid.getControlProperties();
		// Whichever grid was used, it is reduced to one row and one column at full width with no
		// border. The cell is placed at row 1, column 1 with single spans, so the preview shows
		// only this cell.
		grid.setRows(1);
		grid.setColumns(1);
		EBValueUtil.setToLocalValue(gridProperties.getWidth(), "100%");
		EBValueUtil.setToLocalValue(gridProperties.getBorderWidth(), "0px");
		grid.setDefaultColumnWidths(1);

		GridCellControl cellControl = (GridCellControl) stylee;
		cellControl.setRow(1);
		cellControl.setColumn(1);
		cellControl.setRowspan(1);
		cellControl.setColumnspan(1);

		grid.addChildControl(stylee);
	}

	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		return control.getControlPropertyPanel();
	}
}
