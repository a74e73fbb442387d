/*
 * Supplies the designer pieces for a grid control. These are undoable add and delete edits, the
 * GridEditor, the GridPropertiesLoader, three context-menu actions, and the styling-assistant and
 * property-set dialogs. Adding a grid first asks for row and column counts in a modal
 * ConfigureNewGridDialog. The control is initialised with those counts and then wrapped in an add
 * edit. Both edits are labelled with CONTROL_NAME.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.StylingAssistant.GridStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.propertySet.GridPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddGridColumnAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddGridRowAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.DeleteAllGridCellsAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The Plugin for a Grid Control.
 * 
 */
public class GridPlugin extends ContainerPlugin
{

	/** The Control Name **/
	protected static final String CONTROL_NAME = "Grid";

	/**
	 * Create a delete edit.
	 * 
	 */
	public Edit createDeleteControlEdit(PageModel model, Control control,
		Object srcView, boolean notifyChange)
	{
		// The delete edit records the component model, the current page id, the control and the
		// source view. notifyChange is passed through unchanged.
		return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model
				.getPage().getPageId(), control, srcView, CONTROL_NAME,
				notifyChange);
	}

	/**
	 * Create a new control edit
	 * 
	 */
	public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView)
	{
		// isOK becomes true only when OK is pressed and validation passes. Cancel or closing the
		// window leaves it false.
		ConfigureNewGridDialog dia = new ConfigureNewGridDialog();
		dia.showModal();
		// On a cancelled dialog, null is returned before the control is initialised, so the grid
		// stays untouched.
		if (!dia.isOK())
			return null;

		// Both counts have passed doValidation, so each is greater than zero.
		int numRows = dia.getNumRows();
		int numCols = dia.getNumCols();

		((GridControl)control).initialise(model, numRows, numCols);
		
		// The control is initialised with the chosen rows and columns before being wrapped. The
		// edit adds it under destinationCtrl, placed relative to beforeCtrl.
		return new BaseUndoableAddControlEdit(
				model.getComponentModel(),
				model.getPage().getPageId(),
				control, 
				destinationCtrl,
				beforeCtrl,
				srcView,
				CONTROL_NAME);
	}

	/**
	 * Create the grid editor.
	 */
	public Editor makeControlEditor(DesignerControl control, PageModel model)
	{
		// Each grid gets its own GridEditor, built from the designer control and page model.
		return new GridEditor(control, model);
	}

	/**
	 * Create the grid control properties loader. 
	 */
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		// A new loader is created on each call.
		return new GridPropertiesLoader();
	}

	/**
	 * This method is used to add an array of possible context
	 * menu actions.
	 * 
	 * @return array of possible actions. 
	 */
	public ControlAction[] getControlActions(Control[] controls,
			ComponentModel model, ControlView srcView)
	{
		// Menu order is add row, add column, then delete all cells. Each action receives the same
		// selected controls, model and view.
		List<ControlAction> possibleActions = new ArrayList<ControlAction>();
		possibleActions.add(new AddGridRowAction(controls, model, srcView));
		possibleActions.add(new AddGridColumnAction(controls, model, srcView));
		possibleActions.add(new DeleteAllGridCellsAction(controls, model, srcView));
		
		// The array is sized to the list, so it holds exactly the three actions.
		return possibleActions.toArray(new ControlAction[possibleActions.size()]);
	}
	
	/**
	 * Return the Styling Assistant dialog.
	 */	
	public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		// srcView, editor and control pass straight to the grid's styling dialog.
		return new GridStylingAssistantDialog(srcView,editor, control);
	}

	/**
	 * Return the Control Property Set Dialog.
	 */	
	public ControlPropertySetDialog getControlPropertySetDialog(
		Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException
	{
		// A new GridPropertySetDialog is returned on each call. It may throw PageContentsException
		// from its constructor.
		return new GridPropertySetDialog(editor, controls, srcView, copy);
	}
	
	/**
	 * returns true if the Styling Assistant dialog is available for this control
	 */
	public boolean isStylingAssistantDialogAvailable(Control control)
	{
		// Returns true for every control, so grids always offer the styling assistant.
		return true;
	}
}
