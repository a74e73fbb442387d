/*
 * Builds an undoable edit that adds an image column control to a destination control on a page and
 * then adjusts that destination table's column widths. The constructor prepares all of the
 * performers up front: an add performer for perform, a delete performer for undo, a second add
 * performer for redo, and width performers from TableFieldHelper. Perform, undo and redo each run
 * the control step first and the width step second. Each then notifies the component editor with a
 * CONTROL_ADD or CONTROL_DELETE change that carries the source view and the control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseAddPerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.BaseDeletePerformer;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.images.ImageColumnControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

@SuppressWarnings("serial")
public class AddImageColumnControlEdit extends AbstractUndoableEdit implements Edit
{
	private ComponentModel componentModel;
	private int pageId;
	private ImageColumnControl sourceControl;
	private Object srcView;

	/**
	 * Performers for the column itself: undo removes the control from destinationCtrl, while
	 * perform and redo insert it before beforeCtrl together with its dependent texts.
	 */
	private Performer perform;
	private Performer undo;
	private Performer redo;
	
	/**
	 * Width performers taken from the array the helper returns: element 0 serves both perform and
	 * redo, and element 1 serves undo.
	 */
	private Performer adjustWidthPerform;
	private Performer adjustWidthUndo;
	private Performer adjustWidthRedo;

	public AddImageColumnControlEdit(ComponentModel componentModel, int pageId, ImageColumnControl sourceControl, 
			String destinationCtrl, String beforeCtrl, Object srcView)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.srcView = srcView;
		addEdits(destinationCtrl, beforeCtrl);
	}

	private void addEdits(String destinationCtrl, String beforeCtrl)
	{
		// The texts owned by the column are gathered once here, so both add performers restore the
		// same set of texts.
		Collection<ComponentText> dependentTexts = componentModel.getComponent().getComponentTextsManager()
				.getAllComponentTextsForContainer(sourceControl);
		perform = new BaseAddPerformer(componentModel, pageId, sourceControl, destinationCtrl, beforeCtrl, dependentTexts) ;
		undo = new BaseDeletePerformer(componentModel, pageId, sourceControl, destinationCtrl);
		redo = new BaseAddPerformer(componentModel, pageId, sourceControl, destinationCtrl, beforeCtrl, dependentTexts);
		
		PageModel model = componentModel.getPageModel(pageId);
		// Adjust the column widths of the destination table
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		Performer[] adjustWidthPerforms = TableFieldHelper.getAddColumnAdjustablePerformers(new ColumnControl[]{sourceControl}, destinationControl);
		adjustWidthPerform = adjustWidthPerforms[0];
		adjustWidthUndo = adjustWidthPerforms[1];
		adjustWidthRedo = adjustWidthPerforms[0];
	}
	
	public Object perform()
	{
		perform.perform();
		adjustWidthPerform.perform();
		Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
		return null;
	}

	public void redo() throws CannotRedoException
	{
		// super.redo() runs first so that the standard undo-state check throws CannotRedoException
		// before anything on the page changes.
		super.redo();
		redo.perform();
		adjustWidthRedo.perform();
		Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
	}

	public void undo() throws CannotUndoException
	{
		// super.undo() runs first so that CannotUndoException is thrown before the control is
		// deleted or any widths change.
		super.undo();
		undo.perform();
		adjustWidthUndo.perform();
		Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
	}

	public String toString()
	{
		return "add image column control";
	}
}
