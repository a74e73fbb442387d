package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.GetProperty;

import java.io.Serializable;

/**
 * Interface for the property groups that are part of the properties section of UI control classes.
 * A group gives a type and a set of accessor methods to a set of contiguous properties
 * held by its ControlPropertiesSource.
 */
public interface ControlProperties extends Serializable, Cloneable
{
    /**
     * Must run before any accessor is used; propsIndex is where this group's contiguous properties
     * start in the source.
     */
    void init(ControlPropertiesSource dataSource, short propsIndex);

    /**
     * The number of contiguous slots this group takes; the next group starts that many slots
     * later.
     */
    short getPropertyCount();

    @GetProperty
    short getNestedIndexOffset();

    @GetProperty
    ControlPropertiesSource getControlPropertiesSource();

    Control getControl();
}
