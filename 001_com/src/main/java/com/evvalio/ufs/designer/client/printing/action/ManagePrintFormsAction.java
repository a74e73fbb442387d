/*
 * Applies a batch of print form changes in a PrintFormUpdateHolder to a form. Each print form's
 * update becomes a delete, an add or an in-place property update, and all deletions run before all
 * additions. Afterwards it picks the print form to show and tells the editor that print forms
 * changed. The undo is another ManagePrintFormsAction whose holders invert each update from values
 * read before they change, and its actOnVictims replays them.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Action to perform multiple print form operations.  For instance, deleting several print forms or adding several print forms.
 */
public class ManagePrintFormsAction extends AbstractUndoablePrintFormAction{

  /**
   * Receives a PRINT_FORM_CHANGED change after every actOn and actOnVictims, whether or not a form
   * was reshown.
   */
  private ComponentEditor editor;

  private String _printFormToShow = null;
  /**
   * Names of forms given an UPDATE type, stored after any rename so they hold the new name; kept
   * across calls and used to force a reshow of the current form.
   */
  private ArrayList _updatedFormNames = new ArrayList();

  public ManagePrintFormsAction(Form form, FormFunctionFrame function, ComponentEditor editor){
    super(form, function);
    this.editor = editor;
  }

  /**
   * Processes the updates contained in the PrintFormUpdateHolder victim
   * @see PrintFormUpdateHolder
   */
  public void actOn(Object victim){
    // Victims of any other type are ignored.
    if (victim instanceof PrintFormUpdateHolder){
      PrintFormUpdateHolder updateHolder = (PrintFormUpdateHolder)victim;
      super.actOn(updateHolder);
      processUpdates(updateHolder);
      _printFormToShow = _function.getCurrentPrintFormName();
      boolean doShow = false;
      // The current form was deleted, so the form's default print form is shown instead.
      if (!_form.getPrintFormsByName().containsKey(_printFormToShow)){
        _printFormToShow = _form.getDefaultPrintFormName();
        doShow = true;
      }
      else if (_updatedFormNames.contains(_printFormToShow))
        doShow = true;
      if (doShow){
        ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
        showPrintFormAction.actOn(_function);
      }
      Change change = new Change(null, Change.PRINT_FORM_CHANGED, _printFormToShow);
      editor.notifyChanged(change);
    }
  }

  // update types: 1 = delete, 2 = add, 3 = update
  private void processUpdates(PrintFormUpdateHolder updateHolder){
    // Deletes and adds are gathered here and applied in bulk at the end, while UPDATE types change
    // each form at once.
    DeletePrintFormsHolder deleteHolder = new DeletePrintFormsHolder();
    AddPrintFormsHolder addHolder = new AddPrintFormsHolder();
    for (Iterator iter = updateHolder.getUpdatedForms().iterator();iter.hasNext();){
      PrintForm printForm = (PrintForm)iter.next();
      // Every form returned by getUpdatedForms needs an update here, or getUpdateType fails on
      // null.
      PrintFormUpdate update = updateHolder.getUpdateForPrintForm(printForm);
      if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_DELETE)
        deleteHolder.addPrintFormToDelete(printForm.getName());
      else if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_ADD){
        addHolder.addPrintForm(printForm);
        // Only ADD updates set the default through the add holder; UPDATE types set it in
        // doIndividualUpdate.
        if (update.isSetAsDefault())
          addHolder.setDefaultPrintFormName(printForm.getName());
      }
      else if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_UPDATE){
        doIndividualUpdate(printForm, update);
        _updatedFormNames.add(printForm.getName());
      }
    }
    _form.removePrintForms(deleteHolder);
    _form.addPrintForms(addHolder);
  }

  /**
   * Only properties whose update flag is set are touched, so a partial update leaves the others as
   * they were.
   */
  private void doIndividualUpdate(PrintForm printForm, PrintFormUpdate update){
    if (update.isUpdateDefaultMasterPageName()){
      if (update.getDefaultMasterPageName() != null)
        printForm.setDefaultMasterPageName(update.getDefaultMasterPageName());
      else
        printForm.setDefaultMasterPageName(null);
    }
    if (update.isUpdateDefaultPageSizeName())
      printForm.setDefaultPageSizeName(update.getDefaultPageSizeName());
    // The rename runs before the default is set, so renaming "A" to "B" with set-as-default true
    // makes "B" the default.
    if (update.isUpdateNewName())
      printForm.setName(update.getNewName());
    if (update.isUpdateSetAsDefault()){
      // A false set-as-default does not clear the form's existing default.
      if (update.isSetAsDefault())
        _form.setDefaultPrintFormName(printForm.getName());
    }
    if (update.isUpdateMarginBottom())
      printForm.setMarginBottom(update.getMarginBottom());
    if (update.isUpdateMarginTop())
      printForm.setMarginTop(update.getMarginTop());
  }

  /**
   * Creates or updates the undo action, which will contain updates needed to undo all the updates performed in
   * this action.
   */
  protected void makeOrUpdateUndoAction(Object victim){
    // The undo is built once; its form to show is the one current when the first victim is
    // recorded.
    if (_undoAction == null){
      _undoAction = new ManagePrintFormsAction(_form, _function, editor);
      ((ManagePrintFormsAction)_undoAction).setPrintFormToShow(_function.getCurrentPrintFormName());
      _undoAction.setRedoAction(this);
    }
    PrintFormUpdateHolder currentPrintFormUpdateHolder = (PrintFormUpdateHolder)victim;
    PrintFormUpdateHolder undoPrintFormUpdateHolder = new PrintFormUpdateHolder();
    // Read before this action changes anything, so the undo can restore the old default.
    String defaultPrintFormName = _form.getDefaultPrintFormName();
    for (Iterator iter = currentPrintFormUpdateHolder.getUpdatedForms().iterator();iter.hasNext();){
      PrintForm printForm = (PrintForm)iter.next();
      PrintFormUpdate update = currentPrintFormUpdateHolder.getUpdateForPrintForm(printForm);
      if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_DELETE){
        PrintFormUpdate newUpdate = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_ADD);
        // A deleted form that was the default is re-added as the default on undo.
        if (printForm.getName().equals(defaultPrintFormName))
          newUpdate.setSetAsDefault(true);
        undoPrintFormUpdateHolder.addUpdate(printForm, newUpdate);
      }
      else if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_ADD){
        PrintFormUpdate newUpdate = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_DELETE);
        undoPrintFormUpdateHolder.addUpdate(printForm, newUpdate);
      }
      else if (update.getUpdateType()==PrintFormUpdate.UPDATE_TYPE_UPDATE){
        // Each inverse value comes from the form as it is now, and only for properties this update
        // changes.
        PrintFormUpdate newUpdate = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
        if (update.isUpdateSetAsDefault())
          newUpdate.setSetAsDefault(printForm.getName().equals(defaultPrintFormName));
        if (update.isUpdateDefaultMasterPageName())
          newUpdate.setDefaultMasterPageName(printForm.getDefaultMasterPageName());
        if (update.isUpdateDefaultPageSizeName())
          newUpdate.setDefaultPageSizeName(printForm.getDefaultPageSizeName());
        // The current name is the name before the rename, so undoing "A" renamed to "B" renames it
        // back to "A"; the holder is keyed by the PrintForm object, so the rename keeps it
        // findable.
        if (update.isUpdateNewName())
          newUpdate.setNewName(printForm.getName());
        if (update.isUpdateMarginBottom())
          newUpdate.setMarginBottom(printForm.getMarginBottom());
        if (update.isUpdateMarginTop())
          newUpdate.setMarginTop(printForm.getMarginTop());
        undoPrintFormUpdateHolder.addUpdate(printForm, newUpdate);
      }
    }
    _undoAction.addVictim(undoPrintFormUpdateHolder);
  }

  /**
   * Processes the updates of all victims again and shows the print form to show if it differs from the
   * current one or was updated.
   */
  public void actOnVictims(){
    for (Iterator iter = _victims.iterator();iter.hasNext();){
      PrintFormUpdateHolder updateHolder = (PrintFormUpdateHolder)iter.next();
      processUpdates(updateHolder);
    }
    String currentPrintFormName = _function.getCurrentPrintFormName();
    // Shows the form when it differs from the current one, for example "A" against current "B", or
    // when it was updated in place; two null names cause no show.
    if (((_printFormToShow !=null || currentPrintFormName != null) && (_printFormToShow == null
          || !_printFormToShow.equals(currentPrintFormName)))
        || _updatedFormNames.contains(_printFormToShow)){
      ShowPrintFormAction showPrintFormAction = new ShowPrintFormAction(_printFormToShow);
      showPrintFormAction.actOn(_function);
    }
    Change change = new Change(null, Change.PRINT_FORM_CHANGED, _printFormToShow);
    editor.notifyChanged(change);
    // The superclass step runs only after the updates are applied and the editor notified.
    super.actOnVictims();
  }

  /**
   * Sets the print form name to show after the action executes and anytime an undo executes
   */
  public void setPrintFormToShow(String printFormToShow){
    _printFormToShow = printFormToShow;
  }

  /**
   * @return String a human-readable value
   */
  public String toString() {
    return "Manage print forms";
   }
}
