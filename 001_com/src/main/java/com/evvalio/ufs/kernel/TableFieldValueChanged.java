/*
 * Carries a table field's name, a TableValueChangedEnum value and the HeadlessUserState it belongs
 * to; all three are set once in the constructor and read back only through getters.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.HeadlessUserState;

public class TableFieldValueChanged {
  
  private String fieldName;
  private TableValueChangedEnum tvc;
  private HeadlessUserState userState;
  
  public TableFieldValueChanged(HeadlessUserState userState, String fieldName, TableValueChangedEnum tvc){
    this.fieldName = fieldName;
    this.tvc = tvc;
    this.userState = userState;
    
  }
  
  public String getFieldName(){
    return fieldName;
  }
  
  public TableValueChangedEnum getTvcEnum(){
    return this.tvc;
  }
  
  public HeadlessUserState getUserState() {
    return userState;
  }
}
