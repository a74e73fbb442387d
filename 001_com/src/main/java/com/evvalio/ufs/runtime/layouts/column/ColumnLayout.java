/*
 * Declares the settings of a column layout as abstract getters. Each is marked @EBProperty, except
 * cell padding, which is @NestedControlProperties. Instances come from Layout.newInstance, which
 * loads the class named with the "__GenImpl" suffix.
 */
package com.evvalio.ufs.runtime.layouts.column;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.layouts.Layout;

public abstract class ColumnLayout extends Layout {

    @EBProperty
    public abstract EBValue<String> getHAlign();

    @EBProperty
    public abstract EBValue<String> getCellHAlign();

    @EBProperty
    public abstract EBValue<String> getVAlign();

    @EBProperty
    public abstract EBValue<String> getCellVAlign();

    @NestedControlProperties
    public abstract PaddingStyleProperties getCellPadding();

    /**
     * When no value is set, the column count defaults to "1", which gives a single column.
     */
    @EBProperty(defaultValue = "1")
    public abstract EBValue<Integer> getColumns();

    @EBProperty
    public abstract EBValue<String> getTableClass();

    @EBProperty
    public abstract EBValue<String> getTableStyle();

    @EBProperty
    public abstract EBValue<String> getLayoutClass();

    @EBProperty
    public abstract EBValue<String> getLayoutStyle();


}
