/*
 * Deletes a table control from a page, together with every field column control nested under it,
 * as one undoable step. The constructor builds three parallel lists of Performer objects, for
 * perform, undo and redo. Each list holds one step per column control, followed by a step for the
 * table control itself, which subclasses may replace through addRemoveSourceControlEdits. perform,
 * undo and redo each run their list in order, then post one change for the table's designer
 * control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldColumnControlPerfom;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableFieldPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldColumnControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteTableFieldControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteTableFieldControlEdit extends AbstractUndoableEdit implements Edit{

	/**
	 * Each list is filled once in the constructor and only run afterwards; entries at the same
	 * position act on the same control.
	 */
	private ArrayList<Performer> performs;
	private ArrayList<Performer> undos;
	private ArrayList<Performer> redos;
	private ComponentModel componentModel;
	private int pageId;
	protected Control sourceControl;
	private Object srcView;
	private boolean notifyChange;
	/**
	 * Looked up once at construction from the page model, so every change posted later carries
	 * this same object.
	 */
	private DesignerControl designerControl;
	
	public DeleteTableFieldControlEdit(ComponentModel componentModel, int pageId,
			Control sourceControl, Object srcView) {
		this(componentModel,pageId,sourceControl,srcView,true);
	}
	
	/**
	 * Constructor with a notifyChange parameter controlling whether the editor is notified of changes.
	 */
	public DeleteTableFieldControlEdit(ComponentModel componentModel, int pageId,
			Control sourceControl, Object srcView, boolean notifyChange) {
		super();
		performs = new ArrayList<Performer>();
		undos = new ArrayList<Performer>();
		redos = new ArrayList<Performer>();
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		PageModel model = componentModel.getPageModel(pageId);
		designerControl = model.findDesignerControl(sourceControl.getUid());
		this.srcView = srcView;
		this.notifyChange = notifyChange; 
		// Called after all fields are set, because building the performers needs the model, the
		// page id and the source control.
		addEdits();
	}

	/**
	 * Column controls come first in each list, so they are handled before the table control on
	 * perform, undo and redo alike.
	 */
	private void addEdits() {
		FieldColumnControl[] columnControls = getTableFieldColumns();
		for (FieldColumnControl fieldColumnControl : columnControls) {
			DeleteFieldColumnControlPerform deleteColPerform = new DeleteFieldColumnControlPerform(componentModel,
					pageId,fieldColumnControl,null);
			AddFieldColumnControlPerfom deleteColUndo = new AddFieldColumnControlPerfom(componentModel, 
					pageId, fieldColumnControl,null,null,false);
			// Separate performer objects are built for perform and redo rather than one shared
			// instance.
			DeleteFieldColumnControlPerform deleteColRedo = new DeleteFieldColumnControlPerform(componentModel,pageId,fieldColumnControl,null);
			performs.add(deleteColPerform);
			undos.add(deleteColUndo);
			redos.add(deleteColRedo);
		}
		addRemoveSourceControlEdits();
	}

	/**
	 * Casts sourceControl, so this default needs a TableFieldControl; DeleteTablePageControlEdit
	 * overrides it to add nothing.
	 */
	protected void addRemoveSourceControlEdits() {
		TableFieldControl tableFieldControl = (TableFieldControl)sourceControl;
		PageModel model = componentModel.getPageModel(pageId);
		Page page = model.getPage();
		// The table's texts are captured now, before any deletion, and given to the undo performer
		// so they can be restored.
		Collection dependentTexts = page.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(tableFieldControl);
		DeleteTableFieldControlPerform perform = new DeleteTableFieldControlPerform(componentModel, pageId, null, tableFieldControl);
		AddTableFieldPerform undo = new AddTableFieldPerform(componentModel, pageId, null, null,tableFieldControl,dependentTexts,true);
		DeleteTableFieldControlPerform redo = new DeleteTableFieldControlPerform(componentModel, pageId, null, tableFieldControl);
		performs.add(perform);
		undos.add(undo);
		redos.add(redo);
	}
	
	/**
	 * Walks every descendant through the deep iterator and keeps only FieldColumnControl
	 * instances, in iteration order; a table with no columns yields an empty array.
	 */
	private FieldColumnControl[] getTableFieldColumns() {
		ArrayList<FieldColumnControl> columns = new ArrayList<FieldColumnControl>();
		Iterator<Control> controls = sourceControl.getDeepIterator();
		while(controls.hasNext()) {
			Control control = controls.next();
			if(control instanceof FieldColumnControl) {
				columns.add((FieldColumnControl)control);
			}
		}
		return columns.toArray(new FieldColumnControl[columns.size()]);
	}

	public Object perform() {
		processControls(performs,false);
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		processControls(undos,true);
	}

	public void redo() throws CannotRedoException {
		super.redo();
		processControls(redos,false);
	}

	/**
	 * Runs every performer first and posts a single change afterwards, CONTROL_ADD for undo and
	 * CONTROL_DELETE otherwise; when notifyChange is false the change is built but never sent.
	 */
	private void processControls(ArrayList<Performer> edits, boolean addControl) {
		for (Performer edit : edits) {
			edit.perform();
		}
		Change change;
		if(addControl) {
			change = new Change(srcView,Change.CONTROL_ADD,designerControl);
		} else {
			change = new Change(srcView,Change.CONTROL_DELETE,designerControl);
		}
		if (notifyChange){ 
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}

}
