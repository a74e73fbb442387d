/*
 * Combines repeating-table styling, common table settings and container settings into one
 * properties interface, and adds the Boolean StartNewRowOnNextPage property.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;

public interface RepeatingTableControlProperties
    extends RepeatingStyleProperties,  CommonTableProperties, ContainerProperties
{
    @EBProperty
    EBValue<Boolean> getStartNewRowOnNextPage();
}
