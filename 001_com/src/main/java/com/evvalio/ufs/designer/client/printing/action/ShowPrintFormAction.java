package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;

/**
 * When invoked on a FormFunctionFrame, causes the frame to show the specified child
 * print form, replacing any existing print form panel.
 * 
 */
public class ShowPrintFormAction extends AbstractUndoableFunctionAction 
{
	private String _formToShow = null;
	/**
	 * Constructor
	 *
	 * @param formToShow name of the print form to show when invoked
	 */
	public ShowPrintFormAction( String formToShow ) {
		super();
		_formToShow = formToShow;
	}

	/**
	 * @see UFSAction actOn(FormFunctionFrame function)
	 */
	public void actOn( FormFunctionFrame function ) {
        doShow( function, _formToShow );
	}

	private void doShow( FormFunctionFrame function,
                         String   formToShow ) {
        function.showPrintForm( formToShow );
	}

	/**
	 * @see AbstractUndoableFunctionAction addVictim(Object victim)
	 */
	public void addVictim( Object victim ) {
		// single victim enforced
		_victims.clear();
		_victims.add( victim );
	}

	/**
	 * @see AbstractUndoabeFunctionAction makeOrUpdateUndoAction(FormFunctionFrame function)
	 */
	protected void makeOrUpdateUndoAction( FormFunctionFrame function ) {
		// The undo action is created only once; later calls just retarget it, so the form name
		// captured first is kept.
		if (_undoAction == null) {
			// Captures the print form name current when this runs, so undoing shows that form
			// again.
			_undoAction = new ShowPrintFormAction(function.getCurrentPrintFormName());
			_undoAction.setRedoAction( this );
		}
		// addVictim replaces rather than appends, so the undo action acts only on the latest
		// frame.
		_undoAction.addVictim( function );
	}

	/**
	 * @see AbstractUndoableFunctionAction actOnVictims()
	 */
	public void actOnVictims() {
		// single victim enforced
		if (_victims.size() > 0) {
			FormFunctionFrame function = (FormFunctionFrame) _victims.get(0);
			doShow( function, _formToShow );
		}
	}

	/**
	 * @see Undoable supportsConsolidationWith(Undoable action)
	 */
	public boolean supportsConsolidationWith( Undoable action ) {
		if (action instanceof ShowPrintFormAction) {
			return true;
		}
		return false;
	}

	/**
	 * @see Undoable getConsolidatedAction(Undoable actionToConsolidateWith)
	 */
	public Undoable getConsolidatedAction( Undoable actionToConsolidateWith ) {
		if (actionToConsolidateWith instanceof ShowPrintFormAction) {
			// pass the current redo action to the action to consolidate with,
			// and set that action as the undo action of the redo action
			actionToConsolidateWith.setRedoAction( _redoAction );
			// Needs _redoAction set, as on undo actions built by makeOrUpdateUndoAction; the
			// returned older action keeps its own form name but now redoes to this one's redo
			// action.
			_redoAction.setUndoAction( actionToConsolidateWith );
			return actionToConsolidateWith;
		}
		return null;
	}

	/**
	 * Returns a string representation of this action
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append( "Show print form: " + _formToShow );
		return buffer.toString();
	}
} // End ShowPrintFormAction
