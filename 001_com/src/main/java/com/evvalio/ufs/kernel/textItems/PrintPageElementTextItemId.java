package com.evvalio.ufs.kernel.textItems;

import java.util.ArrayList;

/**
 * Identifier class for the text of a print page element, either on a form's print page or on a
 * master page.
 * 
 */
public class PrintPageElementTextItemId extends ParentedTextItemId {

    /**
     * Labels are indexed by key index and must have as many entries as getKeyCount gives for a
     * form.
     */
    private static final String[] PRINT_PAGE_KEY_LABELS = { "Form", "Print form", "Print page", "Text element" };

    /**
     * Must have as many entries as getKeyCount gives outside a form.
     */
    private static final String[] MASTER_PAGE_KEY_LABELS = { "Master page", "Text element" };

    public PrintPageElementTextItemId( TextOwner textOwner, int textType) {
        super(textOwner, textType);
    }

    public PrintPageElementTextItemId( TextOwner textOwner) {
        super(textOwner);
    }

    /** Returns the text types this id supports. */
    public ArrayList getSupportedTextTypes() {
        // Print page elements carry only the plain text type.
        ArrayList types = new ArrayList(1);
        types.add(new Integer(TextItemId.TEXT_TYPE_TEXT));
        return types;
    }

    /** Overrides TextItemId */
    public int getKeyCount() {
        // A form element is keyed by form, print form, print page and element (4 keys). Any other
        // container, such as a master page, uses 2 keys.
        if (getContainerType() == TextItemId.CONTAINER_TYPE_FORM) {
            return 4;
        } else {
            return 2;
        }
    }


    /** Overrides TextItemId */
    public String getOwnerKeyDisplayName( int keyIndex) {
        // A negative index is not guarded and throws ArrayIndexOutOfBoundsException.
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
