package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;

public interface ControlPropertiesSource
{
    Control getControl();

    /**
     * Returns the value at the given index within the property group starting at nestedIndexOffset.
     *
     * @param nestedIndexOffset
     * @param indexWithinNestedGroup
     */
    EBValue getEBValue(short nestedIndexOffset, short indexWithinNestedGroup);

    /**
     * Returns the value at the given index within the top level properties.
     *
     * @param indexWithinTopLevelProperties
     */
    EBValue getEBValue(short indexWithinTopLevelProperties);

    /**
     * Returns a whole nested group rather than a single value.
     */
    ControlProperties getNestedValue(short indexNestedGroup, short indexWithinNestedGroup);
}
