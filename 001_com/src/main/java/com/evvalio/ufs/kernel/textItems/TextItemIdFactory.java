/*
 * Maps a TextOwner's owner type to the matching ParentedTextItemId subclass.
 * RelativeTextItem.setTextOwner uses it to replace an id that has no owner with one attached to
 * the new owner.
 */
package com.evvalio.ufs.kernel.textItems;

/**
 * Factory that creates the parented text item id matching a text owner's type.
 * 
 */
public class TextItemIdFactory {

    /**
     * The ids are created with no text type; RelativeTextItem sets the text type right after this
     * call.
     */
    public static ParentedTextItemId createParentedTextItemIdForOwnerType( TextOwner textOwner) {
        ParentedTextItemId retVal;
        int ownerType = textOwner.getOwnerType();

        switch (ownerType) {

            case TextItemId.OWNER_TYPE_WORKFLOW_NODE:
                retVal = new WorkflowNodeTextItemId(textOwner);
                break;

            case TextItemId.OWNER_TYPE_WORKFLOW_PROCESS:
                retVal = new WorkflowProcessTextItemId(textOwner);
                break;

            case TextItemId.OWNER_TYPE_PRINT_PAGE_ELEMENT:
                retVal = new PrintPageElementTextItemId(textOwner);
                break;

            case TextItemId.OWNER_TYPE_TABLE_COLUMN_PRIMITIVE:
                retVal = new TableColumnPrimitiveTextItemId(textOwner);
                break;

            // Other owner types, such as 8 for System, return null.
            default:
                retVal = null;
        }
        return retVal;
    }
}
