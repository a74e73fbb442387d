/*
 * Resolves field names found in substitution text to values from one row of a table's stored
 * cells. replaceFieldValues hands the text to a FieldSubstituter and passes this object as its
 * name resolver. resolveFieldValue looks up the named source field in the RuntimeDBSource, finds
 * its runtime field mapping and the matching runtime field wrapper, then reads that field's cell
 * at rowNum from the TableFieldStorageManager and converts it through the source. The storage
 * manager, source and row number are fixed in the constructor, and the remaining capability
 * queries are passed straight to the source.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.resources.RuntimeDBSource;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;

public class TableFieldValueProvider implements RuntimeFieldNameResolver{


  private TableFieldStorageManager tfsm;
  private RuntimeDBSource runtimeDBSource;
  /**
   * Row whose cells resolveFieldValue reads; it never changes, so each provider serves exactly one
   * row.
   */
  private int rowNum;
  
  public TableFieldValueProvider(TableFieldStorageManager tfsm, RuntimeDBSource runtimeDBSource, int rowNum){
    this.tfsm = tfsm;
    this.runtimeDBSource = runtimeDBSource;
    this.rowNum = rowNum;
  }
  
  /**
   * Existence is decided by the source alone and not by the row, so a name that exists here can
   * still resolve to null when it has no mapping or wrapper.
   */
  public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName){
    return runtimeDBSource.doesSubstitutableFieldExist(userState, fieldName);
  }
  
  
  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#replaceFieldValues(com.evvalio.ufs.runtime.HeadlessUserState, java.lang.String)
   */
  public String replaceFieldValues(HeadlessUserState userState, String text) throws InvalidSubstitutionException {
    // A new substituter is built for each call, using the parameter substitution string from
    // RWProperties.
    return new FieldSubstituter(userState,this, RWProperties.getParameterSubstitutionString()).substitute(text);
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#resolveFieldValue(com.evvalio.ufs.runtime.HeadlessUserState, java.lang.String, boolean)
   */
  public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean unquoted) throws InvalidSubstitutionException {
    SourceField sourceField = runtimeDBSource.getSource().getSourceFieldByName(fieldName, false);
    RuntimeFieldMapping runtimeFieldMapping = runtimeDBSource.getRuntimeFieldMapping(sourceField);
    // A source field without a runtime mapping falls through to the final return and yields null.
    if (runtimeFieldMapping != null) {
      RuntimeFieldWrapper field = userState.getRuntimeWrapper().getFieldWrapper(runtimeFieldMapping.getRuntimeField());
      if (field != null) {
        try {           
          // The cell is looked up by the runtime wrapper's field name, not by the source field
          // name that was passed in.
          FieldUserState tableCellState = tfsm.getTableFieldCell(rowNum, field.getFieldName());
          return runtimeDBSource.getConvertedDataValue(runtimeFieldMapping, userState, tableCellState, false);
        } catch (FormException e) {
          // Only the message is carried over; the original FormException is not attached as the
          // cause.
          throw new InvalidSubstitutionException(e.getMessage());
        }
      }
      else {
        return null;
      }
    }
    
    return null;
  }


  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#supportsSpacesInSubstitutableFieldNames()
   */
  public boolean supportsSpacesInSubstitutableFieldNames() {
    // This query and those that follow return the RuntimeDBSource's answer unchanged.
    return runtimeDBSource.supportsSpacesInSubstitutableFieldNames();
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#isNullSupportedForSubstitutableField()
   */
  public boolean isNullSupportedForSubstitutableField() {
    return runtimeDBSource.isNullSupportedForSubstitutableField();
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#ignoreMissingSubstitutableFields()
   */
  public boolean ignoreMissingSubstitutableFields() {
    return runtimeDBSource.ignoreMissingSubstitutableFields();
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#getSubstitutableSourceType()
   */
  public String getSubstitutableSourceType() {
    return runtimeDBSource.getSubstitutableSourceType();
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.utility.RuntimeFieldNameResolver#getSubstitutableSourceName()
   */
  public String getSubstitutableSourceName() {
    return runtimeDBSource.getSubstitutableSourceName();
  }



}
