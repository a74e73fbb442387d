/*
 * Combines text-control and padding properties for page navigation; the generated implementation
 * has 29 slots, including margins, borders and background.
 */
package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextCtrlProperties;

public interface PageNavigationStyleProperties extends TextCtrlProperties, PaddingStyleProperties{

}
