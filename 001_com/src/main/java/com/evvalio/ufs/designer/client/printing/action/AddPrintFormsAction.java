package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;

import java.util.Iterator;

/**
 * Add a {@link PrintForm} to the current form.
 */
public class AddPrintFormsAction extends AbstractUndoablePrintFormAction {

	private String _printFormToShow = null;

	public static final int ADD_AT_END = -1;

	/**
	 * Construct the action that adds the print form on which this action operates
	 * @param form the form containing the print form
	 * @param function the function from which the design view is acquired
	 * @param printFormToShow the name of the print form to show
	 */
	public AddPrintFormsAction(Form form, FormFunctionFrame function, String printFormToShow) {
		super(form, function);

		_printFormToShow = printFormToShow;
	}

	/**
	 * Add the print form to the form
	 * @param victim the victim to act on
	 */
	@Override
	public void actOn(Object victim) {
		
		// Victims of any other type are ignored entirely.
		if (victim instanceof AddPrintFormsHolder) {			

			// Builds the undo before the forms are added. It captures the current print form and
			// the default print form name as they were beforehand, then marks the function
			// changed.
			super.actOn(victim);

			AddPrintFormsHolder holder = (AddPrintFormsHolder) victim;

			if (holder.getPrintForms().size() > 0) {
				addPrintForms(holder);
			}
		
			// Runs even when the holder is empty.
			ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
			showPrintFormAction.actOn(_function);
		}
	}

	/**
	 * Add the print forms to the form
	 * @param printFormsHolder the print forms to add
	 */
	private void addPrintForms(AddPrintFormsHolder printFormsHolder) {
		_form.addPrintForms(printFormsHolder);
	}

	/**
	 * Create the undo action that deletes the added print forms from the form,
	 * and add them to the undo action's victims.
	 * @param victim the print forms to act on
	 */
	@Override
	protected void makeOrUpdateUndoAction(Object victim) {
		
		if (_undoAction == null) {
			
			// Created once. Undo returns to the print form that was current when the first victim
			// was acted on.
			_undoAction = new DeletePrintFormsAction(_form, _function);
			((DeletePrintFormsAction)_undoAction).setPrintFormToShow(_function.getCurrentPrintFormName());
			_undoAction.setRedoAction(this);
		}

		AddPrintFormsHolder addPrintFormHolder = (AddPrintFormsHolder) victim;
		
		// Calculate the list of forms to delete
		
		DeletePrintFormsHolder deletePrintFormsHolder = new DeletePrintFormsHolder();
		
		Iterator iter = addPrintFormHolder.getPrintForms().iterator();
		
		while (iter.hasNext()) {
	        PrintForm printForm = (PrintForm)iter.next();	
	        // Undo deletes by name, so the forms' names must not change between add and undo.
	        deletePrintFormsHolder.addPrintFormToDelete(printForm.getName());
		}
		
		// Read before the forms are added, so undo gets the default as it was before.
		deletePrintFormsHolder.setDefaultPrintFormName(_form.getDefaultPrintFormName());

		_undoAction.addVictim(deletePrintFormsHolder);
	}

	/**
	 * Add the print forms held by each victim to the form and show the print form to show.
	 */
	@Override
	public void actOnVictims() {

		Iterator iter = _victims.iterator();

		while (iter.hasNext()) {
			AddPrintFormsHolder addPrintFormsHolder = (AddPrintFormsHolder) iter.next();
			addPrintForms(addPrintFormsHolder);
		}
	
		ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
		showPrintFormAction.actOn(_function);
		
		// Marks the function changed after the form is shown.
		super.actOnVictims();
	}

	public String toString() {
		return "Add Print Form: " + _printFormToShow;
	}
}
