/*
 * Declares the configuration of a field's info element: it inherits the text style accessors of
 * TextStyleProperties and adds one horizontal alignment value plus five nested groups, covering
 * the info image and the popup's text, padding, background and window settings.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface InfoProperties extends ControlProperties, TextStyleProperties {

    /**
     * Each nested getter returns a whole property group rather than a single value.
     */
    @NestedControlProperties
    ImageStyleProperties getImageProperties();

    @NestedControlProperties
    TextStyleProperties getPopupTextProperties();

    @NestedControlProperties
    PaddingStyleProperties getPopupPaddingProperties();

    @NestedControlProperties
    BackgroundStyleProperties getPopupBackgroundProperties();

    @NestedControlProperties
    InfoPopupProperties getPopupWindowProperties();

    @EBProperty
    EBValue<String> getHAlign();
}
