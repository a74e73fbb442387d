package com.evvalio.ufs.kernel.textItems;

import java.util.ArrayList;

/**
 * Interface for those classes that may be the parent entity for another entity which may contain
 * text fields that are mapped with unique identifiers for retrieval. The appropriate parent
 * <code>TextItemId</code> instances may be constructed.
 */
public interface TextOwner {

    /**
     * The list is indexed by ParentedTextItemId.getKey. Its elements must be Strings, and there
     * must be at least getKeyCount of them.
     */
    public ArrayList getTextItemIdKeys( ParentedTextItemId id);

    public int getOwnerType();

    public int getContainerType();

    public String getTextItemDescription();

    /**
     * Called from ParentedTextItemId.notifyChange after the new text has been stored.
     */
    public void textChanged( ParentedTextItemId id);
}
