/*
 * Groups the background, text and padding style settings of a tab set's content panel, which
 * TabSetProperties returns from getContentPanel.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface TabSetContentPanelProperties extends BackgroundStyleProperties,TextStyleProperties,PaddingStyleProperties{
}
