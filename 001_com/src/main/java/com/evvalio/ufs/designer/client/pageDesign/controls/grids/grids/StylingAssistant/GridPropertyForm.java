/*
 * Builds the styling-assistant form for a grid control. The styled copy of the grid gets one
 * placeholder cell so the preview has content, and an assistant control wired to a
 * GridPropertyPanel is added under the model's root control. getInitialControlPropertyPanel reads
 * the control field that createStylingAssistantControls sets, so it depends on that method having
 * run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.StylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.CellPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

public class GridPropertyForm extends ContainerPropertyForm
{
	/**
	 * Set only in createStylingAssistantControls; until then it is null, and
	 * getInitialControlPropertyPanel would throw NullPointerException.
	 */
	private AssistantControl control;

	public GridPropertyForm(
		PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges)
		throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	/**
	 * Adds a single cell spanning the whole grid to the styled control.
	 */
	protected void configureControls(Page page, Control stylee)
	{
		// The cast assumes the styled control is a GridControl; any other control type throws
		// ClassCastException here.
		GridControl gridControl = (GridControl)stylee;

		int rows = gridControl.getRows();
		int cols = gridControl.getColumns();
		addDummyCells(stylee, rows, cols);
	}

	protected void createStylingAssistantControls(Control stylee)
	{
		control = new AssistantControl(stylee, getModel().getControls());
		control.setControlPropertyPanel(new GridPropertyPanel(getModel(), control, "Grid", "Grid Properties"));
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
	}

	private void addDummyCells(Control stylee, int rows, int columns)
	{
		CellPlugin plugin = new CellPlugin();

		// Add a cell
		GridCellControl cell = createContainerControl(plugin, GridCellControl.class, getPage());

		// Positions are 1-based: the cell starts at row 1, column 1 and spans every row and
		// column, so a 3 by 4 grid gets one cell covering all 12 positions.
		cell.setRow(1);
		cell.setColumn(1);
		cell.setRowspan(rows);
		cell.setColumnspan(columns);
		// The spacer is filled with placeholder children before it goes into the cell, and the
		// cell is attached to the styled grid last.
		Control spacerControl = createContainerSpace();
		addDummyContainerChildren(spacerControl);
		
		cell.addChildControl(spacerControl);

		stylee.addChildControl(cell);
	}

	/**
	 * Method getInitialControlPropertyPanel.
	 * @return BaseControlPropertyPanel
	 */
	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		return control.getControlPropertyPanel();
	}

}
