package com.evvalio.ufs.kernel.textItems;

import java.util.ArrayList;

/**
 * Identifier class for the text associated with a Workflow <code>Process</code>.
 * 
 */
public class WorkflowProcessTextItemId extends ParentedTextItemId {

    /**
     * The key count is the length of this array, so adding a label adds a key.
     */
    private static final String[] WORKFLOW_PROCESS_KEY_LABELS = { "Process", "Version" };

    public WorkflowProcessTextItemId( TextOwner textOwner, int textType) {
        super(textOwner, textType);
    }

    public WorkflowProcessTextItemId( TextOwner textOwner) {
        super(textOwner);
    }

    /** Returns the text types this id supports. */
    public ArrayList getSupportedTextTypes() {
        ArrayList types = new ArrayList(1);
        // Workflow processes carry only the description text type.
        types.add(new Integer(TextItemId.TEXT_TYPE_DESCRIPTION));
        return types;
    }

    /**
     * Overrides TextItemId
     * 
     * @see com.evvalio.ufs.kernel.textItems.TextItemId#getKeyCount()
     */
    public int getKeyCount() {
        return WORKFLOW_PROCESS_KEY_LABELS.length;
    }


    /** Overrides TextItemId. */
    public String getOwnerKeyDisplayName( int keyIndex) {
        // A negative index is not guarded and throws ArrayIndexOutOfBoundsException.
        if (keyIndex < getKeyCount()) {
            return WORKFLOW_PROCESS_KEY_LABELS[keyIndex];
        }
        return null;
    }
}
