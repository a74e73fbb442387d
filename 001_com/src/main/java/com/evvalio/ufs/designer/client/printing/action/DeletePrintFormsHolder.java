package com.evvalio.ufs.designer.client.printing.action;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple holder to encapsulate several print forms to be deleted in one action
 */
public class DeletePrintFormsHolder {

  private ArrayList<String> _printFormsToDelete = null;
  /**
   * Stays null unless set; DeletePrintFormsAction writes it to the form as its default.
   */
  private String _defaultPrintFormName = null;

  public DeletePrintFormsHolder(){
    this(new ArrayList<String>());
  }
  public DeletePrintFormsHolder(ArrayList<String> printFormsToDelete){
    // The list is kept by reference, so later changes to the caller's list show through.
    _printFormsToDelete = printFormsToDelete;
  }

  public void addPrintFormToDelete(String printFormName){
    _printFormsToDelete.add(printFormName);
  }

  /**
   * @return a collection of the print form names to delete
   */
  public Collection<String> getPrintFormsToDelete(){
    return _printFormsToDelete;
  }

  public String getDefaultPrintFormName(){
    return _defaultPrintFormName;
  }

  public void setDefaultPrintFormName(String defaultPrintFormName){
    _defaultPrintFormName = defaultPrintFormName;
  }
}
