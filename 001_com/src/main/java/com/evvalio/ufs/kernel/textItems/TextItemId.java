package com.evvalio.ufs.kernel.textItems;

import java.io.Serializable;

/**
 * Abstract base class that implements a runtime identifier for a string resource associated
 * with a specific FormsDocument primitive or attribute.
 * 
 */
public abstract class TextItemId implements Cloneable, Serializable {

    /**
     * NONE sits at index 0 of every name array, so a type of 0 still maps to a name.
     */
    public static String NONE = "<none>";

    /** Container Type constant for a form. */
    public static final int CONTAINER_TYPE_FORM = 1;

    /** Container Type constant for a master page. */
    public static final int CONTAINER_TYPE_MASTER_PAGE = 2;

    /** Container Type constant for a workflow process. */
    public static final int CONTAINER_TYPE_WORKFLOW_PROCESS = 4;

    /**
     * Indexed by the CONTAINER_TYPE_* value: 1 "Form", 2 "Master page", 4 "Workflow process". A
     * value outside 0..4 throws in toString.
     */
    public static final String[] CONTAINER_TYPE_NAMES =
            { NONE, "Form", "Master page", "System", "Workflow process" };

    /** Indicates owner is a print page element (==6). */
    public static final int OWNER_TYPE_PRINT_PAGE_ELEMENT = 6;

    /** Indicates owner is of <code>TableColumnPrimitive</code> (==7) type. */
    public static final int OWNER_TYPE_TABLE_COLUMN_PRIMITIVE = 7;

    /** 
     * Workflow process-related type instance. 
     */
    public static final int OWNER_TYPE_WORKFLOW_PROCESS = 9;

    /** 
     * Workflow node-related type instance. 
     */
    public static final int OWNER_TYPE_WORKFLOW_NODE = 10;

    /**
     * Indexed by the owner type: 6 "Print element", 7 "Print table column", 9 "Workflow process",
     * 10 "Workflow process node". A value outside 0..10 throws in getIdString and toString.
     */
    public static final String[] OWNER_TYPE_NAMES =
            { NONE, "Form", "Page", "Group", "Field", "Table",
              "Print element", "Print table column", "System",
              "Workflow process", "Workflow process node" };

    /** Indicates text text type (==8). */
    public static final int TEXT_TYPE_TEXT = 8;

    /** Indicates description text type (==9). */
    public static final int TEXT_TYPE_DESCRIPTION = 9;

    /**
     * Indexed by the text type: 8 "Text", 9 "Description". A value outside 0..9 throws in
     * getIdString and toString.
     */
    public static final String[] TEXT_TYPE_NAMES =
            { NONE, "Title", "Header", "Trailer", "Label", "Info",
              "Final page header", "Final page info", "Text", "Description" };

    /**
     * Text type (index into TEXT_TYPE_NAMES) for the item this class represents.
     */
    protected int _textType;

    /**
     * Maximum number of keys that may be in use to compose a key-unique text item description.
     */
    public static final int MAX_KEYS = 5;

    public TextItemId( int textType) {
        _textType = textType;
    }

    public TextItemId() {
    }

    public int getTextType() {
        return _textType;
    }

    public void setTextType( int textType) {
        _textType = textType;
    }

    /**
     * Returns a string key identifier, which serves as one of the composite keys for the id (back
     * to the TextOwner). Key indexes are 0-based.
     * 
     * @param i Key index of the requested key.
     * 
     * @return String key (unique within id group).
     */
    public abstract String getKey( int i);

    /**
     * Returns the number of keys that are in use in the composition of the owner-keys for this text
     * item id.
     * 
     * @return Number of composite keys in composition of the owner-keys.
     */
    public abstract int getKeyCount();

    /**
     * Returns the FormsDocument primitive type of the owner of the text item this id describes.
     * 
     * @return One of the <code>OWNER_TYPE_*</code> indexes into <code>OWNER_TYPE_NAMES</code>.
     */
    public abstract int getOwnerType();

    /**
     * Returns the key name associated with a given key index.
     * 
     * @param keyIndex Index of the requested key description label.
     * 
     * @return Descriptive label associated with the given key index.
     */
    public abstract String getOwnerKeyDisplayName( int keyIndex);

    /**
     * Returns container type designator, as given by one of the <code>CONTAINER_TYPE_*</code>
     * constants declared in this class.
     * 
     * @return <code>CONTAINER_TYPE_*</code> as defined in this class.
     */
    public abstract int getContainerType();

    public abstract String getDescription();

    /** Overrides Object */
    public int hashCode() {
        // The hash is derived from the id string, which covers owner type, keys and text type. Ids
        // that are equal under equals therefore hash alike.
        return getIdString().hashCode();
    }

    /** Overrides Object */
    public boolean equals( Object obj) {
        if (!(obj instanceof TextItemId)) {
            return false;
        }
        TextItemId i = (TextItemId) obj;
        // Owner type, container type and text type must all match before any key is compared.
        if (i.getOwnerType() != getOwnerType()) {
            return false;
        }
        if (i.getContainerType() != getContainerType()) {
            return false;
        }
        if (i.getTextType() != getTextType()) {
            return false;
        }
        // Only this id's key count is iterated.
        for (int j = 0; j < getKeyCount(); j++) {
            // A null key on the other id makes the ids unequal, even when this id's key is null
            // too.
            if (i.getKey(j) == null || !i.getKey(j).equals(getKey(j))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an identification string made of the owner type name, the keys and the text type
     * name, each separated by the ':' character.
     * 
     * @return String description of the text resource that the deriving class is describing.
     */
    public String getIdString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(OWNER_TYPE_NAMES[getOwnerType()]);
        strbuf.append(":");
        String key = null;
        for (int i = 0; i < getKeyCount(); i++) {
            key = getKey(i);
            // A null key is appended as "null".
            strbuf.append(key);
            if (i < getKeyCount() - 1) {
                strbuf.append(":");
            }
        }
        strbuf.append(":");
        strbuf.append(TEXT_TYPE_NAMES[_textType]);
        return strbuf.toString();
    }

    /** Overrides Object. */
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("<container type> ").append(CONTAINER_TYPE_NAMES[getContainerType()]).append(" </container type>\n");
        strbuf.append("<owner type> ").append(OWNER_TYPE_NAMES[getOwnerType()]).append(" </owner type>\n");
        strbuf.append("<text type> ").append(TEXT_TYPE_NAMES[getTextType()]).append(" </text type>");
        strbuf.append("<hashCode> ").append(hashCode()).append(" </hashCode>");
        strbuf.append("<keys>\n");
        for (int i = 0; i < getKeyCount(); i++) {
            strbuf.append("    <key>\n");
            strbuf.append("        <name> ").append(getOwnerKeyDisplayName(i)).append(" </name>\n ");
            strbuf.append("        <value> ").append(getKey(i)).append(" </value>\n");
            strbuf.append("    </key>\n");
        }
        strbuf.append("</keys>\n");
        return strbuf.toString();
    }

    /**
     * Overrides Object.clone()
     */
    public Object clone() {
        try {
            // This is a shallow copy. Subclasses with mutable fields must copy them, as
            // OrphanTextItemId does with its key list.
            TextItemId clone = (TextItemId) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
