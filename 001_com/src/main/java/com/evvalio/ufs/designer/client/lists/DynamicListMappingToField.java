package com.evvalio.ufs.designer.client.lists;

import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.FormField;

/**
 * One row of the dynamic list mappings table: a list field and the name of the form field it is
 * mapped to (null when unmapped).
 */
public class DynamicListMappingToField
{
    private DynamicListField listField;
    private String fieldName;

    public DynamicListMappingToField(FormField mappedField, DynamicListField listField)
    {
        this.listField = listField;
        this.fieldName = mappedField == null ? null : mappedField.getFieldName();
    }

    public boolean isInput()
    {
        return listField.isInput();
    }

    public String getListFieldName()
    {
        return listField.getListFieldId();
    }

    public String getListFieldDescription()
    {
        return listField.getListFieldDescription();
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }
}
