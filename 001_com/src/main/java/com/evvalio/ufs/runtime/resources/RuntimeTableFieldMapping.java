package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.RuntimeTableField;

public class RuntimeTableFieldMapping extends RuntimeFieldMapping {

    // The table field corresponding to the Form Field (which itself may or may
    // not be inside a Table).

    private RuntimeTableField runtimeTableField;

    public RuntimeTableFieldMapping(RuntimeSource runtimeSource, FieldMapping fieldMapping, RuntimeTableField runtimeTableField, SourceField sourceField) {
        // The superclass gets no RuntimeField. The form field is reached through runtimeTableField
        // instead.
        super(runtimeSource, fieldMapping, null, sourceField);
        this.runtimeTableField = runtimeTableField;
    }
    
    /**
     * The form field comes from the table field, not from a RuntimeField.
     */
    public FormField getField() {
    	return runtimeTableField.getTableField();
    }

    public RuntimeTableField getRuntimeTableField() {
        return runtimeTableField;
    }
}
