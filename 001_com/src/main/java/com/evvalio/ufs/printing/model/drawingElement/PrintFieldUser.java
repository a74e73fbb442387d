package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormFieldI;

import java.util.Collection;

/**
 * Interface representing print drawing elements which can use FormFieldIs.
 */
public interface PrintFieldUser {

  /**
   * Returns the field users that use the formField.
   */
  public Collection<FieldUser> getFieldUsersFor(FormFieldI formField);
}
