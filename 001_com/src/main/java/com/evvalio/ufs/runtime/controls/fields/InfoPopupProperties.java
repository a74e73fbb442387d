/*
 * Declares the ten popup window settings of an info element as EB properties: six Boolean switches
 * for window features and four String values for position and size.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Only accessors are declared here; the slot each one reads is fixed by the implementing class,
 * not by the order below.
 */
public interface InfoPopupProperties extends ControlProperties {
    @EBProperty
    EBValue<Boolean> getScrollBar();

    @EBProperty
    EBValue<Boolean> getMenuBar();

    @EBProperty
    EBValue<Boolean> getStatusBar();

    @EBProperty
    EBValue<Boolean> getToolBar();

    @EBProperty
    EBValue<Boolean> getLocation();

    @EBProperty
    EBValue<Boolean> getResizable();

    @EBProperty
    EBValue<String> getLeftPosition();

    @EBProperty
    EBValue<String> getTopPosition();

    @EBProperty
    EBValue<String> getWidth();

    @EBProperty
    EBValue<String> getHeight();
}
