/*
 * Node in a control's property tree for one nested property group. It holds the group's type,
 * name, slash-ended path and children, which mix value and nested metadata in insertion order.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import java.util.ArrayList;

public class NestedPropertyMetadata implements PropertyMetadata {
    /**
     * Index in the control's flat value list where this group's own values begin.
     */
    private short propertyIndexOffset;
    private Class nestObjectType;
    private String propertyName;
    private String path;
    private ArrayList<PropertyMetadata> children = new ArrayList<PropertyMetadata>();

    public NestedPropertyMetadata(short propertyIndexOffset, Class nestObjectType, String propertyName, String path) {
        this.propertyIndexOffset = propertyIndexOffset;
        this.nestObjectType = nestObjectType;
        this.propertyName = propertyName;
        this.path = path;
    }

    public short getPropertyIndexOffset() {
        return propertyIndexOffset;
    }

    public Class getNestObjectType() {
        return nestObjectType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPath() {
        return path;
    }

    public void addChild(PropertyMetadata propertyMetadata) {
        children.add(propertyMetadata);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PropertyMetadata> getChildren() {
        return children;
    }
}
