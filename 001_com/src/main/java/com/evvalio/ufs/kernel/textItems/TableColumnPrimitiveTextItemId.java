/*
 * Identifies the text of a table column primitive. Owner type, container type, keys and
 * description come from the TextOwner through ParentedTextItemId. The container type picks one of
 * two key layouts: five keys when the owner is on a form print page, and three for any other
 * container, such as a master page.
 */
package com.evvalio.ufs.kernel.textItems;

import java.util.ArrayList;

/**
 * Identifier class for the text associated with a <code>TableColumnPrimitive</code>.
 * 
 */
public class TableColumnPrimitiveTextItemId extends ParentedTextItemId {


    /**
     * Holds one label per key position for a form container, so its length must match the count
     * getKeyCount gives for forms.
     */
    private static final String[] PRINT_PAGE_KEY_LABELS = { "Form", "Print form", "Print page", "Table", "Table column" };

    private static final String[] MASTER_PAGE_KEY_LABELS = { "Master page", "Table", "Table column" };

    public TableColumnPrimitiveTextItemId( TextOwner textOwner, int textType) {
        super(textOwner, textType);
    }

    public TableColumnPrimitiveTextItemId( TextOwner textOwner) {
        super(textOwner);
    }

    /** Returns the text types this id supports. */
    public ArrayList getSupportedTextTypes() {
        ArrayList types = new ArrayList(1);
        types.add(new Integer(TextItemId.TEXT_TYPE_TEXT));
        return types;
    }

    /** Overrides TextItemId */
    public int getKeyCount() {
        // For example, an owner reporting CONTAINER_TYPE_FORM (1) gives 5 keys, so getIdString
        // joins five keys, while CONTAINER_TYPE_MASTER_PAGE (2) gives 3.
        if (getContainerType() == TextItemId.CONTAINER_TYPE_FORM) {
            return 5;
        } else {
            return 3;
        }
    }

    /** Overrides TextItemId */
    public String getOwnerKeyDisplayName( int keyIndex) {
        // Indexes at or past the key count give null instead of reading past the array, for
        // example index 3 on a master page column.
        if (keyIndex < getKeyCount()) {
            if (getContainerType() == TextItemId.CONTAINER_TYPE_FORM) {
                return PRINT_PAGE_KEY_LABELS[keyIndex];
            } else {
                return MASTER_PAGE_KEY_LABELS[keyIndex];
            }
        }
        return null;
    }
}
