package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Helper holds a data sources id and its set in component id
 */
public class SourceDefinition implements Serializable, Cloneable {

    private String sourceId = null;

    private String sourceSetInComponentId = null;

    /**
     * Either id may be null; nothing here checks them.
     */
    public SourceDefinition(String sourceId, String sourceSetInComponentId) {
        this.sourceId = sourceId;
        this.sourceSetInComponentId = sourceSetInComponentId;
    }

    /**
     * Gets the sourceId attribute of the SourceDefinition object
     *
     * @return The sourceId value
     */
    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * Gets the sourceSetInComponentId attribute of the SourceDefinition object
     *
     * @return The sourceSetInComponentId value
     */
    public String getSourceSetInComponentId() {
        return this.sourceSetInComponentId;
    }

    /**
     * Gets a clone of this object.
     *
     * @return java.lang.Object
     */
    @Override
    public Object clone() {
        try {
            // A shallow copy is enough because both fields are immutable Strings.
            SourceDefinition source = (SourceDefinition) super.clone();

            return source;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sets the sourceSetInComponentId attribute of the SourceDefinition object
     *
     * @param sourceSetInComponentId The new sourceSetInComponentId value
     */
    public void setSourceSetInComponentId(String sourceSetInComponentId) {
        this.sourceSetInComponentId = sourceSetInComponentId;
    }

    /**
     * Sets the sourceId attribute of the SourceDefinition object
     *
     * @param sourceId The new sourceId value
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
