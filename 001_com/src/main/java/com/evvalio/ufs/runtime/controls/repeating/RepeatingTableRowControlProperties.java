/*
 * Joins the repeating style and container property interfaces into one type, adding no members.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.ContainerProperties;

public interface RepeatingTableRowControlProperties extends RepeatingStyleProperties, ContainerProperties
{
}
