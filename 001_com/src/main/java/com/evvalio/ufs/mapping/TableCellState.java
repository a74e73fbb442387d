/*
 * Serializable holder for one cell's source field id and its current and original SystemValue
 * references. It adds no logic, so TableCellImpl keeps all the conversion rules.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.SystemValue;

import java.io.Serializable;

public class TableCellState implements Serializable {
  private String sourceFieldId;
  private SystemValue currentValue;
  private SystemValue originalValue;

  public TableCellState(String sourceFieldId,
                        SystemValue currentValue, SystemValue originalValue) {
    this.sourceFieldId = sourceFieldId;
    this.currentValue = currentValue;
    this.originalValue = originalValue;
  }

  /**
   * Leaves both values null. TableCellImpl's value constructor fills them right after creating the
   * state.
   */
  public TableCellState(String sourceFieldId) {
    this.sourceFieldId = sourceFieldId;
  }

  public String getSourceFieldId() {
    return sourceFieldId;
  }

  public void setSourceFieldId(String sourceFieldId) {
    this.sourceFieldId = sourceFieldId;
  }

  public SystemValue getCurrentValue() {
    return currentValue;
  }

  public void setCurrentValue(SystemValue currentValue) {
    this.currentValue = currentValue;
  }

  public SystemValue getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue(SystemValue originalValue) {
    this.originalValue = originalValue;
  }

}
