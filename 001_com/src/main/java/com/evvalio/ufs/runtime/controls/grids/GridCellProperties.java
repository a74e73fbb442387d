/*
 * Property view of a grid cell. It combines the container, background, border, padding and text
 * style property sets and adds the cell's own height and vertical alignment, each as a String
 * EBValue marked with EBProperty.
 */
package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface GridCellProperties extends ContainerProperties, BackgroundStyleProperties, BorderStyleProperties,
            PaddingStyleProperties, TextStyleProperties {

    
    /**
     * Height of the cell.
     */
    @EBProperty
    EBValue<String> getHeight();

    
    /**
     * Vertical alignment of controls directly in this cell.
     */
    @EBProperty
    EBValue<String> getVAlign();
}
