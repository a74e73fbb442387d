package com.evvalio.ufs.runtime.resources;

/**
 * Custom resource user state with the extra state required for printing.
 * 
 */
public class PrintResourceUserState extends CustomResourceUserState {

  // save required flag
  private boolean saveRequired;
  // no display flag
  private boolean noDisplay;

  /**
   * Return flag indicating that a save is required
   * 
   * @return
   */
  public boolean isSaveRequired() {
    // Both flags start false and change only through their setters.
    return saveRequired;
  }

  public void setSaveRequired(boolean saveRequired) {
    this.saveRequired = saveRequired;
  }

  public boolean isNoDisplay() {
    return noDisplay;
  }

  public void setNoDisplay(boolean noDisplay) {
    this.noDisplay = noDisplay;
  }
}
