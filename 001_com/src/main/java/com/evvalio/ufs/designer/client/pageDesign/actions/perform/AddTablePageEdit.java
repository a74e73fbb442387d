/*
 * Undoable edit that adds a new table page control inside an existing control or right after it.
 * The constructor works out the destination and insert-before control and creates the table page
 * for the page model. It then builds three performers that share that one page object: a first add
 * that generates ids, a delete for undo, and a redo add that keeps the ids. perform, undo and redo
 * each run their own performer, and when notify is set they send a Change carrying srcView to the
 * component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddTablePageEdit extends AbstractUndoableEdit implements Edit
{
	private ComponentModel componentModel;
	private int pageId;
	private Control sourceControl;
	/**
	 * True inserts the page as the first child of sourceControl; false inserts it right after
	 * sourceControl under its parent.
	 */
	private boolean insertAsChild;
	/**
	 * When false, no Change is sent to the component editor after any step.
	 */
	private boolean notify;
	private Object srcView;
	private Performer perform;
	private Performer undo;
	private Performer redo;
	/**
	 * Created once and shared by all three performers, so undo and redo act on the same instance
	 * with the same ids.
	 */
	private TablePageControl tablePage;
	/**
	 * Ctrl name of the destination, read only by toString.
	 */
	private String tableName;

	public AddTablePageEdit(ComponentModel componentModel, int pageId, Control sourceControl, boolean insertAsChild, boolean notify, Object srcView)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.insertAsChild = insertAsChild;
		this.notify = notify;
		this.srcView = srcView;
		addEdits();
	}

	private void addEdits()
	{
		Control destinationControl = getDesintationControl(sourceControl, insertAsChild);
		// For example, with insertAsChild false and sourceControl the second of three children,
		// the destination is their parent and the before control is the third child.
		Control beforeControl = getBeforeControl(destinationControl, sourceControl, insertAsChild);
		tableName = destinationControl.getCtrl();
		// Only the name of the before control is kept, and AddTablePagePerform looks it up again
		// each time it runs.
		String beforeCtrl = (beforeControl != null) ? beforeControl.getCtrl() : null;
		PageModel model = componentModel.getPageModel(pageId);
		tablePage = Control.newInstance(TablePageControl.class, model.getPage());
		tablePage.creatingNewControl();

		perform = new AddTablePagePerform(componentModel, pageId, tablePage, destinationControl, beforeCtrl, true);
		undo = new DeleteTablePagePerform(componentModel, pageId, tablePage, destinationControl);
		redo = new AddTablePagePerform(componentModel, pageId, tablePage, destinationControl, beforeCtrl, false);
	}

	public String toString()
	{
		return "add table page control to " + tableName;
	}

	public Object perform()
	{
		perform.perform();
		if (notify)
		{
			Change change = new Change(srcView, Change.CONTROL_ADD, tablePage);
			componentModel.getComponentEditor().notifyChanged(change);
		}
		return null;
	}

	public void redo() throws CannotRedoException
	{
		// AbstractUndoableEdit.redo throws CannotRedoException when redo is not allowed, and then
		// the performer does not run.
		super.redo();
		redo.perform();
		if (notify)
		{
			Change change = new Change(srcView, Change.CONTROL_ADD, tablePage);
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}

	public void undo() throws CannotUndoException
	{
		// AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, so the
		// delete performer runs only on a valid undo.
		super.undo();
		undo.perform();
		if (notify)
		{
			Change change = new Change(srcView, Change.CONTROL_DELETE, tablePage);
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}

	/**
	 * Returns sourceControl itself for a child insert, and otherwise its parent control.
	 */
	private Control getDesintationControl(Control control, boolean insertAsChild)
	{
		if (insertAsChild)
		{
			return control;
		}
		return control.getParentControl();
	}

	/**
	 * For a child insert the page goes before the current first child, that is, to the front;
	 * otherwise it goes before the next sibling, which places it directly after control.
	 */
	private Control getBeforeControl(Control parent, Control control, boolean insertAsChild)
	{
		if (insertAsChild)
		{
			return parent.getFirstChild();
		}
		return control.getNextSibling();
	}
}
