/*
 * Declares the configurable properties of a grid control, combining container, background, border,
 * margin and text style properties with grid-specific getters that each return an EBValue wrapper
 * or, for cell borders, a nested border property group.
 */
package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface GridProperties extends ContainerProperties, BackgroundStyleProperties, BorderStyleProperties, MarginStyleProperties, TextStyleProperties {

    /**
     * Both the grid class and grid style are marked not settable at runtime and without component
     * support, unlike width and height, which use the bare annotation.
     */
    @EBProperty(runtimeSettable = false, supportComponent = false)
    EBValue<String> getGridClass();

    @EBProperty(runtimeSettable = false, supportComponent = false)
    EBValue<String> getGridStyle();

    @EBProperty
    EBValue<String> getWidth();

    @EBProperty
    EBValue<String> getHeight();

    /**
     * Returns a whole nested border property group rather than one value.
     */
    @NestedControlProperties
    BorderStyleProperties getCellBorder();


    /**
     * This is the only getter here that opts out of property sets.
     */
    @EBProperty(supportPropertySet = false)
    EBValue<String> getColumnWidths();
}
