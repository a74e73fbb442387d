/*
 * Links one source field to the runtime form field it maps to, along with the owning runtime
 * source and the mapping definition, so conversion code can reach both sides from one object.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.RuntimeField;

import java.io.Serializable;

public class RuntimeFieldMapping implements Serializable {

    private RuntimeSource runtimeSource;
    private FieldMapping fieldMapping;
    private RuntimeField runtimeField;
    private SourceField sourceField;


    public RuntimeFieldMapping(RuntimeSource runtimeSource, FieldMapping fieldMapping, RuntimeField runtimeField, SourceField sourceField) {
        this.runtimeSource = runtimeSource;
        this.fieldMapping = fieldMapping;
        this.runtimeField = runtimeField;
        this.sourceField = sourceField;
    }

    public RuntimeSource getRuntimeSource() {
        return runtimeSource;
    }

    public FieldMapping getFieldMapping() {
        return fieldMapping;
    }

    public RuntimeField getRuntimeField() {
        return runtimeField;
    }

    public String getSourceFieldType() {
        return sourceField.getSourceFieldType();
    }

    public SourceField getSourceField() {
        return sourceField;
    }

    /**
     * Null when no runtime field is bound. Otherwise it is the bound form field's input format,
     * which is not the same as the source field type.
     */
    public String getFormFieldType() {
        if (runtimeField == null) return null;
        return runtimeField.getFormField().getInputFormat();
    }

    /**
     * Expects a runtime field to be bound; getFormFieldType is the only accessor here that guards
     * against null.
     */
    public FormField getField() {
        return runtimeField.getFormField();

    }
}
