/*
 * Workflow drawing canvas that supplies workflow selection, grouping, undo-edit, interactor and
 * action-library types for the base canvas hooks, keeps a fixed 10000 by 10000 drawing area and
 * shows per-element tool tips. It reaches process data through the editor taken from its view, and
 * the process id from that editor scopes both the selection model and what may be pasted. Testing
 * validates the process, collects run parameters in a dialog and opens stepper dialogs that stay
 * tracked in _testSteppers until removed or hidden on dispose. Release reloads the page model and
 * refreshes the view only after the editor reports success.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingNullActionEdit;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SelectInteractor;
import com.evvalio.ufs.designer.client.workflow.action.WFGroupAction;
import com.evvalio.ufs.designer.client.workflow.action.WFUngroupAction;
import com.evvalio.ufs.designer.client.workflow.action.v4.WorkflowNullActionEdit;
import com.evvalio.ufs.designer.client.workflow.action.v4.WorkflowUndoableRootEdit;
import com.evvalio.ufs.designer.client.workflow.framework.input.RunProcessParamsDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.interaction.WFSelectInteractor;
import com.evvalio.ufs.designer.client.workflow.framework.view.WorkflowView;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.WFSelectionModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFDrawingElementI;
import com.evvalio.ufs.workflow.server.process.ValidationResult;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ToolTipManager;

// Define the diagram area, accept input to this area and offer appropriate output.
public class WFCanvas extends DrawingCanvas
{
	/**
	 * Fixed size applied both at init and on every rescale, so the drawing area never shrinks to
	 * fit its content.
	 */
	private static final Dimension HUGE_CANVAS_DIM = new Dimension(10000, 10000);

	// --- Attributes -----------------------------------------------------------
	// none

	// --- Components -----------------------------------------------------------
	private List _testSteppers = new ArrayList();

	// --- Associations ---------------------------------------------------------
	private WorkflowView view;
	/**
	 * Set only when the constructor receives a non-null view; every method that uses editor relies
	 * on that.
	 */
	private WorkflowEditor editor;

	// --- Operations -----------------------------------------------------------

	public WFCanvas(WorkflowView view, TransferFocusManager focusManager)
	{
		super(focusManager);

		// With a null view, view and editor stay null and no function frame is set.
		if (view != null)
		{
			this.view = view;
			editor = this.view.getEditor();
			setFunctionFrame(this.view.getEditor().getWorkflowModel().getFunctionFrame());
		}
	}

	@Override
	public void initCanvas(PageModel model)
	{
		super.initCanvas(model);
		ToolTipManager.sharedInstance().registerComponent(this);
		// Tool-tip registration happens even for a null model; only the size is skipped.
		if (model == null)
		{
			return;
		}
		setCanvasSize(HUGE_CANVAS_DIM);
	}

	// ///////////
	// overrides

	@Override
	protected SelectionModel createSelectionModel()
	{
		// Selections carry the current process id, which canImport later compares against.
		return new WFSelectionModel(editor.getWorkflowModel().getProcessId());
	}

	@Override
	protected void rescaleCanvas()
	{
		// Overrides base rescaling so the canvas keeps the same fixed size at every rescale.
		setCanvasSize(HUGE_CANVAS_DIM);
	}

	@Override
	protected GroupAction createNewGroupAction()
	{
		return new WFGroupAction(_currentModel, _selectionModel);
	}

	@Override
	protected UngroupAction createNewUngroupAction()
	{
		UngroupAction ungroupAction = new WFUngroupAction(_currentModel, _selectionModel);

		return ungroupAction;
	}

	@Override
	public ActionLibrary getActionLibrary()
	{
		// Created lazily on first request and then reused; setEditable reads _actionLibrary
		// directly, so this must have run before it.
		if (_actionLibrary == null)
		{
			_actionLibrary = new WFActionLibrary(this);
		}
		return _actionLibrary;
	}

	@Override
	protected SelectInteractor getSelectInterator()
	{
		return new WFSelectInteractor(this);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		// Mouse coordinates are converted with getZoomedCoord before the hit test, so the lookup
		// works in model coordinates at any zoom.
		int zoomedX = (int) getZoomedCoord(e.getX());
		int zoomedY = (int) getZoomedCoord(e.getY());

		DrawingElement element = _currentModel.getElementAtPoint(zoomedX, zoomedY);
		// Only primitives supply their own tool tip; empty space and other element kinds fall back
		// to the base canvas text.
		if (element != null && element instanceof Primitive)
		{
			return ((Primitive) element).getToolTipText();
		}
		else
			return super.getToolTipText(e);
	} // getToolTipText

	@Override
	public void setEditable(boolean b)
	{
		super.setEditable(b);
		// Explicitly sets the enabled state of each add-node and add-link action to b, which also
		// re-enables actions that setActionReadOnly disabled at creation.
		AbstractAction action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_INTERACTIVE_TASK_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_SYSTEM_TASK_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_SPLIT_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_DECISION_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_PAUSE_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_PROCESS_NODE, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_DIRECT_LINK, focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction(WFActionLibrary.ACTION_ADD_RECTILINEAR_LINK, focusManager);
		action.setEnabled(b);
		// Leaving edit mode drops the undo history so earlier edits cannot be undone while the
		// canvas is read-only.
		if (b == false && _undoManager != null)
		{
			_undoManager.clear();
		}
	}

	@Override
	public DrawingUndoableRootEdit createNewUndoableRootEdit(AbstractUndoableRootAction edit,
			DrawingCanvasInterface dci)
	{
		return new WorkflowUndoableRootEdit(edit, dci);
	}

	@Override
	public DrawingNullActionEdit createNewNullActionEdit(AbstractUndoablePrimitiveAction action,
			DrawingCanvasInterface dci)
	{
		return new WorkflowNullActionEdit(action, dci);
	}

	/**
	 * Tags every selected element for deletion, lets the base class delete the selection, then
	 * clears the tags again on every candidate.
	 */
	public void deleteSelection()
	{
		// A separate list is kept so the tags can be cleared afterwards regardless of what the
		// deletion does to the selection model.
		ArrayList deletionCandidates = new ArrayList();

		Iterator iterator = _selectionModel.getElementsIter();
		while (iterator.hasNext())
		{
			// Every selected element must implement WFDrawingElementI, or this cast throws.
			WFDrawingElementI de = (WFDrawingElementI) iterator.next();
			de.tagForDeletion();
			deletionCandidates.add(de);
		}

		// The tags are in place for the whole base deletion and are removed only after it returns.
		super.deleteSelection(false);

		Iterator candidateIterator = deletionCandidates.iterator();
		while (candidateIterator.hasNext())
		{
			WFDrawingElementI de = (WFDrawingElementI) candidateIterator.next();
			de.clearTagForDeletion();
		}

		deletionCandidates.clear();
		deletionCandidates = null;
	}

	// /////////////
	// actions

	public void releaseProcess()
	{
		if (editor.releaseProcess())
		{
			// Runs only when the editor reports a successful release; the page model is reloaded
			// from the editor's process model before the view refreshes its state info and version
			// list.
			setPageModel(editor.getWorkflowModel().getProcessModel());
			view.displayProcessStateInfo();
			view.populateVersionChooser();
		}
	}

	public void testProcess()
	{
		// Testing is blocked on any validation failure; the details go to the validation results
		// panel, not to this message.
		ValidationResult validationResult = editor.validateProcess(true);

		if (!validationResult.isSuccess())
		{
			DesignerHelper.displayErrorMessage(null,
					"Validation failed. See validation results panel for detailed error messages.");
			return;
		}

		RunProcessParamsDialog dialog = new RunProcessParamsDialog(this);
		// Cancelling the dialog starts no stepper.
		if (dialog.isOk())
		{
			HashMap inParams = dialog.getInParamMap();
			String language = dialog.getLanguage();
			String opener = dialog.getJobOpener();

			lauchtestStepper(opener, inParams, language);
		}
	}

	private void lauchtestStepper(String jobOpener, HashMap inParams, String language)
	{
		// Each test run gets its own dialog, tracked here until removeTestStepper or dispose.
		_testSteppers.add(new TestStepperDialog(this, jobOpener, inParams, language));
	}

	public void removeTestStepper(TestStepperDialog stepper)
	{
		_testSteppers.remove(stepper);
	}

	private void closeTestSteppers()
	{
		// Iterates over a copy so the tracked list may change during the loop, for example through
		// removeTestStepper, without breaking the iteration.
		List steppersCloneList = new ArrayList(_testSteppers);
		Iterator iterator = steppersCloneList.iterator();
		while (iterator.hasNext())
		{
			TestStepperDialog testStepperDialog = (TestStepperDialog) iterator.next();
			// Dialogs are hidden, not removed from the list here.
			testStepperDialog.setVisible(false);
		}
	}

	public void dispose()
	{
		// Steppers are hidden before the base dispose runs.
		closeTestSteppers();
		super.dispose();
	}

	/**
	 * Accepts a paste only when it holds a workflow selection copied from this same process; any
	 * other selection model gives false silently, while a workflow selection from a different
	 * process also shows an error message.
	 */
	@Override
	public boolean canImport(Transferable t)
	{
		try
		{
			SelectionModel copySelection = (SelectionModel) t
					.getTransferData(SelectionModel.SELECTION_MODEL_FLAVOR);

			// A non-workflow selection is refused before the process id is compared.
			if (!(copySelection instanceof WFSelectionModel))
			{
				return false;
			}

			// Example: a selection copied from process A is accepted on A's canvas but rejected
			// with the message on process B's canvas.
			if (copySelection != null &&
					((WFSelectionModel) copySelection).getProcessId().equals(
							editor.getWorkflowModel().getProcessId()))
			{
				return true;
			}

			DesignerHelper.displayErrorMessage(null,
					"Paste between workflow processes is not supported");
			return false;
		}
		catch (Exception e)
		{
			// Any failure while reading or comparing the transfer data, such as an unsupported
			// flavor, counts as not importable.
			return false;
		}
	}

	public WorkflowView getView()
	{
		return view;
	}

}
