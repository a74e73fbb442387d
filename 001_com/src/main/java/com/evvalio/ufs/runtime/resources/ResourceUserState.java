package com.evvalio.ufs.runtime.resources;

import java.io.Serializable;
import java.util.HashMap;

/**
* This class provides a base class for maintaining state relating to a custom resource,
* holding the original values of source fields keyed by source field id.
*/
public class ResourceUserState implements Serializable {
	
    /** Internal map that links a source field id to an original value **/
    private HashMap<String, Object> originalSourceValues;

    /**
    * This method stores an original value identified by the
    * provided source field id.
    * @param sourceFieldId The identifier of the source field
    * @param value The object value to be associated with the field
    */
    public void setOriginalSourceValue(String sourceFieldId, Object value) {
        // Create the map if we don't already have one
        if (this.originalSourceValues == null) {
            // The map is created on first store, so a state that never stores an original has no
            // map. Serializing this state also requires every stored value to be serializable.
            this.originalSourceValues = new HashMap<>();
        }
        // Set the value
        this.originalSourceValues.put(sourceFieldId, value);
    }

    /**
    * This method retrieves an original value.
    * @param sourceFieldId The identifier of the source field
    * @return original value of source field, or null
    */
    public Object getOriginalSourceValue(String sourceFieldId) {
        if (this.originalSourceValues == null) {
            // Null both when nothing was stored for this id and when null itself was stored. The
            // two cases cannot be told apart here.
            return null;
        }
        return this.originalSourceValues.get(sourceFieldId);
    }
}
