/*
 * Declares the property view for a tab's all-states group, adding a horizontal alignment string to
 * the tab-state, padding and control properties.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.tab.TabStateProperties;

public interface TabAllStateProperties extends ControlProperties, TabStateProperties, PaddingStyleProperties {
@EBProperty
public EBValue<String> getHAlign();
}
