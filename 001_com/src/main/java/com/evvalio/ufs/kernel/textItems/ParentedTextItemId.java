package com.evvalio.ufs.kernel.textItems;

/**
 * Represents a text location under a given <code>TextOwner</code>.
 * 
 * 
 * @see TextOwner
 */
public abstract class ParentedTextItemId extends TextItemId {

    /** <code>TextOwner</code> to which this text location is related. */
    protected TextOwner _owner = null;

    public ParentedTextItemId( TextOwner textOwner, int textType) {
        super(textType);
        _owner = textOwner;
    }

    /**
     * Leaves the text type at 0 until setTextType is called, as TextItemIdFactory callers do.
     */
    protected ParentedTextItemId( TextOwner textOwner) {
        _owner = textOwner;
    }

    /** Overrides TextItemId */
    public String getKey( int i) {
        // Keys are read from the owner on every call rather than stored, so they follow any
        // renaming in the owner. A null owner throws NullPointerException.
        return (String) _owner.getTextItemIdKeys(this).get(i);
    }

    /** Overrides TextItemId */
    public String getDescription() {
        return _owner.getTextItemDescription();
    }

    /** Overrides TextItemId */
    public int getOwnerType() {
        return _owner.getOwnerType();
    }

    /** Overrides TextItemId */
    public int getContainerType() {
        return _owner.getContainerType();
    }

    protected void setOwner( TextOwner textOwner) {
        _owner = textOwner;
    }


    /**
     * Sets the parent.
     * 
     * @param owner - The parent <code>TextOwner</code> to be set.
     */
    public void setTextOwner( TextOwner owner) {
        _owner = owner;
    }

    /**
     * Execute a notification of change to the <code>TextOwner</code> of the <code>TextItem</code>
     * represented by this id.
     */
    public void notifyChange() {
        // Lets the owner react to an edited text; RelativeTextItem calls this only after storing
        // the new text.
        _owner.textChanged(this);
    }
}
