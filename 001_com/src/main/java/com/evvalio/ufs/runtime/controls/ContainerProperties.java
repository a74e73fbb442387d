/*
 * Declares the properties of a container control: a string layout type and nested layout
 * properties, added to the inherited control and message properties.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Container: Blank container
 */

public interface ContainerProperties extends CtrlProperties, MessageProperties {

    @EBProperty
    EBValue<String> getLayoutType();

    @NestedControlProperties
    LayoutProperties getLayoutProperties();
}
