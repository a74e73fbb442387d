/*
 * Declares two string properties for event handlers and, like CustomAttributeProperties, extends
 * no interface.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;

public interface CustomEventHandlerProperties
{
    @EBProperty
    EBValue<String> getHtmlEventHandlers();

    @EBProperty
    EBValue<String> getJQueryEventHandlers();
}
