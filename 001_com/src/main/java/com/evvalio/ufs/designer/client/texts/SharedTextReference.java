package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.StringUtil;

import java.io.Serializable;

/**
 * Sorts by reference type, then reference id, then the toString text, so references to the same
 * entity end up next to each other.
 */
public class SharedTextReference implements Comparable, Serializable {
    private String referenceType;
    private String referenceId;
    private String referenceSubType;
    private String referenceSubId;

    /**
     * Constructor for SharedTextReference
     */
    public SharedTextReference(String referenceType, String referenceId,
            String referenceSubType, String referenceSubId) {
        this.referenceType = referenceType;
        this.referenceId = referenceId;
        this.referenceSubType = referenceSubType;
        this.referenceSubId = referenceSubId;
    }

    /**
     * Returns the referenceId.
     * 
     * @return String
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Returns the referenceSubId.
     * 
     * @return String
     */
    public String getReferenceSubId() {
        return referenceSubId;
    }

    /**
     * Returns the referenceSubType.
     * 
     * @return String
     */
    public String getReferenceSubType() {
        return referenceSubType;
    }

    /**
     * Returns the referenceType.
     * 
     * @return String
     */
    public String getReferenceType() {
        return referenceType;
    }

    /**
     * Sets the referenceId.
     * 
     * @param referenceId
     *            The referenceId to set
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Sets the referenceSubId.
     * 
     * @param referenceSubId
     *            The referenceSubId to set
     */
    public void setReferenceSubId(String referenceSubId) {
        this.referenceSubId = referenceSubId;
    }

    /**
     * Sets the referenceSubType.
     * 
     * @param referenceSubType
     *            The referenceSubType to set
     */
    public void setReferenceSubType(String referenceSubType) {
        this.referenceSubType = referenceSubType;
    }

    /**
     * Sets the referenceType.
     * 
     * @param referenceType
     *            The referenceType to set
     */
    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // With no sub-type the reference names the entity itself, for example ("ET_FORM", "F1",
        // null, null) gives "Form F1". A type other than the two below gets no label, so the text
        // starts with a space.
        if (StringUtil.isStringNullOrEmpty(referenceSubType)) {
            // A null referenceType throws NullPointerException here.
            if (referenceType.equals("ET_COMPONENT")) {
                sb.append("Component");
            }
            else if (referenceType.equals("ET_FORM")) {
                sb.append("Form");
            }
            // Sub-type references show only their sub-type and sub-id. Type and id are left out
            // because in the tree they sit under their entity's node.
            sb.append(" ");
            sb.append(referenceId);
        }
        else {
            sb.append(referenceSubType);
            sb.append(" ");
            sb.append(referenceSubId);
        }

        return sb.toString();
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // Throws ClassCastException for other types, and NullPointerException if either side has a
        // null type or id.
        SharedTextReference tr = (SharedTextReference) obj;
        if (tr.getReferenceType().equals(referenceType)) {
            if (tr.getReferenceId().equals(referenceId)) {
                // Same type and id: fall back to the display text, so children of one entity sort
                // by sub-type and then sub-id.
                return this.toString().compareTo(tr.toString());
            }

            return this.referenceId.compareTo(tr.getReferenceId());
        }

        return this.referenceType.compareTo(tr.getReferenceType());
    }

}
