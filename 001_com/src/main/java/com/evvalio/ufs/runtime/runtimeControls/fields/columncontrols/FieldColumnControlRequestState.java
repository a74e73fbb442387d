/*
 * Records, per internal row id, whether the column's staged value is invalid during a request. A
 * row never set reads as valid, and a later set for the same row replaces the earlier flag.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols;

import com.evvalio.ufs.runtime.ControlRequestState;

import java.util.HashMap;

public class FieldColumnControlRequestState extends ControlRequestState {

    private HashMap<Integer, Boolean> stagedValuesInvalid = new HashMap<>();

    public boolean isStagedValueInvalid(int rowId) {
        Boolean value = this.stagedValuesInvalid.get(rowId);
        return value == null ? false : value;        
    }

    public void setStagedValueInvalid(int rowId, boolean stagedValueInvalid) {
        this.stagedValuesInvalid.put(rowId, stagedValueInvalid);
    }
}
