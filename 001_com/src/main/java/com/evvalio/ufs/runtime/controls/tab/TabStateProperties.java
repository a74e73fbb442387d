/*
 * Text style settings for one tab state, used by TabSetProperties for the unselected, selected and
 * hover groups.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface TabStateProperties extends ControlProperties,TextStyleProperties {

}
