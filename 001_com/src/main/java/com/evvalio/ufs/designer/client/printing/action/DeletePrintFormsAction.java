package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;

import java.util.Collection;
import java.util.Iterator;

/**
 * Action to delete selected print forms.  It gets a DeletePrintFormsHolder of the print forms to delete
 */
public class DeletePrintFormsAction extends AbstractUndoablePrintFormAction {

  private String _printFormToShow = null;

  public DeletePrintFormsAction(Form form, FormFunctionFrame function){
    super(form, function);
  }

  /**
   * Expects the victim of this action to be a DeletePrintFormsHolder
   */
  public void actOn(Object victim){
    if (victim instanceof DeletePrintFormsHolder){
      super.actOn(victim);
      DeletePrintFormsHolder holder = (DeletePrintFormsHolder)victim;
      _form.removePrintForms(holder);
      // The form's default becomes whatever the holder carries, null included.
      _form.setDefaultPrintFormName(holder.getDefaultPrintFormName());
      _printFormToShow = _function.getCurrentPrintFormName();
      // The display only switches when the print form being shown is among those deleted. It then
      // switches to the holder's default.
      if (holder.getPrintFormsToDelete().contains(_printFormToShow)){
        _printFormToShow = holder.getDefaultPrintFormName();
        ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
        showPrintFormAction.actOn(_function);
      }
    }
  }

  /**
   * An undo of this action addes the print form(s) to delete.
   */
  protected void makeOrUpdateUndoAction(Object victim){
    if (_undoAction == null){
      // Created once; undo shows the print form that was current when this ran.
      _undoAction = new AddPrintFormsAction(_form, _function, _function.getCurrentPrintFormName());
      _undoAction.setRedoAction(this);
    }
    Collection printFormsToDelete = ((DeletePrintFormsHolder)victim).getPrintFormsToDelete();
    AddPrintFormsHolder addPrintFormsHolder = new AddPrintFormsHolder();
    Iterator iter = printFormsToDelete.iterator();
    while (iter.hasNext()){
      PrintForm printForm = _form.getPrintFormByName((String)iter.next());
      addPrintFormsHolder.addPrintForm(printForm);
    }
    // Read from the form before actOn replaces the default with the holder's value.
    addPrintFormsHolder.setDefaultPrintFormName(_form.getDefaultPrintFormName());
    _undoAction.addVictim(addPrintFormsHolder);
  }

  /**
   * Removes the print forms of all victims again and then shows the print form to show.
   */
  public void actOnVictims(){
    for (Iterator iter = _victims.iterator();iter.hasNext();){
      DeletePrintFormsHolder deletePrintFormsHolder = (DeletePrintFormsHolder)iter.next();
      _form.removePrintForms(deletePrintFormsHolder);
    }
    ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
    showPrintFormAction.actOn(_function);
    // Runs after the forms are removed and the print form is shown.
    super.actOnVictims();
  }

  public void setPrintFormToShow(String printFormToShow){
    _printFormToShow = printFormToShow;
  }
}
