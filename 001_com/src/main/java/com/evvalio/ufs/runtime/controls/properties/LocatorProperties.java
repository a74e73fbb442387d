package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

/**
 * These properties allow for finding elements by id and class.
 */
public interface LocatorProperties extends ControlProperties
{
    /**
     * The implementation places the class locator in slot 0 and the id locator in slot 3, ordered
     * by name.
     */
    @EBProperty
    public EBValue<String> getIdLocator();

    @EBProperty
    public EBValue<String> getClassLocator();
}
