/*
 * Menu bar control that casts its inherited properties object to HorizontalMenuProperties. When
 * default properties are built, it also gives the global level's item padding a local value of
 * 2px.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * Control that represents a 'bar' of menu items
 */
public class HorizontalMenuControl extends MenuControl {
    @Override
    public HorizontalMenuProperties getControlProperties() {
        return (HorizontalMenuProperties) super.getControlProperties();
    }

    @Override
    protected void createDefaultProperties(Control defaultControl)
    {
        // Runs first, so the padding set below is written after the inherited defaults.
        super.createDefaultProperties(defaultControl);
        // Casts the passed default control, which therefore must be a HorizontalMenuControl.
        HorizontalMenuProperties controlProperties = ((HorizontalMenuControl) defaultControl).getControlProperties();
        MenuLevelProperties globalLevel = controlProperties.getGlobalLevel();
        EBValueUtil.setToLocalValue(globalLevel.getItemPadding().getAllPadding(), "2px");
    }
}
