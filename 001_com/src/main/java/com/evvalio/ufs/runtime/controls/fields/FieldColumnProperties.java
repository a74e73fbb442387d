/*
 * Extends the field properties with column styles and separate nested groups for the editor
 * input's background, border and text, the calendar image and the value pattern text. Most groups
 * come in pairs, one plain and one Stripe variant.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface FieldColumnProperties extends BaseFieldControlProperties, ColumnStyleProperties
{

    /**
     * Each plain group has a Stripe counterpart below, so a new editor input style needs both
     * getters.
     */
    @NestedControlProperties
    BackgroundStyleProperties getEditorInputBackgroundProperties();

    @NestedControlProperties
    BackgroundStyleProperties getStripeEditorInputBackgroundProperties();

    @NestedControlProperties
    BorderStyleProperties getEditorInputBorderProperties();

    @NestedControlProperties
    BorderStyleProperties getStripeEditorInputBorderProperties();


    @NestedControlProperties
    TextStyleProperties getEditorInputTextProperties();

    @NestedControlProperties
    TextStyleProperties getStripeEditorInputTextProperties();

    
    /**
     * Calendar image styles also come as a plain and a Stripe pair.
     */
    @NestedControlProperties
    ImageStyleProperties getCalendarProperties();

    @NestedControlProperties
    ImageStyleProperties getStripeCalendarProperties();

    // used for the ValuePattern control
    @NestedControlProperties
    TextStyleProperties getValuePatternProperties();
    
    /**
     * Sortable is a Boolean setting that cannot be set from a component or from a property set.
     */
    @EBProperty(  supportComponent=false,
    supportPropertySet=false)
    EBValue<Boolean> getSortable();
}
