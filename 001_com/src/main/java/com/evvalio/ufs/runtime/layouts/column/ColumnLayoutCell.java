/*
 * Per-child cell settings for a column layout: the padding from PaddingStyleProperties, plus a
 * class, a style, and horizontal and vertical alignment, each an @EBProperty value.
 */
package com.evvalio.ufs.runtime.layouts.column;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public interface ColumnLayoutCell extends LayoutCell, PaddingStyleProperties {

    @EBProperty
    EBValue<String> getLayoutClass();

    @EBProperty
    EBValue<String> getLayoutStyle();

    @EBProperty
    EBValue<String> getHAlign();

    @EBProperty
    EBValue<String> getVAlign();
}
