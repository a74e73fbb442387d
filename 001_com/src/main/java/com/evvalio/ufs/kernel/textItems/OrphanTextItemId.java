package com.evvalio.ufs.kernel.textItems;

import java.util.ArrayList;

/**
 * Text item id that is not attached to an owner; its container type, owner type and keys are
 * held by the id itself.
 * 
 */
public class OrphanTextItemId extends TextItemId {

    protected ArrayList _keys = null;

    private int _ownerType = 0;

    private int _containerType = 0;

    public OrphanTextItemId( int containerType, int ownerType, int textType) {
        super(textType);
        _containerType = containerType;
        _ownerType = ownerType;
        _keys = new ArrayList();
    }

    /**
     * With no arguments, the container, owner and text types stay 0, and index 0 of each name
     * array is NONE.
     */
    public OrphanTextItemId() {
        _keys = new ArrayList();
    }

    /** Overrides TextItemId */
    public int getKeyCount() {
        return _keys.size();
    }

    /** Overrides TextItemId */
    public int getOwnerType() {
        return _ownerType;
    }

    /** Overrides TextItemId */
    public String getOwnerKeyDisplayName( int keyIndex) {
        // Orphan ids have no key labels, so toString shows null for every key name.
        return null;
    }

    /** Overrides TextItemId */
    public int getContainerType() {
        return _containerType;
    }

    /** Overrides TextItemId */
    public String getKey( int i) {
        // An index past the stored keys gives null. A negative index still throws from ArrayList.
        if (i < getKeyCount()) {
            return (String) _keys.get(i);
        }
        return null;
    }

    /** Overrides TextItemId */
    public String getDescription() {
        // The description is the id string, so it changes whenever the keys change.
        return getIdString();
    }

    /**
     * Keys are kept in insertion order and duplicates are allowed. Order matters to equals and to
     * the id string.
     */
    public void addKey( String key) {
        _keys.add(key);
    }

    public void clearKeys() {
        _keys.clear();
    }

    /**
     * Overrides TextItemId.clone(); the key list is copied.
     * 
     * @see com.evvalio.ufs.kernel.textItems.TextItemId#clone()
     * 
     * @return A new cloned instance.
     */
    public Object clone() {
        OrphanTextItemId c = (OrphanTextItemId) super.clone();
        // The key list is copied so that addKey or clearKeys on the clone leaves the original
        // alone; the key strings themselves are shared.
        c.setKeys((ArrayList) _keys.clone());
        return c;
    }

    private void setKeys( ArrayList keys) {
        _keys = keys;
    }
}
