/*
 * Gives table rows only border and background styles; the generated implementation maps them to 12
 * slots.
 */
package com.evvalio.ufs.runtime.controls.tables.content;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;

public interface TableRowStyleProperties extends BorderStyleProperties, BackgroundStyleProperties
{
}
