package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Interface to control properties for a horizontal menu.
 *
 */
public interface HorizontalMenuProperties extends MenuProperties {

    @EBProperty
    public EBValue<String> getGapBetweenItems();

    /**
     * Global, top level and sub menu.
     * @return global level properties
     */
    @NestedControlProperties()
    public MenuLevelProperties getGlobalLevel();

    /**
     * Top level and sub menu each hold their own MenuLevelProperties group. The default padding is
     * set only on the global level.
     */
    @NestedControlProperties()
    public MenuLevelProperties getTopLevel();

    @NestedControlProperties()
    public MenuLevelProperties getSubMenu();
}
