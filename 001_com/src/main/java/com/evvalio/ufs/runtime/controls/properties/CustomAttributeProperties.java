/*
 * Declares one string property and, unlike the style groups, extends no interface.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface CustomAttributeProperties
{
    @EBProperty
    EBValue<String> getCustomAttributes();
}
