package com.evvalio.ufs.designer.client.references.tree;

import java.io.Serializable;

/**
 * One use of a form field by a dynamic list: the list, the list field it is mapped to and whether
 * it is the list's display field.
 */
public class FieldListReference implements Serializable
{
    private String listId;
    private String listFieldId;
    private boolean displayField;

    public FieldListReference(String listId, String listFieldId, boolean displayField)
    {
        this.listId = listId;
        this.listFieldId = listFieldId;
        this.displayField = displayField;
    }

    public String getListId()
    {
        return listId;
    }

    public String getListFieldId()
    {
        return listFieldId;
    }

    public boolean isDisplayField()
    {
        return displayField;
    }
}
