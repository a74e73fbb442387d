package com.evvalio.ufs.kernel;

/**
 * Stands in for an object that failed to load, keeping the exception
 * that caused the failure.
 */
public class NullObject extends UFSObject {

  private FormException fe;

  /**
   * Protected, so only subclasses and classes in this package can create one.
   */
  protected NullObject(FormException fe) {
    this.fe = fe;
  }

  public FormException getException() {
    return fe;
  }
}
